package lib.game.app.install

import app.bootstrap.AppHolder
import app.font.ElapsedTimeClock
import app.prefs.AppPrefs

object InstallInfo {
    private const val KEY_FIRST_RUN_TIME = "key_first_run_time"
    private const val KEY_IS_APP_FROM_SHARE = "key_is_app_from_share"
    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    /**
     * True in the process that found no first-run time, i.e. the first launch after install.
     */
    var isFirstOpen: Boolean = false
        private set

    /**
     * Whether the install referrer marked this install as shared; false until MainApp's referrer
     * listener writes it.
     */
    val isFromShare: Boolean
        get() = AppPrefs.instance.getPref(KEY_IS_APP_FROM_SHARE, false)

    /**
     * Records the first run time once; AdManager reads it to count the days since install.
     */
    fun init() {
        val prefs = AppPrefs.instance
        // 0 marks that nothing has been recorded. The time is written only then, so later launches
        // keep the first one.
        if (prefs.getPref(KEY_FIRST_RUN_TIME, 0L) == 0L) {
            isFirstOpen = true
            // isFirstOpen stays true for the rest of this process, including after the write.
            prefs.putPref(KEY_FIRST_RUN_TIME, System.currentTimeMillis()).apply()
        }
    }

    fun getVersionNumber(): String {
        val context = AppHolder.appContext
        // A null versionName gives "".
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    /**
     * Whole calendar days since the first run: 0 on the install day.
     */
    fun getInstallDay(): Int {
        // Defaulting to now makes the day count 0 until init has recorded a time.
        val firstRunTime = AppPrefs.instance.getPref(KEY_FIRST_RUN_TIME, System.currentTimeMillis())
        // For example, a 23-hour day gives 23/24 = 0.96, which rounds to 1.
        val diff = ElapsedTimeClock.startOfDay(System.currentTimeMillis()) - ElapsedTimeClock.startOfDay(firstRunTime)
        // Rounded, since a day across a daylight-saving change lasts 23 or 25 hours.
        return Math.round(diff.toDouble() / DAY_MILLIS).toInt()
    }
}
