/*
 * Builds dialogs whose positive, negative and neutral buttons are recolored to sto_blue once each
 * dialog is shown.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.widget.Button

import androidx.appcompat.app.AlertDialog

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

/**
 * Customize the alert dialog native widget
 */
class StoAlertDialogBuilder(context: Context) : AlertDialog.Builder(context) {
    /**
     * Overriding create also covers the builder's show, which calls create before showing.
     */
    override fun create(): AlertDialog {
        // The recolor runs in the show listener because the buttons are only looked up once the
        // dialog is showing; any button kind never set returns null and is skipped.
        return super.create().also { dialog ->
            dialog.setOnShowListener {
                // Change the color of button
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.apply {
                    setTextColor(color(R.color.sto_blue))
                }
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.apply {
                    setTextColor(color(R.color.sto_blue))
                }
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.apply {
                    setTextColor(color(R.color.sto_blue))
                }
            }
        }
    }
}
