package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSpecialOfferAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCoBrandedCardPromotionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpComboPackPromotionImageAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCreditCardPromotionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpPaymentCreditAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpPaymentInstallmentAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpItemPageBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageComboPackPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBottomSheetTitleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpComboPackPromotionImageUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpComboPackPromotionTextUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetHeightCalculator
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class ShpItemPageFragment : ShpFragment() {

    /**
     * These listeners are created once per fragment and reused by every bottom sheet it builds.
     */
    private val bottomSheetCloseClickListener = View.OnClickListener { hideBottomSheetDialog() }
    private val specialOfferClickListener = SpecialOfferClickListener(this)
    private val bottomSheetCoBrandedCardPromotionClickListener = BottomSheetCoBrandedCardPromotionClickListener(this)
    private val bottomSheetCreditCardPromotionClickListener = BottomSheetCreditCardPromotionClickListener(this)
    private var isInitAnchorTab: Boolean = false

    private var checkLogScreenContentReadyJob: Job? = null

    /**
     * Bottom Sheet Dialog
     */
    var bottomSheetDialog: Dialog? = null

    private fun addAnchorTab(@StringRes labelResId: Int, newAnchorView: View, expectedPos: Int) {
        // The layout is set up lazily before the first tab is added; this method never sets the
        // flag itself.
        if (!isInitAnchorTab) initAnchorTabLayout()
        anchorTabLayout.addAnchorTab(labelResId, newAnchorView, expectedPos)
        showAnchorTabLayout(true)
    }

    private fun addComboPackPromotionView(
        parentView: ViewGroup,
        promo: ShpItemPageComboPackPromotion
    ) {
        // The view holder is used outside a RecyclerView; its view is only attached to parentView
        // below, after binding and click setup.
        val viewHolder = ShpComboPackPromotionImageAdapterDelegate.ViewHolder(parentView)
        val uiModel = ShpComboPackPromotionImageUiModel.fromDataModel(requireContext(), promo)
        viewHolder.bind(uiModel)
        viewHolder.itemView.getThrottle().setOnClickListener {
            viewModel.itemPageUseCase.navigateToComboPackPromotionPage(promo.id, promo.swCode)
        }
        parentView.addView(viewHolder.itemView)
    }

    private fun addToCart(specChooserResult: ShpSpecChooserResult? = null) {
        val product = viewModel.itemPageProduct
        // Nothing happens when the product is not loaded yet. The launch uses the fragment's
        // scope, not the view's.
        product?.let {
            lifecycleScope.launch {
                addToCartCoroutine(viewModel, product, specChooserResult, this@ShpItemPageFragment)
            }
        }
    }

    private fun addToProductCollection(request: ShpItemPageAddToProductCollectionRequest) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs in the view lifecycle scope, so collection is cancelled when the view is
            // destroyed. collectLatest cancels an unfinished collector block when a newer value
            // arrives.
            viewModel.itemPageUseCase.onAddToProductCollectionClick(request)
                .catch(addToProductCollectionErrorHandler(this@ShpItemPageFragment))
                .collectLatest(addToProductCollectionCollector(request, this@ShpItemPageFragment))
        }
    }

    private fun addToProductReplenishNotify(request: ShpItemPageAddToProductCollectionRequest) {
        // Uses the fragment's scope rather than the view's, so this flow can keep running after
        // the view is destroyed. flowOn moves only the upstream to IO; catch and the collector
        // stay on the launching dispatcher.
        lifecycleScope.launch {
            viewModel.itemPageUseCase.onAddToReplenishNotifyClick(request)
                .flowOn(Dispatchers.IO)
                .catch(addToProductReplenishNotifyErrorHandler(this@ShpItemPageFragment))
                .collectLatest(addToProductReplenishNotifyCollector(this@ShpItemPageFragment))
        }
    }

    /**
     * Sets the content's bottom margin so that it is not hidden behind a visible bottom bar.
     */
    private fun adjustBottomMargin() {
        if (bottomBar.isVisible) {
            // With the bottom bar visible, the bottom margin equals the footer's minimum height,
            // so the content ends above the bar.
            ShpViewUtils.setMargin(contentContainer, 0, 0, 0, resources.getDimensionPixelSize(
                R.dimen.shp_footer_min_height)
            )
        } else {
            // Resets to zero so a margin left from a visible bottom bar does not stay after the
            // bar is hidden.
            ShpViewUtils.setMargin(contentContainer, 0, 0, 0, 0)
        }
    }

    fun buildAndShowSpecialOffersBottomSheet(
        specialOffers: List<List<ShpItemPageSpecialOffer.SpecialOffer>>,
        @StringRes titleResId: Int,
        subPageTitle: CharSequence = "",
        @DrawableRes subPageTitleIcon: Int = 0,
    ) {
        val adapter = ShpSpecialOfferAdapter(specialOffers, SpecialOfferAdapterListener(this))
        adapter.eventHub {
            // The click listener is registered per view holder class, so every special offer row
            // shares it.
            setOnClickListener(
                ShpSpecialOfferAdapter.SpecialOfferViewHolder::class.java,
                specialOfferClickListener
            )
        }
        // Holds the sheet that was just shown; each call replaces the previous reference.
        bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
            .setTitle(titleResId)
            .setSubTitle(subPageTitle)
            .setSubTitleIcon(subPageTitleIcon)
            .setRecyclerViewAdapter(adapter)
            .setCloseListener(bottomSheetCloseClickListener)
            .setupBottomBar()
            .setFixedHeight(
                ECSuperBottomSheetHeightCalculator.Default(requireActivity())
            )
            .show(this)
    }

    private fun buyNow(specChooserResult: ShpSpecChooserResult? = null) {
        val product = viewModel.itemPageProduct
        product?.let {
            // Order matters: the big-appliance flow wins over buy-once, and the coroutine path
            // runs only when neither flag is set. Nothing happens when there is no product.
            if (product.shouldGoBigApplianceCheckoutFlow) {
                viewModel.itemPageUseCase.navigateToBigApplianceCheckoutFlowPage(
                    ShpItemPageAddToCartRequest(product, specChooserResult)
                )
            } else if (product.shouldGoBuyOnceCheckoutFlow) {
                viewModel.itemPageUseCase.navigateToBuyOnceCheckoutFlowPage(
                    ShpItemPageAddToCartRequest(product, specChooserResult)
                )
            } else {
                lifecycleScope.launch {
                    buyNowCoroutine(viewModel, product, specChooserResult, this@ShpItemPageFragment)
                }
            }
        }
    }

    /**
     * Cancels the job and clears the reference, so repeated calls do nothing.
     */
    private fun clearCheckLogScreenContentDisposable() {
        checkLogScreenContentReadyJob?.let {
            it.cancel()
            checkLogScreenContentReadyJob = null
        }
    }

    /**
     * Builds the combo-pack sheet rows in input order. For [image A, text B, text C] the result is
     * [A, "more" title, B, C]; for [text B, image A, text C] it is [B, A, title, C]. With only
     * text promotions, no title is added.
     */
    private fun createComboPackPromotionPageItems(promotions: List<ShpItemPageComboPackPromotion>): List<ShpUiModel<Any>> {
        var hasTitle = false
        return mutableListOf<ShpUiModel<Any>>().also { items ->
            for (promotion in promotions) {
                if (promotion.hasProductImages()) {
                    items.add(
                        ShpComboPackPromotionImageUiModel.fromDataModel(requireContext(), promotion)
                    )
                } else {
                    // The title goes in at most once, and only before a text promotion that
                    // follows at least one earlier row, so it never opens the list.
                    if (items.isNotEmpty() && !hasTitle) {
                        items.add(
                            ShpBottomSheetTitleUiModel(
                                getString(R.string.shp_product_item_combo_pack_promotion_more)
                            )
                        )
                        hasTitle = true
                    }
                    items.add(
                        ShpComboPackPromotionTextUiModel.fromDataModel(promotion)
                    )
                }
            }
        }
    }

    private fun createPaymentAdapter(product: ShpItemPageProduct): RecyclerView.Adapter<*> {
        return ShpDelegationAdapter().apply {
            addAdapterDelegate(
                R.layout.shp_listitem_bottom_sheet_cobranded_card,
                ShpCoBrandedCardPromotionAdapterDelegate()
            )
            addAdapterDelegate(
                R.layout.shp_listitem_bottom_sheet_credit_card,
                ShpCreditCardPromotionAdapterDelegate()
            )
            addAdapterDelegate(R.layout.shp_listitem_bottom_sheet_payment, ShpPaymentCreditAdapterDelegate())
            addAdapterDelegate(R.layout.shp_listitem_bottom_sheet_installment, ShpPaymentInstallmentAdapterDelegate())
            // Clicks are wired only for the co-branded and credit card rows; payment and
            // installment rows get none here.
            eventHub {
                setOnClickListener(
                    ShpCoBrandedCardPromotionAdapterDelegate.CoBrandedCardPromotionViewHolder::class.java,
                    bottomSheetCoBrandedCardPromotionClickListener
                )
                setOnClickListener(
                    ShpCreditCardPromotionAdapterDelegate.CreditCardPromotionViewHolder::class.java,
                    bottomSheetCreditCardPromotionClickListener
                )
            }
            // Data is set last, after every delegate and listener is registered.
            setData(transformPaymentUiModel(product))
        }
    }

}
