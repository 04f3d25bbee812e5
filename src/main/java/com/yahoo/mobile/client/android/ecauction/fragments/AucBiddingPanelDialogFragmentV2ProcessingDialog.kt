/*
 * Shows a progress dialog once the fragment is started, building it on the first call and reusing
 * it after that.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.ProgressDialog
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.core.R
import kotlinx.coroutines.launch

fun AucBiddingPanelDialogFragmentV2.showProcessingProgressDialog() {
    lifecycleScope.launch {
        withStarted {
            // The dialog is kept in the shared progressDialog field, so repeated calls show one
            // instance, and renderUiModel can hide it.
            progressDialog = progressDialog ?: ProgressDialog(requireActivity()).apply {
                this.setTitle("")
                this.setMessage(getString(R.string.auc_welcome_getting_interest_sellers))
                // The back button can cancel the dialog, but taps outside it cannot.
                this.setCancelable(true)
                this.setCanceledOnTouchOutside(false)
            }
            progressDialog!!.show()
        }
    }
}
