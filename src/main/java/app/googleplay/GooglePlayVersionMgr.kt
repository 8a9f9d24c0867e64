/*
 * Checks whether the installed Play Store app (package com.android.vending) has a version name of
 * at least 6.8.24. A lazily built singleton keeps the application context from SourceTrack and its
 * PackageManager. isVersionSupported gets the version text from getVersionName and compares it
 * part by part.
 */
package app.googleplay

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.cs.bd.buychannel.SourceTrack

class GooglePlayVersionMgr {

    /**
     * This is read once when the singleton is built, so SourceTrack must already hold a context
     * before get is first used.
     */
    private val appContext = SourceTrack.getInstance().context.applicationContext

    private val packageManager = appContext.packageManager

    private object LazyFactory : () -> GooglePlayVersionMgr {
        override fun invoke(): GooglePlayVersionMgr = GooglePlayVersionMgr()
    }

    companion object {

        // Single shared instance, created on first access
        private val lazy: Lazy<GooglePlayVersionMgr> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, LazyFactory)

        val get: GooglePlayVersionMgr
            get() {
                return lazy.value
            }
    }

    /**
     * 当前版本是否支持GP
     */
    fun isVersionSupported(): Boolean {
        val versionStr = getVersionName()
        if (TextUtils.isEmpty(versionStr)) {
            return false
        }

        // A name with no dot, such as "7", returns false without any comparison.
        if (!versionStr.contains(".")) {
            return false
        }

        val splits = versionStr.split(".").toTypedArray()

        // 要求的GP最低版本 6.8.24
        val targetVersionArr = intArrayOf(6, 8, 24)
        try {
            if (splits.isEmpty()) {
                return false
            }
            // A part that is not a plain integer, such as "24-beta", throws here; the catch turns
            // it into false.
            val gpVer = splits[0].toInt()
            // 第一位版本比较
            if (gpVer > targetVersionArr[0]) {
                return true
            } else if (gpVer < targetVersionArr[0]) {
                return false
            } else {
                // Example: "6.9.1" returns true at the second part, "6.8.24" is true at the third,
                // and "6.8" is false.
                if (splits.size < 2) {
                    return false
                }

                val subGpVer = splits[1].toInt()
                if (subGpVer > targetVersionArr[1]) {
                    return true
                } else if (subGpVer < targetVersionArr[1]) {
                    return false
                } else {
                    if (splits.size < 3) {
                        return false
                    }

                    val subSubGpVer = splits[2].toInt()
                    return subSubGpVer >= targetVersionArr[2]
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun getVersionName(): String {
        try {
            val info = synchronized(appContext) {
                packageManager.getPackageInfo(
                    "com.android.vending", PackageManager.GET_UNINSTALLED_PACKAGES
                )
            }
            return info.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This is reached when the package lookup throws, such as when the app is not installed,
        // and it makes isVersionSupported false.
        return ""
    }
}
