package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemPointCampaign
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpGwpInfoBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpRedeemPointCampaignBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpSpecChooserBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.OnSpecChooserClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserConfig
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.util.ShpFeatureCueUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetBottomBarHelper
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetHeightCalculator
import com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo.ECSuperMarketingContentType
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Suppress("LargeClass", "TooManyFunctions", "DEPRECATION")
class ShpItemPageFragment :
    ShpFragment() {

    private var isStoreFeatureCueIsDisplaying = false
    private var isFlagshipFeatureCueIsDisplaying = false

    var bottomSheetDialog: Dialog? = null
    private var gwpEventLoadingJob: Job? = null
    var selectedSpecIndex: Int = 0

    private fun showLowestPriceInformation(
        priceHint: TextView,
        shouldDisplayPriceHint: Boolean,
        showOnlinePrice: Boolean,
        onlinePrice: TextView,
        product: ShpItemPageProduct
    ) {
        // With no lowest-price item, every view keeps its current state.
        val lowestPriceMarketingContentItem = product.lowestPriceMarketingContentItem ?: return
        // Only LOWEST_PRICE is handled; other types leave the views unchanged.
        when (lowestPriceMarketingContentItem.type) {
            ECSuperMarketingContentType.LOWEST_PRICE -> {
                priceHint.text = lowestPriceMarketingContentItem.tag
                priceHint.isVisible = true
                if (showOnlinePrice) {
                    onlinePrice.isVisible = true
                } else {
                    // Invisible keeps the online price's space in the row, unlike the quote hint
                    // below, which is removed with isGone.
                    onlinePrice.isInvisible = true
                }
                val quoteHint = binding.brief.productitemPriceRow.productitemPriceHintQuoteHint
                if (shouldDisplayPriceHint) {
                    val specialOfferPrice = string(R.string.shp_product_item_special_offer_price)
                    quoteHint.text = string(
                        R.string.shp_product_item_full_width_quotations,
                        specialOfferPrice
                    )
                    quoteHint.isVisible = true
                } else {
                    quoteHint.isGone = true
                }
            }
        }
    }

    fun showRedeemPointCampaignPanel(campaign: ShpRedeemPointCampaign) {
        // The previous sheet is dismissed before its reference is overwritten. Otherwise it could
        // no longer be dismissed through bottomSheetDialog.
        bottomSheetDialog?.dismiss()
        bottomSheetDialog = ShpRedeemPointCampaignBottomSheetDialogBuilder(requireContext())
            .setData(campaign)
            .setupBottomBar()
            .setCloseClickListener { hideBottomSheetDialog() }
            .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))
            .show(this)
        viewModel.tracker.logRedeemPointCampaignClickEvent()
    }

    fun showGwpPanel(specialOffer: ShpItemPageSpecialOffer.GiftWithPurchaseSpecialOffer) {
        val goToPromotion = {
            bottomSheetDialog?.dismiss()
            interactWithSpecialOffer(specialOffer)
        }
        // Cancels an earlier fetch so repeated taps cannot open a sheet from a stale result. The
        // job lives in the view lifecycle scope, so it also stops when the view is destroyed.
        gwpEventLoadingJob?.cancel()
        gwpEventLoadingJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.itemPageUseCase.fetchPromotionDetail(specialOffer)
                .onSuccess { promotionDetail ->
                    bottomSheetDialog?.dismiss()
                    bottomSheetDialog = ShpGwpInfoBottomSheetDialogBuilder(requireContext()) { goToPromotion() }
                        .setTitle(R.string.shp_product_item_promotions_header_gift_with_purchase)
                        .setPromotionDetail(promotionDetail)
                        .setBottomBar(
                            ECSuperBottomSheetBottomBarHelper.Config().apply {
                                // The add-to-cart action appears only when the page's own bottom
                                // bar shows that button.
                                if (viewModel.bottomBarActionUseCase.showAddToCartButton.value) {
                                    enable(R.id.add_to_cart, addToCartClickListener)
                                }
                                enable(R.id.goto_promotion) {
                                    goToPromotion()
                                }
                                // Mirrors the page bottom bar's visibility onto the sheet's bar.
                                setVisibility(bottomBar.visibility)
                            }
                        )
                        .setCloseClickListener { hideBottomSheetDialog() }
                        .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))
                        .show()
                    viewModel.tracker.logGwpItemClickEvent()
                }.onFailure {
                    // On failure no sheet is opened, and any existing sheet is left as it was.
                    ShpViewUtils.showFujiToast(
                        message = string(R.string.shp_promotion_detail_not_found),
                        duration = Toast.LENGTH_LONG,
                        bottomMargin = toastBottomMargin
                    )
                }
        }
    }

    private val bottomSheetCloseClickListener = View.OnClickListener {
        hideBottomSheetDialog()
    }

    private fun showSimilarPage(similarProducts: ShpItemPageSimilarProducts) {
        // An empty list triggers no navigation.
        if (similarProducts.products.isEmpty()) {
            return
        }
        viewModel.itemPageUseCase.navigateToSimilarProductsPage(similarProducts)
    }

    private fun showSpecChooser(
        isCheckout: Boolean,
        actionButtonMode: ShpSpecChooserConfig.ActionButtonMode =
            ShpSpecChooserConfig.ActionButtonMode.SIMPLE_CONFIRM
    ) {
        // Guards against a detached fragment or a missing view, since requireContext and
        // requireActivity below would throw.
        if (context == null || view == null) {
            return
        }
        // Without a loaded product, no chooser is shown.
        val product = viewModel.itemPageProduct ?: return
        val config = ShpSpecChooserConfig.Builder(product)
            .setCheckout(isCheckout)
            .setActionButtonMode(actionButtonMode)
            .setShippingEnabled(product.isSpecChooserShippingEnabled)
            .setReplenishNotifyEnabled(product.isSpecChooserReplenishNotifyEnabled)
            .setOptionalGiftEnabled(true)
            .setGiftEnabled(true)
            .setPreselectedProductSpecId(
                if (selectedSpecIndex != 0) {
                    // Index 0 counts as no preselection, so null is passed rather than the first
                    // spec's id. A null spec or specs list also yields null.
                    product.spec?.specs?.get(selectedSpecIndex)?.id
                } else {
                    null
                }
            )
            .setAvailableStockEnabled(
                viewModel.itemPageUseCase.isShoppingItemPage
            )
            .build()
        val clickListener =
            object : OnSpecChooserClickListener {
                override fun onAllSpecPageClick(specChooserResult: ShpSpecChooserResult) {
                    // Checked before hideBottomSheetDialog, so a rejected tap leaves the chooser
                    // open.
                    if (isNotLoginOrFastClick()) {
                        return
                    }
                    hideBottomSheetDialog()
                    // One callback serves both flows; isCheckout on the result picks buy-now or
                    // add-to-cart.
                    if (specChooserResult.isCheckout) {
                        buyNow(specChooserResult)
                    } else {
                        addToCart(specChooserResult)
                    }
                }

                override fun onReplenishNotifyPageClick(specChooserResult: ShpSpecChooserResult) {
                    hideBottomSheetDialog()
                    val request = ShpItemPageAddToProductCollectionRequest.Builder(product)
                        .isAdd(true)
                        .withNotify(true)
                        .specChooserResult(specChooserResult)
                        .build()
                    addToProductReplenishNotify(request)
                }
            }
        bottomSheetDialog = ShpSpecChooserBottomSheetDialogBuilder(requireContext())
            .setSpecChooserConfig(config)
            .setSpecChooserClickListener(clickListener)
            .setCloseClickListener(bottomSheetCloseClickListener)
            .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))
            .show(this)
    }

    private fun showStoreEntryFeatureCue(@StringRes textStringRes: Int) {
        // If the bottom bar or store entry is not visible, the cue would anchor to a hidden view,
        // so both flags are cleared instead. This method never sets either flag to true.
        if (!isValid || bottomBar.visibility != View.VISIBLE || storeEntry.visibility != View.VISIBLE) {
            isStoreFeatureCueIsDisplaying = false
            isFlagshipFeatureCueIsDisplaying = false
            return
        }
        ShpFeatureCueUtils.createDefaultFeatureCueStyleBuilder(requireContext(), storeEntry)
            .setAnchorGap(4.dp.roundToInt())
            .setScreenBoundary(8.dp.roundToInt())
            .setDescText(getString(textStringRes))
            .setHighlightRadius((storeEntry.height * 3) / 5)
            .disableClipping()
            .build()
            .show()
    }

    private fun showStoreInfoFeatureCue() {
        // Clears only the store flag. The flagship flag is reset only by the store entry guard.
        if (!isValid || storeView.visibility != View.VISIBLE) {
            isStoreFeatureCueIsDisplaying = false
            return
        }
        // Set before the cue is built, so the flag already reads true while it is showing.
        isStoreFeatureCueIsDisplaying = true
        ShpFeatureCueUtils.createDefaultFeatureCueStyleBuilder(requireContext(), storeView)
            .setAnchorGap(8)
            .setDescText(getString(R.string.shp_store_info_feature_cue))
            .setListener(
                object : FeatureCue.FeatureCueClickListener {
                    // All three listener callbacks do the same thing. Any way of closing the store
                    // info cue marks it as shown and chains to the store entry cue.
                    override fun onFeatureCueButtonClick() {
                        ShpPreferenceUtils.setIsStoreItemPageCueShown(true)
                        showStoreEntryFeatureCue(R.string.shp_product_feature_cue_store_entry)
                    }

                    override fun onFeatureCueCancelClick() {
                        ShpPreferenceUtils.setIsStoreItemPageCueShown(true)
                        showStoreEntryFeatureCue(R.string.shp_product_feature_cue_store_entry)
                    }

                    override fun onFeatureCueContentClick() {
                        ShpPreferenceUtils.setIsStoreItemPageCueShown(true)
                        showStoreEntryFeatureCue(R.string.shp_product_feature_cue_store_entry)
                    }
                }
            )
            .build()
            .show()
    }
}
