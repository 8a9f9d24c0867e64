package ad.mediation.core

import ad.control.AdCtrlInfo
import app.ad.sdk.AdRequestParam

// 单一广告来源请求配置
class AdSrcConfig(
    val requestParam: AdRequestParam,
    val adInfo: AdCtrlInfo
)
