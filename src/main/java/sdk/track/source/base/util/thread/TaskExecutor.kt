package sdk.track.source.base.util.thread

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the SDK's background work, one task at a time, in submission order.
 */
class TaskExecutor private constructor() {
    /**
     * One thread keeps tasks in submission order. A task that blocks delays every later one.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "source-track-task").apply { isDaemon = true }
    }

    fun execute(task: Runnable) {
        executor.execute(task)
    }

    companion object {
        private val shared: TaskExecutor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TaskExecutor() }

        @JvmStatic
        fun getInstance(): TaskExecutor = shared
    }
}
