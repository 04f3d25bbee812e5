/*
 * When invoked, registers feedback activity lifecycle callbacks, keyed by the Flurry API key, on
 * the application.
 */
package com.yahoo.mobile.client.android.ecauction

import android.app.Application

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.feedback.FeedbackActivityLifecycleCallbacks

class FeedbackSdkSetup(private val application: Application) : () -> Unit {

    override fun invoke() {
        // The flag is read on every invoke. If it is off, nothing is registered; each call with it
        // on adds another callback instance.
        if (ECAuctionApplication.isEnableFeedbackSdk()) {
            val activityLifecycleCallbacks = FeedbackActivityLifecycleCallbacks(
                application, ECSuperEnvironment.flurryApiKey
            )
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        }
    }
}
