package com.quatador.mobile.analytics

import androidx.annotation.RestrictTo
import kotlin.jvm.JvmStatic

object Util {

    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    fun isNotEmpty(str: String?): Boolean {
        // A whitespace-only string counts as empty, just like null.
        if (str == null || str.isBlank()) {
            // The problem is reported without throwing, so callers only see false.
            printStacktraceInDebug(IllegalArgumentException("The given value cannot be null or empty"))
            return false
        }
        return true
    }

    object Preconditions {
        private val TAG = Preconditions::class.java.simpleName

        /**
         * @param reference an <b>Object</b> object that we are checking, that should be not null
         * @param errorMessage the message of the <b>NullPointerException</b>, if the object is null
         * @param <T> type of the reference
         * @return The reference
         * @throws NullPointerException if the reference is null
         */
        @JvmStatic
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
        fun <T> checkNotNull(reference: T?, errorMessage: Any?): T {
            if (reference == null) {
                // A null errorMessage yields the message text "null".
                throw NullPointerException(errorMessage?.toString() ?: "null")
            }

            return reference
        }

        /**
         * @param dataMap a generic <b>Map</b> object that we are checking, that should not be null or empty
         * @param preCondition a generic parameter <b>T</b>
         * @param <T> type of the reference
         * @return The reference if not null or empty, or preCondition otherwise
         */

        @JvmStatic
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
        fun <T : Map<*, *>> defaultIfNullOrEmpty(dataMap: T?, preCondition: T): T {
            // An empty map is replaced just like null. The fallback is returned even if it is
            // empty itself.
            return if (dataMap == null || dataMap.isEmpty()) {
                preCondition
            } else dataMap
        }

        /**
         * Returns the reference unchanged; the message is only turned into a string when reference is null.
         *
         * @param reference an <b>Object</b> object that we are checking, that should be not null
         * @param logMessage the message for a null reference
         * @param <T> type of the reference
         * @return The reference
         */

        @JvmStatic
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
        fun <T> logIfNull(reference: T?, logMessage: Any?): T? {
            if (reference == null && logMessage != null) {
                logMessage.toString()
            }
            return reference
        }

        @JvmStatic
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
        fun <T> defaultIfNull(reference: T?, preCondition: T): T {
            // Only null is substituted. Empty strings and collections pass through unchanged.
            return if (null == reference) preCondition else reference
        }
    }

    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    fun printStacktraceInDebug(e: RuntimeException) {
    }
}
