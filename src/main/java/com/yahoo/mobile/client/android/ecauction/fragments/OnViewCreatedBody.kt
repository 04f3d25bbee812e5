/*
 * Once the UI model arrives, hides the progress dialog and the loading layout, then fills the
 * panel from the model.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BiddingPanelUiModel

internal suspend fun AucBiddingPanel2DialogFragment.onViewCreatedBody(biddingPanelUiModel: BiddingPanelUiModel) {
    progressDialog?.hide()
    binding.layoutBiddingPanelLoading.root.visibility = View.GONE
    setContent(biddingPanelUiModel)
}
