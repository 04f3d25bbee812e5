/*
 * Restricts annotated Int values to the fatal or non-fatal constants, checked only by lint.
 */
package com.dratemex.mobile.client.android.player.error

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(ErrorType.ERROR_FATAL, ErrorType.ERROR_NON_FATAL)
annotation class ErrorType {
    companion object {
        const val ERROR_FATAL = 1
        const val ERROR_NON_FATAL = 2
    }
}
