package com.valsatec.behaviorgraph.platform

/*
 * Use IOC to insert
 * an object that gives us platform support (Kotlin common library)
 */
interface PlatformSupport {
    val currentTimeMillis: Long
    fun isMainThread(): Boolean

    companion object {
        /**
         * Must be assigned before any member is read; reading it unassigned throws
         * UninitializedPropertyAccessException.
         */
        lateinit var platformSupport: PlatformSupport
    }

    fun now(): Long {
        return currentTimeMillis
    }
}
