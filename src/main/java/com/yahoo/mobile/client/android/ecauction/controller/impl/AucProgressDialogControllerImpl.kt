/*
 * Shows one cancelable progress dialog over the activity and dismisses it on request or when the
 * activity stops. The dialog is built the first time it is shown and reused until hideProgressBar
 * clears it.
 */
package com.yahoo.mobile.client.android.ecauction.controller.impl

import android.app.ProgressDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.ecauction.controller.AucProgressDialogController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Implementation of AucProgressDialogController
 */
class AucProgressDialogControllerImpl(private val activity: FragmentActivity) : AucProgressDialogController {

    /**
     * Null until the first show and again after each hide.
     */
    private var progressDialog: ProgressDialog? = null

    init {
        // When the activity stops, the dialog is hidden so it does not stay over a screen that is
        // no longer visible.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                hideProgressBar()
            }
        })
    }

    override fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(activity).apply {
                setTitle("")
                setMessage(string(R.string.auc_welcome_getting_interest_sellers))
                setCancelable(true)
                setCanceledOnTouchOutside(false)
            }
        }
        progressDialog?.show()
    }

    override fun hideProgressBar() {
        progressDialog?.dismiss()
        // Clearing the reference makes the next show build a fresh dialog.
        progressDialog = null
    }
}
