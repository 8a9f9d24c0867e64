/*
 * Checks BaseSeq103OperationStatistic against a LocalServer whose URL is passed through StatsSdk's
 * upload property. Reports are held in the app database until fire(); fire uploads the held rows,
 * and a row is deleted only once the server takes it. onDbThread runs reads after the writes
 * already queued on the TaskExecutor. Before each test the tables are emptied and the static fired
 * flag is reset; after each test the upload property is cleared.
 */
package app.tracking

import app.statistics.BaseSeq103OperationStatistic
import app.stats.StatisticTemp
import app.statsdk.StatsSdk
import com.game.fruittycoon.persistence.db.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.track.source.base.util.thread.TaskExecutor
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** Operation statistics held in the database until fire() sends them. */
@RunWith(RobolectricTestRunner::class)
class StatisticsTest {

    /** Runs [block] on the statistics' database thread, after the work queued there before it. */
    private fun <T> onDbThread(block: () -> T): T =
        CompletableFuture<T>().also { f -> TaskExecutor.getInstance().execute { f.complete(block()) } }.get(10, TimeUnit.SECONDS)

    /**
     * getAll is asserted non-null; a null list fails the test with a NullPointerException.
     */
    private fun held(): List<StatisticTemp> = onDbThread { AppDatabase.getInstance().statisticTempDataDao().getAll()!! }

    @Before
    fun nothingHeldNorFired() {
        onDbThread { AppDatabase.getInstance().clearAllTables() }
        // fired is static and would otherwise carry over from an earlier test.
        setStatic(BaseSeq103OperationStatistic::class.java, "fired", false)
    }

    @After
    fun noUploadTarget() {
        System.clearProperty(StatsSdk.UPLOAD_URL_PROPERTY)
    }

    @Test
    fun reportsAreHeldUntilFireThenUploadedAndDeleted() {
        LocalServer(LocalServer.answer("200 OK", "{}")).use { server ->
            System.setProperty(StatsSdk.UPLOAD_URL_PROPERTY, server.url + "/stats")
            BaseSeq103OperationStatistic.report(operationCode = "app_start", entrance = "2")
            // All ten arguments given in order; only count 0 and status "timeout" are checked
            // below.
            BaseSeq103OperationStatistic.report("2", "buyuser_judge_request", 0, null, null, null, null, null, "timeout", false)
            assertEquals(listOf("app_start", "buyuser_judge_request"), held().map { it.value })
            // Nothing goes out before fire.
            assertTrue(server.requests.isEmpty())

            BaseSeq103OperationStatistic.fire()
            // Uploads run off the test thread, so the test polls until both requests have arrived
            // and the rows are gone.
            waitUntil { server.requests.size == 2 && held().isEmpty() }
            // Sorted by operation code, so sent[0] is app_start whatever the upload order.
            val sent = server.requests.map { LocalServer.query(it) }.sortedBy { it["operation_code"] }
            assertEquals(listOf("103", "103"), sent.map { it["log_id"] })
            // app_start's count defaults to 1.
            assertEquals(listOf("2", "1"), listOf(sent[0]["entrance"], sent[0]["count"]))
            assertEquals(listOf("0", "timeout"), listOf(sent[1]["count"], sent[1]["status"]))

            BaseSeq103OperationStatistic.report(operationCode = "level_up")
            // Once fired, a new report goes out without another fire call.
            waitUntil { server.requests.size == 3 && held().isEmpty() }
        }
    }

    @Test
    fun rowsTheServerDidNotTakeStayForTheNextFire() {
        BaseSeq103OperationStatistic.report(operationCode = "app_start")
        BaseSeq103OperationStatistic.fire()
        // No upload URL is set, so the row stays held after fire.
        assertEquals(listOf("app_start"), held().map { it.value })

        LocalServer(LocalServer.answer("500 Internal Server Error", "")).use { server ->
            System.setProperty(StatsSdk.UPLOAD_URL_PROPERTY, server.url)
            BaseSeq103OperationStatistic.report(operationCode = "level_up")
            // After fire, the new report starts an upload, and both held rows reach the server,
            // which refuses them with 500.
            waitUntil { server.requests.size == 2 }
        }
        LocalServer(LocalServer.answer("200 OK", "")).use { server ->
            System.setProperty(StatsSdk.UPLOAD_URL_PROPERTY, server.url)
            // Each poll calls fire again, so two or more requests may arrive before the table is
            // empty.
            waitUntil { BaseSeq103OperationStatistic.fire(); server.requests.size >= 2 && held().isEmpty() }
        }
    }
}
