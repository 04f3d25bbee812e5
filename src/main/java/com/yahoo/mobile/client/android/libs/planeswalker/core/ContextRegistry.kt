/*
 * Resolves an application Context from weak references, preferring the mock reference over the
 * real one and throwing when neither gives a live Context.
 */
package com.yahoo.mobile.client.android.libs.planeswalker.core

import android.content.Context
import java.lang.ref.WeakReference

/**
 * registry of Application Context
 *
 * use the applicationContext by @JvmStatic
 */
object ContextRegistry {
    /**
     * support mock Application Context set inside UnitTest only.
     */
    var mockApplicationContext: WeakReference<Context?>? = null

    /**
     * Gives the Java setter a different name, so it does not collide with the explicit static
     * setApplicationContextRef below.
     */
    @set:JvmName("assignApplicationContextRef")
    var applicationContextRef: WeakReference<Context?>? = null

    @JvmStatic
    fun setApplicationContextRef(ref: WeakReference<Context?>?) {
        applicationContextRef = ref
    }

    @JvmStatic
    fun getApplicationContext(): Context = applicationContext

    @get:JvmName("requireApplicationContext")
    val applicationContext: Context
        get() {
            // Because both references are weak, a Context that has been collected also falls
            // through to the exception.
            return mockApplicationContext?.get() ?: applicationContextRef?.get() ?: throw IllegalStateException(
                "applicationContext is null, did you forget setup on Application.onCreate()? document: " +
                        "https://git.example/mobile/android-lib/wiki/ContextRegistry"
            )
        }
}
