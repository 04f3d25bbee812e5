/*
 * Wraps a Throwable as a Runnable so it can be posted to a Handler.
 */
package com.dratemex.video.serverSync.publisher

class ErrorSubmitTask(private val error: Throwable): Runnable {

    override fun run() {
        "onErrorWhileSubmittingTask: $error".run {

        }
    }
}
