package com.yahoo.mobile.client.android.tripledots.listener

import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.yahoo.mobile.client.android.tripledots.TDSToastType

/**
 * Shows the message as a short snackbar at the bottom of [parent]; errors stay a little longer.
 */
class DefaultToastPresenter(private val parent: ViewGroup) : TDSToastPresenter(parent) {

    override fun showToast(type: TDSToastType, message: String) {
        val duration = if (type == TDSToastType.ERROR) Snackbar.LENGTH_LONG else Snackbar.LENGTH_SHORT
        Snackbar.make(parent, message, duration).show()
    }
}
