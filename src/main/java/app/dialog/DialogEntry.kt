package app.dialog

import com.game.fruittycoon.dialog.BaseDialog

/**
 * Pairs a dialog with its event code: 0 shown, 1 dismissed.
 */
class DialogEntry(var eventCode: Int, var dialog: BaseDialog<*>)
