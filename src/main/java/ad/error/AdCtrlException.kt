package ad.error

import ad.control.AdCtrlInfo

/**
 * 广告错误
 */
class AdCtrlException(val errorCode: Int, val errorMsg: String, adCtrlInfo: AdCtrlInfo): Exception(errorMsg)
