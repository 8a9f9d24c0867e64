/*
 * Checks the public helpers one by one under Robolectric: request signing against an HmacSHA256
 * computed here with the JDK, DES round trips, SourceTrack's link rewriting and referrer, the Play
 * Store version gate and SourceCache. Tests that depend on attribution state call clearAttribution
 * first, and the @After clears it again so no test leaves a stored channel behind.
 */
package app.tracking

import android.content.pm.PackageInfo
import app.crypto.des.DesUtils
import app.crypto.signature.Base64
import app.crypto.signature.RequestSigner
import app.googleplay.GooglePlayVersionMgr
import app.sourcecache.SourceCache
import com.cs.bd.buychannel.SourceTrack
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdk.track.source.core.AdLogger
import sdk.track.source.core.SdkHolder
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** The public helpers. */
@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    @After
    fun unattributed() = clearAttribution()

    @Test
    fun requestSignatureIsBase64OfHmacSha256OverTheRequestLines() {
        // The expected value comes from the JDK: HmacSHA256 keyed by the UTF-8 bytes of the key,
        // over method, path, query and body joined by newlines, then standard Base64. The
        // non-ASCII characters check that both sides encode text the same way.
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec("kéy-1".toByteArray(), "HmacSHA256")) }
        val expected = java.util.Base64.getEncoder()
            .encodeToString(mac.doFinal("GET\n/api/v1/user\na=1&b=2\n{\"név\":1}".toByteArray()))
        assertEquals(expected, RequestSigner.signRequest("GET", "/api/v1/user", "kéy-1", "a=1&b=2", "{\"név\":1}"))
    }

    @Test
    fun desRoundTripsAndBothKeyFormsMakeTheSameKey() {
        val plain = "level=7&coins=120".toByteArray()
        val sealed = DesUtils.encrypt(plain, DesUtils.createKeyFromString(Base64.encodeToString("secret-k".toByteArray())))
        // The ciphertext must differ from the plain bytes.
        assertFalse(plain.contentEquals(sealed))
        // The string key's first eight bytes, "secret-k", match the bytes the Base64 key was made
        // from, and eight bytes is a DES key's length; the round trip expects both forms to give
        // the same key.
        assertArrayEquals(plain, DesUtils.decryptWithKeyString(sealed, "secret-key-longer-than-8"))
    }

    @Test
    fun sourceTrackAddsTheChannelToLinksAndReadsTheStoredReferrer() {
        clearAttribution()
        val track = SourceTrack.getInstance()
        // With nothing stored, the channel appended to the link is the text null. The pair goes
        // inside the existing query with its & and = escaped as %26 and %3d.
        assertEquals("https://h/p?a=1%26ZnJvbV8zZ19jaGFubmVs%3dnull", track.transformUrl("https://h/p?a=1"))
        // With no referrer stored, the result is an empty string, not null.
        assertEquals("", track.getReferrer())

        AdLogger.instance.manager.onConversionDataSuccess(mutableMapOf("af_status" to "Non-organic", "media_source" to "tiktok"))
        // After a non-organic conversion, the media source takes the place of null.
        assertEquals("https://h/p?a=1%26ZnJvbV8zZ19jaGFubmVs%3dtiktok", track.transformUrl("https://h/p?a=1"))
        SdkHolder.instance.core.preferences.edit().putString("referrer", "utm_source=google-play").apply() // as the SDK's start stores it
        assertEquals("utm_source=google-play", track.getReferrer())
    }

    @Test
    fun playStoreVersionIsComparedPartByPartWith6_8_24() {
        assertFalse(GooglePlayVersionMgr.get.isVersionSupported()) // no Play Store
        // 6.10.1 passes because 10 is compared as a number above 8. 7.0 passes on its first part
        // alone. 6.8 and 6 fall short. A suffixed version and the empty string are refused.
        val versions = mapOf(
            "6.8.24" to true, "6.8.23" to false, "6.9.0" to true, "6.10.1" to true, "7.0" to true,
            "5.99.99" to false, "6.8" to false, "6" to false, "6.8.24-all" to false, "" to false
        )
        for ((version, supported) in versions) {
            // Installing the package again replaces the version the next check reads.
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = "com.android.vending"
                versionName = version
            })
            assertEquals(version, supported, GooglePlayVersionMgr.get.isVersionSupported())
        }
    }

    @Test
    fun sourceCacheReadsWhatTheSdkStored() {
        clearAttribution()
        assertNull(SourceCache.getSender(app))
        assertTrue(SourceCache.isCacheEmpty() && !SourceCache.hasCachedSource())
        SourceCache.setSender(app, "fb")
        SourceCache.setUserType(app, "2")
        assertEquals(listOf("fb", "2"), listOf(SourceCache.getSender(app), SourceCache.getUserType(app)))
        // Setting null removes the sender: the next read is null, not an empty string.
        SourceCache.setSender(app, null)
        assertNull(SourceCache.getSender(app))

        // googleadwords_int must land in the FB-or-Adwords group and in no other group.
        AdLogger.instance.manager.onConversionDataSuccess(mutableMapOf("af_status" to "Non-organic", "media_source" to "googleadwords_int"))
        restartAttribution()
        assertTrue(SourceCache.hasCachedSource() && SourceCache.hasCachedFbOrAdwords())
        assertFalse(SourceCache.hasCachedOrganic() || SourceCache.hasCachedApkBuy() || SourceCache.hasCachedWithCount())
        // The expected SIM country check under Robolectric's default telephony.
        assertEquals("0", SourceCache.checkSimCountry(app))
    }
}
