/*
 * Holds coroutine jobs so they can be cancelled together; clear cancels each held job and then
 * empties the list.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job

class CompositeJob {

    private val jobs = CopyOnWriteArrayList<Job>()

    fun add(job: Job) {
        jobs.add(job)
    }

    operator fun plusAssign(job: Job) {
        jobs.add(job)
    }

    fun clear() {
        jobs.forEach {
            it.cancel()
        }
        jobs.clear()
    }

    fun size() = jobs.size
}
