package app.dialog

import com.game.fruittycoon.dialog.BaseDialog

/**
 * Pairs a dialog with its display priority.
 */
class DialogEntry(var priority: Int, var dialog: BaseDialog<*>)
