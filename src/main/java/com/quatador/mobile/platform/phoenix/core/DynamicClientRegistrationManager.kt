/*
 * Keeps one process-wide dynamic client registration task and makes sure it is executed at most
 * once, since an AsyncTask cannot be executed twice. Callers register a response callback and
 * trigger execution through the shared instance from getInstance.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import java.util.concurrent.atomic.AtomicBoolean

@RequiresApi(Build.VERSION_CODES.M)
class DynamicClientRegistrationManager {

    private val registrationTask =
        DynamicClientRegistrationTask()
    private val registrationStarted = AtomicBoolean(false)

    fun executeDynamicClientRegistrationTask(context: Context) {
        // getAndSet checks and marks in one atomic step, so concurrent callers start the task
        // once; every later call returns silently, even after the task finishes.
        if (registrationStarted.getAndSet(true)) {
            return
        }
        registrationTask.execute(context)
    }

    /**
     * Only the first callback set on the task is kept.
     */
    fun setDynamicClientRegistrationResponseCallback(callback: DynamicClientRegistrationResponseCallback) {
        registrationTask.setCallback(callback)
    }

    companion object {
        @JvmStatic
        private var instance: DynamicClientRegistrationManager? = null

        @JvmStatic
        fun getInstance(): DynamicClientRegistrationManager {
            // The lock is taken only while no instance exists, and the null check is repeated
            // inside it so two threads cannot both create one.
            return instance?: run {
                synchronized(this) {
                    instance ?: DynamicClientRegistrationManager().also { instance = it }
                }
            }
        }
    }
}
