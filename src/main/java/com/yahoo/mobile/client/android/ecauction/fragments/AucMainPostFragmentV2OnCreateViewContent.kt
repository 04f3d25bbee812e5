/*
 * Builds the Compose content for the main listing-post screen. It hands the fragment's view model
 * to AucMainPostScreen and wires every user action back to a fragment method. This class holds no
 * state of its own, and the fragment handles all behaviour. Price taps and quantity taps both call
 * the same fragment method, onSpecPriceOrQuantityClick. The screen can also show and hide the
 * buy-more promotion warning toast through the fragment.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.yahoo.mobile.client.android.ecauction.composable.post.main.AucMainPostScreen

// 以 Compose 呈現刊登主畫面，並將各項操作轉交給 Fragment 處理
class AucMainPostFragmentV2OnCreateViewContent(
    private val fragment: AucMainPostFragmentV2
) {
    @Composable
    operator fun invoke() {
        // Each callback only forwards to the fragment and keeps no state here. The view model is
        // read from the fragment each time this recomposes.
        AucMainPostScreen(
            viewModel = fragment.viewModel,
            onAddListingImagesClick = { photos -> fragment.onAddListingImagesClicked(photos) },
            onRemoveListingImageClick = { photo -> fragment.onRemoveListingImageClicked(photo) },
            onUploadListingImageClick = { photo -> fragment.onUploadListingImageClicked(photo) },
            onListingImageClick = { photo -> fragment.onListingImageClicked(photo) },
            onListingIntroOptionClick = { option: Int -> fragment.onListingIntroOptionClicked(option) },
            onCategoryClick = { fragment.onCategoryClicked() },
            onCustomCategoryClick = { customCategories -> fragment.onCustomCategoryClicked(customCategories) },
            onSpecDescriptionClick = { fragment.onSpecDescriptionClicked() },
            onSpecPriceClick = { fragment.onSpecPriceOrQuantityClick() },
            onSpecQuantityClick = { fragment.onSpecPriceOrQuantityClick() },
            onBuyMorePromotionClick = { fragment.onBuyMorePromotionClick() },
            onAutoClosingDateTimeSettingClick = { fragment.onAutoClosingDateTimeSettingClick() },
            onPaymentsClick = { fragment.onPaymentsClick() },
            onShipmentsClick = { fragment.onShipmentsClicked() },
            onLocationClick = { fragment.onLocationClicked() },
            onAdvancedSettingClick = { fragment.onAdvancedSettingClick() },
            onPolicyAndRulesClick = { policy: String -> fragment.onPolicyAndRulesClicked(policy) },
            onQuitButtonClick = { fragment.onQuitButtonClicked() },
            modifier = Modifier.fillMaxSize(),
            showClearBuyMorePromotionWarningToast = { fragment.showClearBuyMorePromotionWarningToast() },
            hideClearBuyMorePromotionWarningToast = { fragment.hideClearBuyMorePromotionWarningToast() },
        )
    }
}
