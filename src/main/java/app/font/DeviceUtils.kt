/*
 * Reads device and network facts from Android system services on each call. Only the Android id is
 * cached, in a field that init fills early and getDeviceId reuses.
 */
package app.font

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.TimeZone

object DeviceUtils {
    private var deviceId: String? = null

    /**
     * Reads the device id once, so later reads come from memory.
     */
    @JvmStatic
    fun init(context: Context) {
        getDeviceId(context)
    }

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or one not yet connected, gives false.
        return cm.activeNetworkInfo?.isConnected == true
    }

    /**
     * Type name of the active network ("WIFI", "MOBILE"...), "" without one.
     */
    @JvmStatic
    fun getNetType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.typeName ?: ""
    }

    /**
     * The Android id, "" when the system gives none.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String {
        // The first call stores its result, even the fallback when the system gives none, so later
        // calls return it without asking again.
        return deviceId ?: (Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "").also {
            deviceId = it
        }
    }

    @JvmStatic
    fun getSimCountry(context: Context): String {
        // A missing telephony service gives an empty string rather than throwing.
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return tm?.simCountryIso ?: ""
    }

    @JvmStatic
    fun getLanguage(context: Context): String {
        // Gives the language of the configuration's locale, such as "en", without the region.
        return context.resources.configuration.locale.language
    }

    @JvmStatic
    fun getZone(): String {
        return TimeZone.getDefault().id
    }
}
