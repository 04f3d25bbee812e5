/*
 * Ties update handling to a FragmentActivity by supplying that activity and its lifecycle. It also
 * shows a blocking dialog for forced upgrades whose one button runs the caller's callback.
 */
package com.yahoo.mobile.client.android.libs.ecmix.update

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.libs.ecmix.base.R

abstract class InAppUpdateDelegate(
    private val activity: FragmentActivity
) : InAppUpdateManager.InAppUpdateDelegate {

    override fun getActivity(): Activity = activity

    override val lifecycle: Lifecycle get() = activity.lifecycle

    override fun showForceUpgradeDialog(
        title: String?,
        message: String?,
        buttonText: String?,
        onButtonClicked: () -> Unit
    ) {
        val builder = AlertDialog.Builder(activity)
        // Back presses and outside touches leave the dialog open, so only the button closes it.
        builder.setCancelable(false)
        title?.let(builder::setTitle)
        // A missing title is left unset. A missing message or button text falls back to the
        // library's string resources.
        builder.setMessage(message ?: activity.getString(R.string.ecmix_force_upgrade_message))
        builder.setPositiveButton(
            buttonText ?: activity.getString(R.string.ecmix_force_upgrade_confirm)
        ) { dialog, _ ->
            dialog.cancel()
            // The dialog is cancelled before the callback runs.
            onButtonClicked()
        }
        builder.create()
        builder.show()
    }
}
