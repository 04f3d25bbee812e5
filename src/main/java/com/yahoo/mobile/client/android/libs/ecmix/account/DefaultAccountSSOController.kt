package com.yahoo.mobile.client.android.libs.ecmix.account

import android.content.BroadcastReceiver
import android.content.IntentFilter

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity

/**
 * Default implementation for [ECSuperAccountSSOController].
 */
@StabilityInferred(parameters = 0)
class DefaultAccountSSOController : ECSuperAccountSSOController {

    /**
     * Reference to underlying broadcast receiver for receiving account SSO events.
     */
    private var accountSSOBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Register SSO broadcast receiver for [FragmentActivity].
     * @param activity activity subscribing to account SSO broadcast.
     * @param receiver broadcast receiver for account SSO events.
     */
    override fun registerAccountSSOReceiver(
        activity: FragmentActivity,
        receiver: BroadcastReceiver
    ) {
        // Only the most recently registered receiver is kept. A second registration replaces the
        // reference, so unregistering removes only the latest one.
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.quatador.mobile.phoenix.accounts.sso.started")
        intentFilter.addAction("com.quatador.mobile.phoenix.accounts.sso.finished")
        accountSSOBroadcastReceiver = receiver
        activity.registerReceiver(receiver, intentFilter)
    }

    /**
     * Unregister SSO broadcast receiver for [FragmentActivity].
     * @param activity activity subscribing to account SSO broadcast.
     */
    override fun unregisterAccountSSOReceiver(activity: FragmentActivity) {
        accountSSOBroadcastReceiver?.let {
            // Android throws if the receiver is not registered. That failure is swallowed and the
            // reference is cleared regardless.
            runCatching { activity.unregisterReceiver(it) }
            accountSSOBroadcastReceiver = null
        }
    }
}
