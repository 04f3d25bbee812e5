package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.BottomSheetTitleAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ComboPackPromotionImageAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ComboPackPromotionTextAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.GiftHeaderAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.GiftItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpItemPageBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.SpecChooserBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSimilarProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.OnSpecChooserClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserConfig
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.uimodels.CoBrandedCardPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.PaymentCreditUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.PaymentCreditUiModelUtils
import com.yahoo.mobile.client.android.ecshopping.uimodels.PaymentInstallmentUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.FeatureCueUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ItemPageFragment : ECFragment() {

    private var viewModel: ItemPageViewModel<*>? = null

    private var selectedSpecIndex = 0

    private var bottomSheetDialog: Dialog? = null

    private var storeEntry: TextView? = null

    private var storeView: RelativeLayout? = null

    private var isFlagshipFeatureCueIsDisplaying = false

    private var isStoreFeatureCueIsDisplaying = false

    private var statusMaskView: TextView? = null

    private var bottomBar: View? = null

    private var anchorTabLayout: AnchorTabLayout? = null

    private var isAppBarLayoutCollapsed = false

    private val bottomSheetCloseClickListener = View.OnClickListener { hideBottomSheetDialog() }

    private val comboPackPromotionTextClickListener = ComboPackPromotionTextClickListener()

    private val comboPackPromotionImageClickListener = ComboPackPromotionImageClickListener()

    /**
     * Does nothing before the fragment has a view. The tab layout is created lazily on first use.
     */
    private fun showAnchorTabLayout(isVisible: Boolean) {
        if (view == null) return

        if (anchorTabLayout == null) {
            initAnchorTabLayout(view!!)
        }

        // The tabs show only when requested, when the layout reports it can show, and when the app
        // bar is collapsed. Every other case hides them.
        if (isVisible && anchorTabLayout?.canShow() == true && isAppBarLayoutCollapsed) {
            anchorTabLayout?.visibility = View.VISIBLE
            showAnchorTabFeatureHint()
        } else {
            anchorTabLayout?.visibility = View.GONE
        }
    }

    /**
     * Shown at most once per preference state. The display event is logged only after the hint is
     * built and shown.
     */
    private fun showAnchorTabFeatureHint() {
        if (PreferenceUtils.isAnchorTabHintShown()) return
        val activity = activity
        val window = activity?.window ?: return
        val anchorTabLayout = anchorTabLayout ?: return
        // isValid is checked after the window lookup so that no hint is attached to a fragment
        // that is no longer usable.
        if (!isValid()) return
        FeatureHint.Builder(activity, window, anchorTabLayout)
                .text(getString(R.string.shp_product_feature_hint_anchor_tab))
                .textColorRes(R.color.shp_fuji_white)
                .backgroundColorRes(R.color.shp_primary)
                .listener(AnchorTabFeatureHintListener())
                .shouldMoveWithAnchor(true)
                .build()
                .show()
        YI13NTracker.logEvent("notify_display", ECFlurryParams()
                .screenName("itempage")
                .linkName("anchorViewHint"))
    }

    private fun showComboPackPromotionPage() {
        // With no combo pack promotion data loaded, no sheet opens.
        val promotions = viewModel?.comboPackPromotionLiveData?.value ?: return

        val comboPackAdapter = DelegationAdapter().apply {
            addAdapterDelegate(R.layout.shp_listitem_bottom_sheet_title, BottomSheetTitleAdapterDelegate())
            addAdapterDelegate(R.layout.shp_listitem_productitem_combo_pack_promotion_text, ComboPackPromotionTextAdapterDelegate())
            addAdapterDelegate(R.layout.shp_listitem_productitem_combo_pack_promotion_image, ComboPackPromotionImageAdapterDelegate())

            // Click listeners are bound per view holder type, so the title rows get no click
            // handling.
            eventHub {
                setOnClickListener(ComboPackPromotionTextAdapterDelegate.ViewHolder::class.java, comboPackPromotionTextClickListener)
                setOnClickListener(ComboPackPromotionImageAdapterDelegate.ViewHolder::class.java, comboPackPromotionImageClickListener)
            }
        }

        comboPackAdapter.setData(createComboPackPromotionPageItems(promotions.promotions))

        val recyclerViewDecoration = ComboPackPromotionItemDecoration()

        bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
                .setTitle(R.string.shp_product_item_combo_pack_promotion_title)
                .setRecyclerViewAdapter(comboPackAdapter)
                .setRecyclerViewDecoration(recyclerViewDecoration)
                .setCloseListener(bottomSheetCloseClickListener)
                .show()
    }

    private fun showGiftPage() {
        val viewModel = viewModel
        // Needs both the product and a context. If either is missing, no gift sheet is created.
        val product = viewModel?.itemPageProduct ?: return
        val context = context ?: return

        val recyclerViewAdapter = DelegationAdapter().apply {
            addAdapterDelegate(R.layout.shp_item_gift_header, GiftHeaderAdapterDelegate())
            addAdapterDelegate(R.layout.shp_item_gift_item, GiftItemAdapterDelegate())
        }

        recyclerViewAdapter.setData(getGiftBottomSheetItems(product))

        bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(context)
                .setTitle(R.string.shp_product_item_gift)
                .setRecyclerViewAdapter(recyclerViewAdapter)
                .setCloseListener(bottomSheetCloseClickListener)
                .setBottomBar(generateBottomBarConfig())
                .show()
    }

    private fun showSpecChooser(
        isCheckout: Boolean,
        actionButtonMode: SpecChooserConfig.ActionButtonMode = SpecChooserConfig.ActionButtonMode.SIMPLE_CONFIRM
    ) {
        val product = viewModel?.itemPageProduct ?: return
        context ?: return

        // Index 0 leaves the spec chooser without a preselected spec.
        val specChooserConfig = SpecChooserConfig.Builder(product)
                .setCheckout(isCheckout)
                .setActionButtonMode(actionButtonMode)
                .setShippingEnabled(product.isSpecChooserShippingEnabled)
                .setReplenishNotifyEnabled(product.isSpecChooserReplenishNotifyEnabled)
                .setOptionalGiftEnabled(true)
                .setGiftEnabled(true)
                .setPreselectedProductSpecId(
                    if (selectedSpecIndex == 0) null else product.spec.specs[selectedSpecIndex].id)
                .build()

        // The dialog is stored before show() so that hideBottomSheetDialog can dismiss it from the
        // listener callbacks.
        bottomSheetDialog = SpecChooserBottomSheetDialogBuilder(requireContext())
                .setSpecChooserConfig(specChooserConfig)
                .setSpecChooserClickListener(object : OnSpecChooserClickListener {
                    override fun onAllSpecPageClick(specChooserResult: SpecChooserResult) {
                        // The bottom sheet stays open when the click is rejected, so the user can
                        // retry after logging in.
                        if (isNotLoginOrFastClick()) {
                            return
                        }

                        // The sheet is hidden before the buy or add-to-cart action starts.
                        // isCheckout on the result, not the argument passed to showSpecChooser,
                        // decides the path.
                        hideBottomSheetDialog()

                        if (specChooserResult.isCheckout) {
                            buyNow(specChooserResult)
                        } else {
                            addToCart(specChooserResult)
                        }
                    }

                    // Unlike the all-spec click, this path runs without the login and fast-click
                    // check.
                    override fun onReplenishNotifyPageClick(specChooserResult: SpecChooserResult) {
                        hideBottomSheetDialog()

                        // Builds an add request with notify enabled, tied to the chosen spec
                        // result.
                        val addToProductCollectionRequest = ItemPageAddToProductCollectionRequest.Builder(product)
                                .isAdd(true)
                                .withNotify(true)
                                .specChooserResult(specChooserResult)
                                .build()

                        addToProductReplenishNotify(addToProductCollectionRequest)
                    }
                })
                .setCloseClickListener(bottomSheetCloseClickListener)
                .build()

        bottomSheetDialog?.show()
    }

    /**
     * Hides the status mask when the product has no images or no mask string resource. Otherwise
     * the mask shows only for pager positions at or past the video item offset, so earlier
     * positions stay unmasked.
     */
    private fun updateProductImageMaskVisibility(product: ItemPageProduct, position: Int) {

        val productImages = product.productImages
        if (productImages == null || productImages.statusMaskStringRes == 0) {
            statusMaskView?.visibility = View.GONE
            return
        }

        // Positions below getVideoItemOffset(product) get GONE. With an offset of 1, position 0
        // stays unmasked and positions 1 and up show the mask.
        statusMaskView?.visibility =
                if (position >= getVideoItemOffset(product)) View.VISIBLE else View.GONE
    }

    private fun showPriceTagInformation(
        clusterPriceTextView: TextView,
        priceTagView: TextView,
        priceTagOriginalPriceView: TextView,
        product: ItemPageProduct
    ) {
        val priceTag = product.priceTag
        if (priceTag == null || priceTag.priceTagInfos.isEmpty()) {
            return
        }
        // Only the first price tag info is shown. Any later entries in priceTagInfos are ignored.
        val priceTagInfo = priceTag.priceTagInfos[0]

        val (newPrice, originalPrice, priceTagType) = priceTagInfo
        if (priceTagType == null) {
            return
        }

        // Types other than PRICE_LOWER and PRICE_ADJUST change no views, but they still reach the
        // display event below because priceTagType is non-null.
        when (priceTagType) {
            "PRICE_LOWER" -> {
                priceTagView.text = getString(R.string.shp_item_price_tag_price_lower)
                priceTagView.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the view's space in the layout.
                priceTagOriginalPriceView.visibility = View.INVISIBLE
            }

            "PRICE_ADJUST" -> {
                priceTagView.text = getString(R.string.shp_item_price_tag_price_adjust)
                priceTagView.visibility = View.VISIBLE

                // A zero, negative or missing newPrice hides the secondary price view and leaves
                // the cluster price untouched.
                if (newPrice != null && newPrice > 0) {
                    priceTagOriginalPriceView.text = ShpStringUtils.getPrice(newPrice)
                    priceTagOriginalPriceView.visibility = View.VISIBLE

                    // The cluster price is replaced only when both a positive newPrice and a
                    // non-null originalPrice exist.
                    if (originalPrice != null) {
                        clusterPriceTextView.text = ShpStringUtils.getPrice(originalPrice)
                    }
                } else {
                    priceTagOriginalPriceView.visibility = View.INVISIBLE
                }
            }
        }
        // Logged for every non-null tag type once the first tag info is read, including types that
        // changed no views.
        YI13NTracker.logEvent("item_autoprice_display",
                ECFlurryParams()
                        .put("card_type", priceTagType)
                        .put("itmId", priceTag.productId)
                        .put("source", priceTag.source)
                        .put("model", priceTag.model)
                        .put("userTag", priceTag.userTag)
        )
    }

    private fun showSimilarPage(similarProductsItem: ItemPageSimilarProducts) {
        val similarProducts = similarProductsItem.products
        if (similarProducts.isNullOrEmpty()) {
            return
        }

        viewModel?.navigateToSimilarProductsPage(similarProductsItem)
    }

    /**
     * Marks the store cue as displaying only when the store view is visible. Any click on the cue
     * records it as shown and chains to the store entry cue.
     */
    private fun showStoreInfoFeatureCue() {
        val storeView = storeView
        if (!isValid() || storeView == null || storeView.visibility != View.VISIBLE) {
            isStoreFeatureCueIsDisplaying = false
            return
        }
        isStoreFeatureCueIsDisplaying = true
        val builder = FeatureCueUtils.createDefaultFeatureCueStyleBuilder(requireContext(), storeView)
                .setAnchorGap(8)
                .setDescText(getString(R.string.shp_store_info_feature_cue))
                .setListener(object : FeatureCue.FeatureCueClickListener {
                    override fun onFeatureCueButtonClick() {
                        PreferenceUtils.setIsStoreItemPageCueShown(true)
                        showStoreEntryFeatureCue(R.string.shp_product_feature_cue_store_entry)
                    }

                    override fun onFeatureCueCancelClick() {
                        PreferenceUtils.setIsStoreItemPageCueShown(true)
                        showStoreEntryFeatureCue(R.string.shp_product_feature_cue_store_entry)
                    }

                    override fun onFeatureCueContentClick() {
                        PreferenceUtils.setIsStoreItemPageCueShown(true)
                        showStoreEntryFeatureCue(R.string.shp_product_feature_cue_store_entry)
                    }
                })
        builder.build().show()
    }

    private fun showStoreEntryFeatureCue(@StringRes textResId: Int) {
        val bottomBar = bottomBar
        val storeEntry = storeEntry

        // Both flags are cleared when the entry cue cannot be shown, ending the cue chain. On
        // success they are left unchanged.
        if (!isValid() || bottomBar == null || bottomBar.visibility != View.VISIBLE
                || storeEntry == null || storeEntry.visibility != View.VISIBLE
        ) {
            isStoreFeatureCueIsDisplaying = false
            isFlagshipFeatureCueIsDisplaying = false
            return
        }

        // The highlight radius is three fifths of the entry height in integer math. A 50 px entry
        // gives 30.
        val builder = FeatureCueUtils.createDefaultFeatureCueStyleBuilder(requireContext(), storeEntry)
                .setAnchorGap(ViewUtils.dpToPx(4f))
                .setScreenBoundary(ViewUtils.dpToPx(8f))
                .setDescText(getString(textResId))
                .setHighlightRadius(storeEntry.height * 3 / 5)
                .disableClipping()
        builder.build().show()
    }

    /**
     * The co-branded card promotion, when present, always comes first. Credit and installment
     * models follow only when the payment method list is non-empty.
     */
    private fun transformPaymentUiModel(product: ItemPageProduct): List<UIModel<Any>> {
        val payments = ArrayList<UIModel<Any>>()

        product.coBrandedCardPromotion?.let {
            payments.add(CoBrandedCardPromotionUiModel.fromItemPageModel(it))
        }

        val paymentMethodList = product.payment?.paymentMethods

        if (!paymentMethodList.isNullOrEmpty()) {
            // Methods are filtered first and then sorted by their natural order before conversion.
            val filteredMethodList = paymentMethodList.asSequence()
                    .filter(FilteredPaymentMethodFilter)
                    .sorted()
                    .toList()

            val paymentCredits = PaymentCreditUiModel.fromItemPageModels(filteredMethodList)
            // Installments are read only inside this branch, so they are dropped when the payment
            // method list is empty.
            val installments = PaymentInstallmentUiModel.fromItemPageModels(product.payment.installments)
            payments.addAll(
                    PaymentCreditUiModelUtils.appendPaymentInstallment(paymentCredits, installments))
        }

        return payments
    }
}
