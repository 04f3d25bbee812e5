package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CoBrandedCardPromotionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.PaymentCreditAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.PaymentInstallmentAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.DrawableSpan
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToProductCollectionResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageComboPackPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePolicyAnnouncement
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProductTag
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.uimodels.BottomSheetTitleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ComboPackPromotionImageUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ComboPackPromotionTextUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.DrawableUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ItemPageFragment : ECFragment() {

    @SuppressLint("CheckResult")
    private val productTagClickListener = View.OnClickListener { view ->
        (view?.tag as? ItemPageProductTag)?.also { productTag ->
            viewModel?.navigateToProductTag(productTag)
        }
    }

    @SuppressLint("CheckResult")
    private val policyAnnouncementClickListener = View.OnClickListener { view ->
        (view?.tag as? ItemPagePolicyAnnouncement)?.also { policy ->
            viewModel?.navigateToPolicyAnnouncement(policy)
        }
    }

    internal val compositeDisposable = CompositeDisposable()
    /**
     * Stays a no-op while the view model or its product is unset.
     */
    private val bottomSheetCoBrandedCardPromotionClickListener = object : DelegationAdapter.OnItemClickListener {
        override fun onItemClicked(event: DelegationAdapter.AdapterEvent) {
            viewModel?.itemPageProduct?.also { product ->
                viewModel?.navigateToCoBrandedCardPromotionList(product, event.position - 1)
            }
        }
    }
    private var contentContainer: NestedScrollView? = null
    internal var viewModel: ItemPageViewModel<*>? = null
    private var observable: Observer<ItemPageProduct>? = null
    private var productTagsItemContainer: FlexboxLayout? = null
    private var policyAnnouncementContainer: LinearLayout? = null
    private var bottomBar: View? = null
    private var checkLogScreenContentReady: Disposable? = null

    /**
     * Chooses the purchase path by the product's flags. The big-appliance flow wins over the
     * buy-once flow, and a direct checkout is the fallback. Nothing happens when the view model or
     * product is unset.
     */
    private fun buyNow(specChooserResult: SpecChooserResult) {
        viewModel?.also { viewModel ->
            viewModel.itemPageProduct?.also { product ->
                if (product.shouldGoBigApplianceCheckoutFlow) {
                    viewModel.navigateToBigApplianceCheckoutFlowPage(ItemPageAddToCartRequest(product, specChooserResult))
                } else if (product.shouldGoBuyOnceCheckoutFlow) {
                    viewModel.navigateToBuyOnceCheckoutFlowPage(ItemPageAddToCartRequest(product, specChooserResult))
                } else {
                    // Only the direct-checkout path subscribes here, on an IO thread with results
                    // on the main thread. The subscription is tracked so the fragment can dispose
                    // it with the rest. Errors are only printed.
                    viewModel.onCheckoutDirectlyClick(ItemPageAddToCartRequest(product, specChooserResult))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ result ->
                                handleItemPageAddToCartResult(result)
                            }, { it.printStackTrace() })
                            .also {
                                compositeDisposable.add(it)
                            }
                }
            }
        }
    }

    /**
     * onAddToCartClick may return null, in which case the safe calls skip the whole chain and
     * nothing is subscribed.
     */
    private fun addToCart(specChooserResult: SpecChooserResult) {
        viewModel?.also { viewModel ->
            viewModel.itemPageProduct?.also { product ->
                viewModel.onAddToCartClick(ItemPageAddToCartRequest(product, specChooserResult))
                        ?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe({ result ->
                            handleItemPageAddToCartResult(result)
                        }, { it.printStackTrace() })
                        ?.also {
                            compositeDisposable.add(it)
                        }
            }
        }
    }

    private fun addToProductCollection(addToProductCollectionRequest: ItemPageAddToProductCollectionRequest) {
        viewModel?.also { viewModel ->
            viewModel.onAddToProductCollectionClick(addToProductCollectionRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        (result as? ItemPageAddToProductCollectionResult)?.also { result ->
                            if (result.isSuccessful) {
                                when (addToProductCollectionRequest.collectionActionType) {
                                    ItemPageAddToProductCollectionRequest.CollectionActionType.LIKE -> {
                                        showToast(string(R.string.shp_product_item_like_success))
                                    }
                                    ItemPageAddToProductCollectionRequest.CollectionActionType.DISLIKE -> {
                                        showToast(string(R.string.shp_product_item_dislike_success))
                                    }
                                }
                            } else {
                                val message = result.errorMessage
                                if (message != null) {
                                    showToast(message)
                                }
                            }
                        }
                    }, { it.printStackTrace() })
                    .also {
                        compositeDisposable.add(it)
                    }
        }
    }

    /**
     * The result is ignored, only errors are printed. A null stream from the view model skips the
     * subscription.
     */
    private fun addToProductReplenishNotify(addToProductCollectionRequest: ItemPageAddToProductCollectionRequest) {
        viewModel?.also { viewModel ->
            viewModel.onAddToReplenishNotifyClick(addToProductCollectionRequest)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ }, { it.printStackTrace() })
                    ?.also {
                        compositeDisposable.add(it)
                    }
        }
    }

    /**
     * The scroll content keeps footer-height space at the bottom only while the bottom bar is
     * visible, so the bar does not cover the last content. The margin is reset to zero otherwise.
     * Call this again after bottom-bar visibility changes.
     */
    private fun adjustBottomMargin() {
        if (bottomBar?.visibility == View.VISIBLE) {
            ViewUtils.setMargin(
                    contentContainer,
                    0, 0, 0,
                    resources.getDimensionPixelSize(R.dimen.shp_footer_min_height))
        } else {
            ViewUtils.setMargin(
                    contentContainer,
                    0, 0, 0,
                    0)
        }
    }

    /**
     * Removing the subscription from the composite also disposes it, so the check stops. An
     * already disposed subscription is left alone.
     */
    private fun clearCheckLogScreenContentDisposable() {
        checkLogScreenContentReady?.also { disposable ->
            if (!disposable.isDisposed) {
                compositeDisposable.remove(disposable)
            }
        }
    }

    /**
     * Builds the combo-pack bottom-sheet rows in input order. Promotions with product images
     * become image rows. Text-only promotions become text rows, and the "more" title is inserted
     * once, before the first text row, only if at least one image row already precedes it. An
     * empty input yields an empty list.
     */
    private fun createComboPackPromotionPageItems(comboPackPromotions: List<ItemPageComboPackPromotion>): List<UIModel<Any>> {
        return ArrayList<UIModel<Any>>().also { items ->
            var addedTitle = false
            comboPackPromotions.forEach { promotion ->
                if (promotion.hasProductImages()) {
                    items.add(ComboPackPromotionImageUiModel.fromDataModel(requireContext(), promotion))
                } else {
                    // When the first promotion has no images the list is still empty here, so no
                    // title is added at all. Example: [text, image, text] gives text, image,
                    // title, text.
                    if (items.isNotEmpty() && !addedTitle) {
                        addedTitle = true
                        items.add(BottomSheetTitleUiModel(getString(R.string.shp_product_item_combo_pack_promotion_more)))
                    }
                    items.add(ComboPackPromotionTextUiModel.fromDataModel(promotion))
                }
            }
        }
    }

    /**
     * The three delegates are registered before the data is set so every payment row type has a
     * layout. Only co-branded card holders receive clicks.
     */
    private fun createPaymentAdapter(product: ItemPageProduct): RecyclerView.Adapter<*> {
        return DelegationAdapter().also { adapter ->
            adapter.addAdapterDelegate(R.layout.shp_listitem_bottom_sheet_cobranded_card, CoBrandedCardPromotionAdapterDelegate())
            adapter.addAdapterDelegate(R.layout.shp_listitem_bottom_sheet_payment, PaymentCreditAdapterDelegate())
            adapter.addAdapterDelegate(R.layout.shp_listitem_bottom_sheet_installment, PaymentInstallmentAdapterDelegate())
            adapter.eventHub {
                setOnClickListener(CoBrandedCardPromotionAdapterDelegate.CoBrandedCardPromotionViewHolder::class.java, bottomSheetCoBrandedCardPromotionClickListener)
            }
            adapter.setData(transformPaymentUiModel(product))
        }
    }

    /**
     * The view is inflated with the container as parent but not attached, so LinearLayout params
     * exist for the margin cast. The caller must add it.
     */
    private fun createPolicyAnnouncementView(announcement: ItemPagePolicyAnnouncement): View {
        return (LayoutInflater.from(requireContext()).inflate(
                R.layout.shp_listitem_deals_policy_announcement,
                policyAnnouncementContainer,
                false) as ECSuperImageView)
                .also { promotionView ->
                    promotionView.setOnClickListener(policyAnnouncementClickListener)
                    val margin = resources.getDimensionPixelOffset(R.dimen.shp_material_design_key_line_12dp)
                    promotionView.layoutParams = (promotionView.layoutParams as LinearLayout.LayoutParams).apply {
                        topMargin = margin
                        bottomMargin = margin
                    }

                    promotionView.load(announcement.imgUrl)
                    // Announcements without a target URL are not clickable. The tag carries the
                    // announcement for the shared click listener.
                    promotionView.isClickable = !announcement.url.isNullOrEmpty()
                    promotionView.tag = announcement
                }
    }

    private fun createProductTag(productTag: ItemPageProductTag): View {
        return (LayoutInflater.from(requireContext()).inflate(
                R.layout.shp_product_tag_button,
                productTagsItemContainer,
                false) as MaterialButton)
                .also { tagButton ->
                    tagButton.text = productTag.tagName
                    // The shared listener reads the product tag back from the view tag.
                    tagButton.tag = productTag
                    tagButton.setOnClickListener(productTagClickListener)
                }
    }

    /**
     * Builds a single-line tag from up to three drawable-backed spans in order: head, description,
     * then either the dual-promotion label or the tag type. Null or empty parts are skipped, so
     * all-empty input gives an empty text view.
     */
    private fun createSpecialOfferTag(context: Context, specialOffer: ItemPageSpecialOffer.SpecialOffer): TextView {
        val specialOfferColor = ContextCompat.getColor(context, specialOffer.tagColorRes)
        val defaultTextColor = context.getStyledAttrs().getColor(R.attr.shpTextFourthAlt)
        val textPadding = ViewUtils.dpToPx(4f)
        val textTopBottomPadding = ViewUtils.dpToPx(2f)
        return AppCompatTextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setPadding(0, textTopBottomPadding, 0, textTopBottomPadding)
            includeFontPadding = false
            setSingleLine()

            val stringBuilder = SpannableStringBuilder()
            val tagHead = specialOffer.tagHead
            val tagDesc = specialOffer.tagDesc
            val tagType = specialOffer.tagType
            if (!tagHead.isNullOrEmpty()) {
                // A head alone uses a single drawable. A head followed by a description uses a
                // layer drawable whose main and sibling layers are tinted separately, so that
                // resource must be a LayerDrawable containing both ids.
                val drawable = if (tagDesc.isNullOrEmpty()) {
                    ContextCompat.getDrawable(context,
                            if (specialOffer.tagHeadStyle == ItemPageSpecialOffer.SpecialOffer.TagHeadStyle.OUTLINE)
                                R.drawable.shp_special_offer_tag_outline_head
                            else
                                R.drawable.shp_special_offer_tag_fill_head)
                            .apply {
                                DrawableUtils.tintWithColor(this, specialOfferColor)
                            }
                } else {
                    (ContextCompat.getDrawable(context,
                            if (specialOffer.tagHeadStyle == ItemPageSpecialOffer.SpecialOffer.TagHeadStyle.OUTLINE)
                                R.drawable.shp_special_offer_tag_outline_head_with_desc
                            else
                                R.drawable.shp_special_offer_tag_fill_head_with_desc) as LayerDrawable)
                            .apply {
                                DrawableUtils.tintWithColor(findDrawableByLayerId(R.id.main), specialOfferColor)
                                DrawableUtils.tintWithColor(findDrawableByLayerId(R.id.sibling), specialOfferColor)
                            }
                }
                // An outline head draws its text in the offer color. A filled head uses the
                // default text color, which contrasts with the tinted fill.
                val headTextColor = if (specialOffer.tagHeadStyle == ItemPageSpecialOffer.SpecialOffer.TagHeadStyle.OUTLINE)
                    specialOfferColor
                else
                    defaultTextColor
                ShpStringUtils.appendSpanString(stringBuilder, tagHead, DrawableSpan(drawable, textPadding, textTopBottomPadding, textPadding, textTopBottomPadding, headTextColor))
            }

            if (!tagDesc.isNullOrEmpty()) {
                // The description gets the rounded right edge only when nothing follows it
                val drawable = if (tagType.isNullOrEmpty() && !specialOffer.isDualPromotion) {
                    ContextCompat.getDrawable(context, R.drawable.shp_special_offer_tag_desc_right_radius)
                } else {
                    ContextCompat.getDrawable(context, R.drawable.shp_special_offer_tag_desc)
                }
                        .apply {
                            DrawableUtils.tintWithColor(this, specialOfferColor)
                        }
                ShpStringUtils.appendSpanString(stringBuilder, tagDesc, DrawableSpan(drawable, textPadding, textTopBottomPadding, textPadding, textTopBottomPadding, specialOfferColor))
            }

            // The dual-promotion label takes precedence over tagType, so tagType is not shown on a
            // dual promotion.
            if (specialOffer.isDualPromotion) {
                val dualPromotionLabel = string(R.string.shp_item_dual_promotion_label)
                val drawable = ContextCompat.getDrawable(context, R.drawable.shp_special_offer_third_condition).apply {
                    DrawableUtils.tintWithColor(this, specialOfferColor)
                }
                // The trailing segment is scaled to 85% of the 14sp text, about 11.9sp.
                ShpStringUtils.appendSpanString(stringBuilder, dualPromotionLabel, RelativeSizeSpan(0.85f), DrawableSpan(drawable, textPadding, textTopBottomPadding, textPadding, textTopBottomPadding, defaultTextColor))
            } else if (!tagType.isNullOrEmpty()) {
                val drawable = ContextCompat.getDrawable(context, R.drawable.shp_special_offer_tag_type_with_desc)
                        .apply {
                            DrawableUtils.tintWithColor(this, specialOfferColor)
                        }
                ShpStringUtils.appendSpanString(stringBuilder, tagType, RelativeSizeSpan(0.85f), DrawableSpan(drawable, textPadding, textTopBottomPadding, textPadding, textTopBottomPadding, defaultTextColor))
            }

            text = stringBuilder
        }
    }
}
