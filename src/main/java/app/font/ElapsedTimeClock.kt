package app.font

import android.os.SystemClock
import java.util.Calendar

/**
 * Server time kept on the elapsed-time clock once NetworkTimeSync has set it, so later changes of
 * the device clock do not move it; before that the device clock is used.
 */
object ElapsedTimeClock {
    private var serverTime = 0L
    private var elapsedAtSync = 0L
    private var synced = false

    @JvmStatic
    fun setServerTime(millis: Long) {
        serverTime = millis
        // Elapsed realtime counts deep sleep too and does not move when the device clock is
        // changed.
        elapsedAtSync = SystemClock.elapsedRealtime()
        synced = true
    }

    @JvmStatic
    fun currentServerTime(): Long {
        // Example: synced to 1,000,000 ms, then 5,000 ms of elapsed time later this returns
        // 1,005,000, whatever the device clock says.
        return if (synced) serverTime + (SystemClock.elapsedRealtime() - elapsedAtSync) else System.currentTimeMillis()
    }

    /**
     * Midnight of the local day that holds [time].
     */
    @JvmStatic
    fun startOfDay(time: Long): Long {
        // Uses the default time zone, so the day boundary follows the device's zone.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    @JvmStatic
    fun isSameDay(time1: Long, time2: Long): Boolean {
        return startOfDay(time1) == startOfDay(time2)
    }
}
