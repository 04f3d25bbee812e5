package com.yahoo.mobile.client.android.libs.ecmix.account

import android.content.BroadcastReceiver
import androidx.fragment.app.FragmentActivity

/**
 * this is a facade interface for the convenience of managing/controlling the Account SSO
 */
interface ECSuperAccountSSOController {
    /**
     * Register receiver for starting Account SSO activity
     *
     * @param hostActivity Activity that will register receiver
     * @param receiver custom receiver
     */
    fun registerAccountSSOReceiver(hostActivity: FragmentActivity, receiver: BroadcastReceiver)

    /**
     * UnRegister receiver for starting Account SSO activity
     *
     * @param hostActivity Activity that will unregister receiver
     */
    fun unregisterAccountSSOReceiver(hostActivity: FragmentActivity)
}
