package com.yahoo.mobile.client.android.libs.ecmix.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.yahoo.mobile.client.share.util.UiThreadUtils

import java.util.Timer
import java.util.TimerTask

/**
 * Default implementation for [ECSuperAccountTrapsController].
 */
@StabilityInferred(parameters = 0)
class DefaultAccountTrapsController(
    /**
     * Underlying account api to retrieve the traps intent for the currently active Yahoo! account.
     */
    private val accountApi: ECSuperAccountApi,
    /**
     * Controller for handling SSO logic.
     */
    private val accountSSOController: ECSuperAccountSSOController,
    /**
     * Whether account traps should be enabled.
     */
    private val isEnableAccountTraps: () -> Boolean,
) : ECSuperAccountTrapsController {
    /**
     * Reference to underlying local broadcast receiver for receiving account traps.
     */
    private var accountTrapsBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Register traps broadcast receiver for [FragmentActivity].
     * @param activity activity subscribing to account traps broadcast.
     */
    override fun registerAccountTrapsReceiver(activity: FragmentActivity) {
        // The flag is read at registration time. When it is off, nothing is registered and a later
        // unregister does nothing.
        if (isEnableAccountTraps()) {
            val receiver =
                object : BroadcastReceiver() {
                    override fun onReceive(
                        context: Context,
                        intent: Intent
                    ) {
                        if ("com.quatador.mobile.phoenix.trap" == intent.action) {
                            // The receiver holds this activity until it is unregistered.
                            startAccountTrapsActivityIfAvailable(activity)
                        }
                    }
                }

            LocalBroadcastManager.getInstance(activity).registerReceiver(
                receiver,
                IntentFilter("com.quatador.mobile.phoenix.trap")
            )
            accountTrapsBroadcastReceiver = receiver
        }
    }

    /**
     * Starts account traps activity if available.
     * @param activity activity to perform launch against.
     */
    override fun startAccountTrapsActivityIfAvailable(activity: FragmentActivity) {
        // The flag is read again at launch, so turning it off after registration stops any launch.
        if (isEnableAccountTraps()) {
            accountApi.getTrapsIntent(activity)
                ?.also(activity::startActivity)
        }
    }

    /**
     * Starts account traps activity if available after a short delay, on the UI thread.
     * @param activity to register and execute timer against.
     */
    override fun triggerAccountTraps(activity: FragmentActivity) {
        if (isEnableAccountTraps()) {
            // Each call creates its own Timer that fires once after ACCOUNT_TRAPS_INIT_THRESHOLD.
            // The task runs on the timer thread, so the launch is moved to the UI thread.
            Timer().schedule(
                object : TimerTask() {
                    override fun run() {
                        UiThreadUtils.runOnUiThread { startAccountTrapsActivityIfAvailable(activity) }
                    }
                },
                ACCOUNT_TRAPS_INIT_THRESHOLD
            )
        }
    }

    /**
     * Unregister traps broadcast receiver and SSO broadcast receiver for [FragmentActivity].
     * @param activity activity subscribing to account traps broadcast.
     */
    override fun unregisterAccountTrapsReceiver(activity: FragmentActivity) {
        // The SSO receiver is unregistered only inside this branch, that is, only when a traps
        // receiver was registered.
        accountTrapsBroadcastReceiver?.let { receiver ->
            LocalBroadcastManager.getInstance(activity)
                .unregisterReceiver(receiver)
            accountSSOController.unregisterAccountSSOReceiver(activity)
            accountTrapsBroadcastReceiver = null
        }
    }

    companion object {
        /**
         * Delay in milliseconds before triggerAccountTraps tries the launch.
         */
        private const val ACCOUNT_TRAPS_INIT_THRESHOLD = 1000L
    }
}
