/*
 * Reads and writes attribution details that the tracking SDK keeps in its shared preferences and
 * in its cached source record, both reached through SdkHolder.instance.core. The sender and user
 * type pairs store plain strings under fixed keys. The has... checks each inspect the single
 * cached sourceInfo and say whether it is present, valid, or of one install type or source code,
 * logging a match under the "source_track" tag. checkSimCountry only reports whether the SIM
 * country could be read.
 */
package app.sourcecache

import android.content.Context
import android.telephony.TelephonyManager
import sdk.track.source.core.SdkHolder
import app.attribution.install.AttributionSource
import app.attribution.install.InstallType
import lib.log.android.core.printer.Logger
import java.util.Locale

object SourceCache {
    @JvmStatic
    fun getSender(context: Context?): String? {
        // The context argument is not read; the value comes from the "sender" key, or null if it
        // was never set.
        return SdkHolder.instance.core.preferences.getString("sender", null)
    }

    @JvmStatic
    fun getUserType(context: Context?): String? {
        return SdkHolder.instance.core.preferences.getString("userType", null)
    }

    @JvmStatic
    fun setSender(context: Context?, sender: String?) {
        // commit() writes synchronously, so a following getSender sees the new value; a null
        // sender clears the key.
        SdkHolder.instance.core.preferences.edit().putString("sender", sender).commit()
    }

    @JvmStatic
    fun setUserType(context: Context?, userType: String?) {
        SdkHolder.instance.core.preferences.edit().putString("userType", userType).commit()
    }

    // 缓存中有来源数据且数据有效时返回 true
    fun hasCachedSource(): Boolean {
        val sourceInfo = SdkHolder.instance.core.sourceInfo
        // A missing record counts as not valid.
        return sourceInfo?.isValid ?: false
    }

    //缓存中是否保存了apk买量数据
    fun hasCachedApkBuy(): Boolean {
        val sourceInfo = SdkHolder.instance.core.sourceInfo
        // sourceType is held as text, so it is compared with the enum's toString() result.
        if (sourceInfo != null && sourceInfo.sourceType == InstallType.APK_BUY.toString()) {
            Logger.info("source_track", "缓存中，已经保存了apk买量:$sourceInfo")
            return true
        }
        return false
    }

    fun isCacheEmpty(): Boolean {
        val sourceInfo = SdkHolder.instance.core.sourceInfo
        return sourceInfo == null
    }

    /***  有Facebook渠道和adwords渠道的数据  */
    fun hasCachedFbOrAdwords(): Boolean {
        val sourceInfo = SdkHolder.instance.core.sourceInfo
        // A null record returns false; otherwise only the four FB and adwords codes below return
        // true.
        if (sourceInfo == null) {
            return false
        }
        //判断缓存中是否有fb自投、fb非自投
        if (sourceInfo.sourceCode == AttributionSource.FB_AUTO.value) {
            Logger.info("source_track", "缓存中，已经保存了fb自投:$sourceInfo")
            return true
        } else if (sourceInfo.sourceCode == AttributionSource.FB_NOT_AUTO.value) {
            Logger.info("source_track", "缓存中，已经保存了fb非自投:$sourceInfo")
            return true
        } else if (sourceInfo.sourceCode == AttributionSource.ADWORDS_AUTO.value) {
            Logger.info("source_track", "缓存中，已经保存了adwords自投:$sourceInfo")
            return true
        } else if (sourceInfo.sourceCode == AttributionSource.ADWORDS_NOT_AUTO.value) {
            Logger.info("source_track", "缓存中，已经保存了adwords非自投:$sourceInfo")
            return true
        }
        return false
    }

    //自然量
    fun hasCachedOrganic(): Boolean {
        val sourceInfo = SdkHolder.instance.core.sourceInfo
        if (sourceInfo != null && sourceInfo.sourceType == InstallType.ORGANIC.toString()) {
            Logger.info("source_track", "缓存中，已经保存了自然:$sourceInfo")
            return true
        }
        return false
    }

    // 带量数据
    fun hasCachedWithCount(): Boolean {
        val sourceInfo = SdkHolder.instance.core.sourceInfo
        if (sourceInfo != null && sourceInfo.sourceType == InstallType.WITH_COUNT.toString()) {
            Logger.info("source_track", "缓存中，已经保存了带量:$sourceInfo")
            return true
        }
        return false
    }

    @JvmStatic
    fun checkSimCountry(context: Context): String {
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // An empty ISO code still yields "0"; a null service or null ISO code throws here and
            // yields "-1".
            val simCountry = tm.simCountryIso.uppercase(Locale.getDefault())
            "0"
        } catch (e: Throwable) {
            "-1"
        }
    }
}
