package com.yahoo.mobile.client.android.tripledots.delegation

import android.view.ViewGroup
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType

/**
 * A interface for toast control of TDS UI
 *
 * It could deliver toast to the other Microapp to customize the TDS toast UI to that Microapp.
 */
interface TDSToastDelegate {

    /**
     * Shows a toast of the TDS UI
     *
     * @param type the toast UI type we support
     * @param message the text message we would like to show
     * @param parent the UI container we would like to show.
     * Parent is null for showing the toast at the current activity.
     * @param action the action we would like to record. You could setup your own action or callback.
     */
    fun showToast(
        type: TDSToastType,
        message: String,
        parent: ViewGroup?,
        action: TDSToastAction?
    )
}
