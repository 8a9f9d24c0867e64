/*
 * Runs or defers tagged jobs depending on whether the remembered activity has window focus.
 * Deferred jobs wait in per-tag lists until flushJobs is called with a matching focus state, and
 * clearJobs drops them all.
 */
package app.lifecycle

import android.app.Activity
import app.mainthread.runOnMain
import java.lang.ref.WeakReference

object PendingJobs {

    private var activityRef: WeakReference<Activity>? = null

    private val pendingJobMap = HashMap<String, ArrayList<PendingJob>>()

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    fun runOrDefer(
        job: PendingJob
    ) {
        // Without a live activity the job is dropped: it is neither run nor stored.
        val activity: Activity = activityRef?.get() ?: return
        // A job runs now only when the current focus matches needsFocus. For example, a
        // needsFocus=true job submitted while the activity is unfocused is stored and runs on
        // flushJobs(true).
        if (activity.hasWindowFocus()) {
            if (job.needsFocus) {
                job.runnable.run()
            } else {
                val jobs = pendingJobMap.getOrPut(job.tag) { ArrayList() }
                jobs.add(job)
            }
        } else {
            if (!job.needsFocus) {
                job.runnable.run()
            } else {
                val jobs = pendingJobMap.getOrPut(job.tag) { ArrayList() }
                jobs.add(job)
            }
        }
    }

    fun clearJobs(activity: Activity) {
        // Returns early only while a different activity is still alive. A null or cleared
        // reference, or the same activity, clears everything.
        if (activityRef?.get() != null && activityRef?.get() != activity) {
            return
        }
        for (jobs in pendingJobMap.values) {
            jobs.clear()
        }
        pendingJobMap.clear()
    }

    fun flushJobs(hasFocus: Boolean) {
        if (pendingJobMap.isNotEmpty()) {
            for (tag in pendingJobMap.keys) {
                val jobs = pendingJobMap[tag]!!
                val doneList = ArrayList<PendingJob>()
                for (job in jobs) {
                    // Jobs that want the other focus state stay in the list for a later flush.
                    if (job.needsFocus == hasFocus) {
                        job.runnable.run()
                        doneList.add(job)
                    }
                }
                if (doneList.isNotEmpty()) {
                    jobs.removeAll(doneList)
                    doneList.clear()
                }
                if (jobs.isEmpty()) {
                    // Removal is posted instead of done here, since removing a key while iterating
                    // keys would throw; it keeps the tag if a job was queued under it meanwhile.
                    runOnMain {
                        if (pendingJobMap[tag]?.isEmpty() == true) pendingJobMap.remove(tag)
                    }
                }
            }
        }
    }

    class PendingJob(
        val tag: String,
        val needsFocus: Boolean,
        val runnable: Runnable
    )
}
