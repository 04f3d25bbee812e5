/*
 * Shows a bottom sheet listing a store's promotion-code offers. show seeds the shared offers state
 * with the given offers and starts a refresh in the view-model scope. It then builds a Compose
 * view that observes that state and hosts the view in a fixed-height bottom sheet dialog. The
 * refresh loads the campaign-id-to-code map, caches it on the instance and narrows the offers to
 * those with a code. The cache has no store key, so later refreshes reuse the first loaded map
 * whatever storeId they get.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import android.app.Dialog
import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecshopping.composable.sheet.ShpPromotionCodeSheet
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer.PromotionCodeOffer
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository.ShpStorePromotionCodeRepository
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.usecase.itempage.ShpBottomBarActionUseCase
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetHeightCalculator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class ShpStorePromotionCodeSheetUseCase(
    private val viewModelScope: CoroutineScope,
    private val bottomBarActionUseCase: ShpBottomBarActionUseCase,
    private val storePromotionCodeRepository: ShpStorePromotionCodeRepository =
        ShpStorePromotionCodeRepository(),
) {

    /**
     * Starts empty, is set to the raw initial offers in show, and is replaced by the filtered,
     * code-filled list once the refresh emits.
     */
    private val _offers = MutableStateFlow(emptyList<PromotionCodeOffer>())
    /**
     * Null means not loaded yet. Once a load finishes, even an empty map is kept, and the
     * repository is not called again by this instance.
     */
    private val campaignIdCodeMap = MutableStateFlow<Map<String, String>?>(null)

    private fun createContentView(
        context: Context,
        showBuyNowButton: Boolean,
        showAddToCartButton: Boolean,
        showReplenishNotifyButton: Boolean,
        showNotifyMeWhenStartButton: Boolean,
        onClickBuyNowButton: () -> Unit = {},
        onClickAddToCartButton: () -> Unit = {},
        onClickReplenishNotifyButton: () -> Unit = {},
        onClickNotifyMeWhenStartButton: () -> Unit = {},
        onClickClose: () -> Unit = {},
        onClickOffer: (PromotionCodeOffer) -> Unit = {},
        onClickCopyCode: (String) -> Unit = {},
    ): ComposeView {
        // Button visibility flags are plain values read once by show, so later changes in the
        // bottom-bar state do not reach an open sheet.
        return ComposeView(context).apply {
            setContent {
                ShpTheme {
                    // collectAsState makes the sheet recompose on each _offers change, so it first
                    // renders the initial offers and then the refreshed list.
                    ShpPromotionCodeSheet(
                        _offers.collectAsState(),
                        showBuyNowButton,
                        showAddToCartButton,
                        showReplenishNotifyButton,
                        showNotifyMeWhenStartButton,
                        onClickBuyNowButton,
                        onClickAddToCartButton,
                        onClickReplenishNotifyButton,
                        onClickNotifyMeWhenStartButton,
                        onClickClose,
                        onClickOffer,
                        onClickCopyCode,
                    )
                }
            }
        }
    }

    // Reuses the cached campaign-id-to-code map when present, otherwise loads it for the store,
    // then keeps only the initial offers that have a code.
    private fun refreshPromotionCodes(storeId: String, initialOffers: List<PromotionCodeOffer>) {
        // flowOf emits the cache snapshot once, and the chain runs in a coroutine launched in
        // viewModelScope, so show returns before any load completes. Example: offers with ids A
        // and C and map {A: "X1"} yield only offer A, copied with "X1" as its first argument.
        flowOf(campaignIdCodeMap.value)
            .map { map ->
                map
                    ?: run {
                        // A null response or null campaign list gives an empty map, which is still
                        // cached and then removes every offer.
                        storePromotionCodeRepository
                            .loadStorePromotionCodes(storeId)
                            ?.campaigns
                            .orEmpty()
                            .mapNotNull {
                                val campaignId = it.campaignId
                                val code = it.code
                                // Campaigns missing an id or a code are dropped. With duplicate
                                // ids, toMap keeps the last code.
                                if (campaignId != null && code != null) {
                                    campaignId to code
                                } else {
                                    null
                                }
                            }
                            .toMap()
                    }
            }
            .onEach { campaignIdCodeMap.value = it }
            .map { map -> initialOffers.mapNotNull { map[it.id]?.let { code -> it.copy(code) } } }
            .onEach { _offers.value = it }
            .launchIn(viewModelScope)
    }

    fun show(
        fragment: Fragment,
        storeId: String,
        initialOffers: List<PromotionCodeOffer>,
        onClickBuyNowButton: () -> Unit = {},
        onClickAddToCartButton: () -> Unit = {},
        onClickReplenishNotifyButton: () -> Unit = {},
        onClickNotifyMeWhenStartButton: () -> Unit = {},
        onClickClose: () -> Unit = {},
        onClickOffer: (PromotionCodeOffer) -> Unit = {},
        onClickCopyCode: (String) -> Unit = {},
    ): Dialog? {
        // Seeding before the refresh gives the sheet content at once. Offers without a code stay
        // visible only until the refresh emits.
        _offers.value = initialOffers
        refreshPromotionCodes(storeId, initialOffers)
        // requireContext throws if the fragment is detached, and by then the refresh coroutine has
        // already been launched.
        val context = fragment.requireContext()
        val contentView =
            createContentView(
                context = context,
                showBuyNowButton = bottomBarActionUseCase.showBuyNowButton.value,
                showAddToCartButton = bottomBarActionUseCase.showAddToCartButton.value,
                showReplenishNotifyButton = bottomBarActionUseCase.showReplenishNotifyButton.value,
                showNotifyMeWhenStartButton = bottomBarActionUseCase.showNotifyMeWhenStartButton.value,
                onClickBuyNowButton = onClickBuyNowButton,
                onClickAddToCartButton = onClickAddToCartButton,
                onClickReplenishNotifyButton = onClickReplenishNotifyButton,
                onClickNotifyMeWhenStartButton = onClickNotifyMeWhenStartButton,
                onClickClose = onClickClose,
                onClickOffer = onClickOffer,
                onClickCopyCode = onClickCopyCode,
            )
        // The height comes from the default calculator for the activity. The nullable result is
        // whatever the builder's show returns.
        return ECSuperBottomSheetDialogBuilder(context)
            .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(fragment.requireActivity()))
            .setContentView(contentView)
            .show(fragment)
    }

    companion object {
        private const val TAG = "ShpStorePromotionCodeSheetUseCase"
    }
}
