/*
 * Flattens an exception into one string: a fixed prefix, then its first stack frames, each
 * followed by a space.
 */
package com.dratemex.mobile.client.android.analytics.util

class ExceptionUtil {

    companion object {
        const val STACK_TRACE_MAXLINES = 4
        fun turnExceptionToString(
            e: Exception,
            maxStackTraceLines: Int = STACK_TRACE_MAXLINES
        ): String {
            val prefix = "Exception from OM"
            val stackTrace = e.stackTrace
            val builder = StringBuilder(prefix)

            // minOf bounds the loop: a 2-frame trace with limit 4 appends only 2 frames, and an
            // empty trace yields the prefix alone.
            for (i in 0 until minOf(maxStackTraceLines, stackTrace.size)) {
                builder.append(stackTrace[i])
                builder.append(" ")
            }

            return builder.toString()
        }
    }

}
