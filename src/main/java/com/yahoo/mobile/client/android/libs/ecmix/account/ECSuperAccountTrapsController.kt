package com.yahoo.mobile.client.android.libs.ecmix.account

import androidx.fragment.app.FragmentActivity

/**
 * this is a facade interface for the convenience of managing/controlling the Account Traps Controller
 */
interface ECSuperAccountTrapsController {
    /**
     * Register receiver for starting Account Traps activity
     *
     * @param hostActivity Activity that will register receiver
     */
    fun registerAccountTrapsReceiver(hostActivity: FragmentActivity)

    /**
     * UnRegister receiver for starting Account Traps activity
     *
     * @param hostActivity Activity that will unregister receiver
     */
    fun unregisterAccountTrapsReceiver(hostActivity: FragmentActivity)

    /**
     * Trigger Account Traps activity by sending intent to receiver
     *
     * @param hostActivity Activity that triggers account Traps
     */
    fun triggerAccountTraps(hostActivity: FragmentActivity)

    /**
     * Starts Account Traps activity if there is any
     *
     * @param hostActivity Activity that starts account Traps
     */
    fun startAccountTrapsActivityIfAvailable(hostActivity: FragmentActivity)
}
