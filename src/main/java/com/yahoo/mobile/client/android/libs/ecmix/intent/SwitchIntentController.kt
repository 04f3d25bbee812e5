/*
 * Handles an intent that arrives after a property switch. The reward controller inspects every
 * intent first. Unless this is the first launch, a switch intent then shows a notification. The
 * deferred field is the shared state: it is created before the notification is shown and completed
 * and cleared on dismissal, so awaitSwitchedNotification suspends only while a notification is
 * pending.
 */
package com.yahoo.mobile.client.android.libs.ecmix.intent

import android.content.Intent
import android.view.ViewGroup
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PropertySwitchDelegate
import com.yahoo.mobile.client.android.libs.ecmix.promotion.SwitchPropertyRewardController
import kotlinx.coroutines.CompletableDeferred

class SwitchIntentController(
    private val switchPropertyRewardController: SwitchPropertyRewardController?,
    private val propertySwitchDelegate: PropertySwitchDelegate?,
) {
    /**
     * Null when no notification is pending; otherwise callers of awaitSwitchedNotification suspend
     * on it.
     */
    private var switchedNotificationCompletableDeferred: CompletableDeferred<Boolean>? = null

    suspend fun awaitSwitchedNotification() {
        // Return immediately if there is no pending switch notification.
        switchedNotificationCompletableDeferred?.await()
    }

    fun processPropertySwitchedIntent(intent: Intent?, viewGroup: ViewGroup, isFirstTimeLaunch: Boolean) {
        // Runs for every intent, including first launches and non-switch intents, whenever the
        // reward controller exists.
        switchPropertyRewardController?.checkSwitchPropertyReward(intent)

        propertySwitchDelegate?.let { delegate ->
            // Do not show the property switch notification on first time launch.
            if (delegate.isPropertySwitchIntent(intent) && !isFirstTimeLaunch) {
                // Created before showing so that a caller awaiting during the display suspends
                // until dismissal.
                switchedNotificationCompletableDeferred = CompletableDeferred()
                delegate.showPropertySwitchedNotification(
                    viewGroup,
                    intent,
                    object : PropertySwitchDelegate.SwitchedNotificationListener {
                        override fun onShown() {}

                        override fun onDismissed() {
                            // Completing resumes every awaiting caller, and clearing the field
                            // makes later awaits return at once; the true value is never read.
                            switchedNotificationCompletableDeferred?.complete(true)
                            switchedNotificationCompletableDeferred = null
                        }
                    }
                )
            }
        }
    }
}
