/*
 * Extension functions that log one Firebase Analytics "ad_impression" event per impression from
 * AppLovin MAX or ironSource. Each maps its SDK's unit, format, network and revenue fields onto
 * the same parameter keys, tags the platform and fixes currency to USD. IronSourceProvider's
 * impression listener calls the ironSource one.
 */
package ad.mediation.core

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.ironsource.mediationsdk.impressionData.ImpressionData

fun MaxAd.reportAppLovinImpression() {
    Firebase.analytics.logEvent("ad_impression", Bundle().apply {
        putString("ad_platform", "appLovin")
        putString("ad_unit_name", adUnitId)
        putString("ad_format", format.label)
        putString("ad_source", networkName)
        putDouble("value", revenue)
        putString("currency", "USD")
    })
}

fun ImpressionData.reportIronSourceImpression() {
    Firebase.analytics.logEvent("ad_impression", Bundle().apply {
        putString("ad_platform", "ironSource")
        putString("ad_unit_name", instanceName)
        putString("ad_format", adUnit)
        putString("ad_source", adNetwork)
        putDouble("value", revenue.toDouble())
        putString("currency", "USD")
    })
}
