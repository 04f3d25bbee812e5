/*
 * Declares platform hooks reached through one global instance, which must be assigned before its
 * first read.
 */
package com.valsatec.behaveg.platform

interface PlatformSupport {
    fun isMainThread(): Boolean
    fun addDelayedAction(name: String, action: () -> Unit)
    fun getCurrentTimeMillis(): Long

    companion object {
        lateinit var platformSupport: PlatformSupport
    }
}
