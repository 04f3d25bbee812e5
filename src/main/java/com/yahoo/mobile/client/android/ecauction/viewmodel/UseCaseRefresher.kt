/*
 * Refreshes only the view-model use cases tied to the screen named by sourceTag, so other post
 * settings keep their current data.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class UseCaseRefresher(private val sourceTag: String?, private val viewModel: AucMainPostFragmentV2ViewModel) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // Matching is by exact string, so a null or unlisted sourceTag falls through and nothing
        // is refreshed.
        when (sourceTag) {
            "AucPostLocationPickerFragment" -> viewModel.locationUseCase.refreshData()
            "AucAutoOffDateSettingFragment" -> viewModel.autoClosingDateUseCase.refreshData()
            "AucPostIntroComposeFragment" -> viewModel.introUseCase.refreshData()
            "AucPostPaymentFragment" -> viewModel.paymentUseCase.refreshData()
            "AucPostAdvancedSettingFragment" -> {
                // This screen refreshes two use cases in order: advanced settings first, then the
                // auto-closing date, which is also refreshed alone for its own screen.
                viewModel.advancedSettingsUseCase.refreshData()
                viewModel.autoClosingDateUseCase.refreshData()
            }
            "AucPostCustomCategoryPickerFragment" -> viewModel.customCategoryUseCase.refreshData()
            "AucPostMultiQtyPromotionFragment" -> viewModel.buyMorePromotionsUseCase.refreshData()
            "AucPostDeliveryPickerFragment" -> viewModel.shipmentUseCase.refreshData()
            "AucComposePostSpecEditorFragment" -> {
                // The spec editor refreshes the most use cases: price, quantity, spec and buy-more
                // promotions, one after another in this order.
                viewModel.priceUseCase.refreshData()
                viewModel.quantityUseCase.refreshData()
                viewModel.specUseCase.refreshData()
                // Buy-more promotions are also refreshed for the multi-quantity promotion screen.
                viewModel.buyMorePromotionsUseCase.refreshData()
            }
            "AucComposePostCategoryPickerFragment" -> viewModel.categoryUseCase.refreshData()
        }
    }
}
