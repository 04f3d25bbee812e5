/*
 * Holds a single process-wide flag for dynamic link handling, which starts as UNPROCESSED.
 * Starting sets it to PROCESSING and ending sets it to PROCESSED, so the query is true only
 * between those two calls. The field is volatile so a write on one thread is seen by readers on
 * other threads.
 */
package com.quatador.mobile.platform.phoenix.core

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

object AppAuthenticatorStatusManager {
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        UNPROCESSED,
        PROCESSING,
        PROCESSED
    )
    annotation class DynamicLinkStatus
    const val UNPROCESSED = 0
    const val PROCESSING = 1
    const val PROCESSED = 2
    @DynamicLinkStatus
    @Volatile
    private var status: Int = UNPROCESSED


    @JvmStatic
    fun startDynamicLinkProcessing() {
        status = PROCESSING
    }

    @JvmStatic
    fun endDynamicLinkProcessing() {
        status = PROCESSED
    }

    @JvmStatic
    fun isDynamicLinkProcessing(): Boolean {
        return status == PROCESSING
    }

}
