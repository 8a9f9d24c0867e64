/*
 * Runs each enqueued HttpTask at once on a shared cached pool, so tasks overlap instead of
 * queueing; getInstance returns the same lazily created dispatcher every time.
 */
package http

import http.task.HttpTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs queued HTTP tasks on background threads.
 */
class HttpDispatcher private constructor() {
    /**
     * The threads are daemons, so they do not keep the process alive, and idle ones are reused.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "http-dispatcher").apply { isDaemon = true }
    }

    fun enqueue(task: HttpTask) {
        executor.execute(task)
    }

    companion object {
        private val shared: HttpDispatcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HttpDispatcher() }

        @JvmStatic
        fun getInstance(): HttpDispatcher = shared
    }
}
