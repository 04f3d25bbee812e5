package com.quatador.mobile.shadowfax

import java.util.concurrent.ExecutorService

/**
 * Runs a notification task on an executor.
 */
class NotifyTaskRunner {

    interface PostNotification<T> {
        fun onReady(icon: T?)
    }

    fun asyncRun(executor: ExecutorService, task: PostNotificationTask) {
        executor.execute(task)
    }
}
