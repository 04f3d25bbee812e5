package com.valsatec.mobile.client.android.behaveg

import android.os.Looper

import com.valsatec.behaviorgraph.platform.PlatformSupport

/*
 * Use IOC to insert
 * an object that gives us platform support (Android)
 */
class AndroidPlatformSupport: PlatformSupport {
    override val currentTimeMillis: Long
        get() {
            return System.currentTimeMillis()
        }

    override fun isMainThread(): Boolean {
        // True only on the thread that owns the main Looper; a thread without a Looper gets null
        // and reads as false.
        return (Looper.myLooper() == Looper.getMainLooper())
    }
}
