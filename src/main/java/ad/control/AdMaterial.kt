/*
 * Mutable holder for one ad's display material: icon URL, title, description, rating,
 * call-to-action text and extra string pairs.
 */
package ad.control

import com.mbridge.msdk.out.Campaign

/**
 * 广告素材
 */
class AdMaterial {
    var iconUrl: String? = null
    var title: String? = null
    var desc: String? = null
    var rating = 0.0
    var ctaText: String? = null
    var extras: HashMap<String, String>? = null
    var codeBitId: String? = null
    var sourceName: String? = null
    fun bindCampaign(campaign: Campaign?) {

    }
}
