/*
 * Runs tasks one at a time on a delegate executor; each wrapped task hands the next queued task to
 * the delegate when it ends, even if it throws.
 */
package com.quatador.mobile.analytics

import java.util.concurrent.Executor
import kotlin.collections.ArrayDeque

internal class SerialExecutor(private val delegate: Executor) : Executor {
    private val taskQueue = ArrayDeque<Runnable>()
    private var activeTask: Runnable? = null

    @Synchronized
    override fun execute(runnableTask: Runnable) { // runs tasks one at a time, in submission order
        taskQueue.add(Runnable {
            try {
                runnableTask.run()
            } finally {
               scheduleNext()
            }
        })

        // activeTask is null only while nothing is running, so only the first task after an idle
        // period starts here; later ones start from the previous task's finally.
        if (activeTask == null) {
            scheduleNext()
        }
    }

    @Synchronized
    private fun scheduleNext() {

        val nextTask = taskQueue.removeFirstOrNull()
        activeTask = nextTask

        if (nextTask != null) {
            delegate.execute(nextTask)
        }
    }
}
