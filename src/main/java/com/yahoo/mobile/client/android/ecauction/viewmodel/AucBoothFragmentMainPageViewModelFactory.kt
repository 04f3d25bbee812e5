/*
 * Builds the booth main-page view model from a snapshot of the parent booth view model's data,
 * taken at creation time. The parent's boothInfo must already hold a value at that moment.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AucBoothFragmentMainPageViewModelFactory(private val viewModel: AucBoothFragmentViewModel) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(AucBoothFragmentMainPageViewModel::class.java)) {
            // Later changes to the parent's fields do not reach this instance, because the pager
            // reuses these captured values for every source it builds.
            AucBoothFragmentMainPageViewModel(
                viewModel.boothInfo.value ?: throw IllegalStateException("boothInfo is null"),
                viewModel.cupidCampaigns,
                viewModel.storePromotions,
                viewModel.sellingChartsProducts,
                viewModel.highlightProducts,
                viewModel.spaceId,
                viewModel.latestLiveRoom
            )
        } else {
            // Any other requested class is rejected, and its name is included in the message.
            throw IllegalArgumentException(
                "unsupported ViewModel class ${modelClass.canonicalName}, " +
                    "please implement the create function for it"
            )
        } as T
    }
}
