/*
 * Launches the block on a GlobalScope coroutine and returns a function that cancels it.
 */
package com.valsatec.mobile.vrm.redux.utils

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AsyncService {

    fun runAsync(runnable: () -> Unit): (() -> Unit) {
        val job = GlobalScope.launch { runnable() }
        return { job.cancel() }
    }
}
