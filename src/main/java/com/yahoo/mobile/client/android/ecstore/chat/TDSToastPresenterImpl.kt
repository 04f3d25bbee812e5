/*
 * Shows chat toast requests as long-duration Material snackbars attached to the parent view given
 * at construction, tinted by toast type with white text. showToast resolves the tint through
 * getBackgroundTint before building and showing the snackbar.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import android.view.ViewGroup

import androidx.annotation.ColorInt

import com.google.android.material.snackbar.Snackbar
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.listener.TDSToastPresenter

class TDSToastPresenterImpl(private val parent: ViewGroup) : TDSToastPresenter(parent) {

    @ColorInt
    private fun getBackgroundTint(type: TDSToastType): Int = when (type) {
        TDSToastType.SUCCESS -> color(R.color.sto_snackbar_background_success)
        TDSToastType.NORMAL -> color(R.color.sto_snackbar_background_normal)
        TDSToastType.ERROR -> color(R.color.sto_snackbar_background_error)
        else -> color(R.color.sto_snackbar_background_normal)
    }

    override fun showToast(type: TDSToastType, message: String) {
        Snackbar.make(parent, message, Snackbar.LENGTH_LONG)
            .setBackgroundTint(getBackgroundTint(type))
            .setTextColor(color(R.color.sto_white))
            .show()
    }
}
