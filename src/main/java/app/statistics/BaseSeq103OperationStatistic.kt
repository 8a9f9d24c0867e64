package app.statistics

import app.bootstrap.AppHolder
import app.stats.StatisticTemp
import app.statsdk.StatsSdk
import com.game.fruittycoon.persistence.db.AppDatabase
import sdk.track.source.base.util.thread.TaskExecutor

/**
 * Operation statistics (103). Each report is held as a row of statistic_temp_data; fire() sends
 * the held rows and every later report, deleting each row once the server has taken it. Database
 * work runs on the background task thread.
 */
object BaseSeq103OperationStatistic {
    /**
     * Rows are stored with this id as their kind, and fire() uploads each row under its kind.
     */
    const val LOG_ID = 103

    @Volatile
    private var fired = false

    /** Row ids sent and not yet answered, so a second flush does not send them again. */
    private val inFlight = HashSet<Int>()

    fun report(
        entrance: String? = null,
        operationCode: String?,
        count: Int = 1,
        category: String? = null,
        label: String? = null,
        source: String? = null,
        eventKey: String? = null,
        extra: String? = null,
        status: String? = null,
        flag: Boolean = false
    ) {
        val row = StatisticTemp(LOG_ID, entrance, operationCode, count, category, label, source, eventKey, extra, status, flag)
        // The insert and any flush it starts run on the single task thread, so a report made after
        // fire() is stored before that flush reads the table.
        TaskExecutor.getInstance().execute {
            AppDatabase.getInstance().statisticTempDataDao().insert(row)
            if (fired) {
                flush()
            }
        }
    }

    fun fire() {
        // Set before the first flush is queued, so every report queued from here on also triggers
        // a flush.
        fired = true
        TaskExecutor.getInstance().execute { flush() }
    }

    private fun flush() {
        val dao = AppDatabase.getInstance().statisticTempDataDao()
        for (row in dao.getAll() ?: emptyList()) {
            // inFlight is touched only on the task thread, where flush and the upload callback
            // both run, so the plain HashSet needs no lock. A false from add means the row is
            // already on its way.
            if (!inFlight.add(row.rowId)) continue
            val data = linkedMapOf<String, Any?>(
                "entrance" to row.name, "operation_code" to row.value, "count" to row.count,
                "category" to row.category, "label" to row.label, "source" to row.source,
                "event_key" to row.eventKey, "extra" to row.extra, "status" to row.status, "flag" to row.flag
            )
            StatsSdk.getInstance(AppHolder.appContext).upload(row.kind, data) { ok ->
                TaskExecutor.getInstance().execute {
                    if (ok) {
                        dao.delete(row)
                    }
                    // Cleared on failure too, so a row the server did not take is sent again by
                    // the next flush.
                    inFlight.remove(row.rowId)
                }
            }
        }
    }
}
