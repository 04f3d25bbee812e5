package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.yahoo.mobile.client.android.ecauction.composable.post.main.AucMainPostScreen

// 以 Compose 呈現刊登主畫面，並將各項操作轉交給 Fragment 處理
class AucMainPostFragmentV2OnCreateViewContent(
    private val fragment: AucMainPostFragmentV2
) {
    /**
     * As an operator invoke, an instance is called like a composable function, so it can only run
     * inside a composition.
     */
    @Composable
    operator fun invoke() {
        // Each callback only forwards to the fragment and keeps no state here. The view model is
        // read from the fragment each time this recomposes. clearAccountVerification hides the
        // buy-more promotion warning toast that showBuyMorePromotionError shows.
        AucMainPostScreen(
            viewModel = fragment.viewModel,
            onBackPressed = { fragment.onBackPressed() },
            onRemoveImage = { photo -> fragment.onRemoveListingImageClicked(photo) },
            onAddImage = { photo -> fragment.onUploadListingImageClicked(photo) },
            onItemImageClick = { photo -> fragment.onListingImageClicked(photo) },
            onItemIntroOptionSelected = { option: Int -> fragment.onListingIntroOptionClicked(option) },
            onCategorySelected = { fragment.onCategoryClicked() },
            onCustomCategorySelected = { customCategories -> fragment.onCustomCategoryClicked(customCategories) },
            onSpec = { fragment.onSpecDescriptionClicked() },
            onPriceTypeSelected = { priceType -> fragment.onPriceTypeClicked(priceType) },
            onDurationSelected = { item, duration -> fragment.onDurationClicked(item, duration) },
            onPriceSelected = { price -> fragment.onStartPriceClicked(price) },
            onShowPromotionSelected = { isChecked -> fragment.onBuyMorePromotionClicked(isChecked) },
            onPayments = { fragment.onPaymentsClick() },
            onShipments = { fragment.onShipmentsClicked() },
            onLocation = { fragment.onLocationClicked() },
            onAdvancedSetting = { fragment.onAdvancedSettingClick() },
            onPolicyAndRules = { policy: String -> fragment.onPolicyAndRulesClicked(policy) },
            onQuit = { fragment.onQuitButtonClicked() },
            modifier = Modifier.fillMaxSize(),
            showBuyMorePromotionError = { fragment.showClearBuyMorePromotionWarningToast() },
            clearAccountVerification = { fragment.hideClearBuyMorePromotionWarningToast() },
        )
    }
}
