package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ECCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.FlashSaleBeltView
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton

class ItemPageFragment : ECFragment() {

    private var viewModel: ItemPageViewModel<*>? = null
    private var contentContainer: NestedScrollView? = null
    private var flashBeltView: FlashSaleBeltView? = null
    private var emptyView: View? = null
    private var emptyTextView: TextView? = null
    private var addToCartView: Button? = null
    private var buyNowView: Button? = null
    private var replenishNotify: Button? = null
    private var notifyMeWhenStart: Button? = null
    private var addToWishListButton: MNCLikeButton? = null
    private var addToWishView: View? = null
    private var storeEntry: TextView? = null
    private var qnaChatView: TextView? = null
    private var bottomBar: View? = null
    private var anchorTabLayout: AnchorTabLayout? = null
    private var characterTextView: TextView? = null
    private var giftView: ViewGroup? = null
    private var comboPackPromotionSectionContainer: LinearLayout? = null
    private var comboPackPromotionItemContainer: LinearLayout? = null
    private var creditCardContainer: ViewGroup? = null
    private var creditCardHeader: ViewGroup? = null
    private var creditCardRecyclerView: RecyclerView? = null
    private var creditCardMoreView: View? = null
    private var creditCardPromotionView: ViewGroup? = null
    private var affiliateDiscountContainer: View? = null
    private var affiliateDiscountTitle: TextView? = null
    private var affiliateDiscountLogo: ECSuperImageView? = null
    private var affiliateDiscountArrowIcon: AppCompatImageView? = null
    private var coBrandedCardPromotion: View? = null
    private var collapsingToolbarLayout: ECCollapsingToolbarLayout? = null

    private fun initBottomBar(view: View) {
        bottomBar = view.findViewById(R.id.item_page_bottom_bar)

        addToCartView = bottomBar?.findViewById(R.id.productitem_btn_add_to_shopping_cart)
        addToCartView?.setOnClickListener(getAddToCartClickListener())

        buyNowView = bottomBar?.findViewById(R.id.productitem_btn_buy_now)
        buyNowView?.setOnClickListener(getBuyNowClickListener())

        replenishNotify = bottomBar?.findViewById(R.id.productitem_btn_replenish_notify)
        replenishNotify?.setOnClickListener(getReplenishNotifyClickListener())

        notifyMeWhenStart =
            bottomBar?.findViewById(R.id.productitem_bottom_btn_flashsale_notify)
        notifyMeWhenStart?.setOnClickListener(getNotifyMeWhenStartClickListener())

        addToWishView = bottomBar?.findViewById(R.id.productitem_add_to_wish_layout)
        addToWishView?.setOnClickListener { view ->
            handleAddToWishViewClick(this, view)
        }

        addToWishListButton =
            bottomBar?.findViewById(R.id.productitem_btn_add_to_wish_list)
        addToWishListButton?.setOnClickListener {
            // Before the view model exists there is no wish list state to toggle, so the tap is
            // dropped.
            val vm = viewModel ?: return@setOnClickListener

            if (isNotLoginOrFastClick()) {
                // Restore the button state to the current wish list state
                addToWishListButton?.setLiked(vm.isProductInWishList())
                return@setOnClickListener
            }
            // The button is disabled before the request is built, so further taps are ignored
            // while this one is handled. Re-enabling is left to the code that handles the result.
            it.isEnabled = false

            val product = vm.itemPageProduct ?: return@setOnClickListener
            // The request toggles membership: it adds when the product is not yet in the wish list
            // and removes when it is.
            val add = !vm.isProductInWishList()
            val request = ItemPageAddToProductCollectionRequest.Builder(product)
                .isAdd(add)
                .withNotify(false)
                .build()
            // The request is sent first. Logging and app-like indexing follow using the same
            // product and direction.
            addToProductCollection(request)
            vm.logAddToWishClickEvent(product, add)
            vm.indexAppLike(product, it.context)
        }

        qnaChatView = bottomBar?.findViewById(R.id.productitem_qna_chat)
        qnaChatView?.setOnClickListener {
            // Navigation and logging only happen for a logged-in user on a non-repeated tap.
            if (isNotLoginOrFastClick()) return@setOnClickListener
            viewModel?.navigateToCustomerServicePage()
            viewModel?.logQnaChatClickEvent()
        }

        storeEntry = bottomBar?.findViewById(R.id.productitem_store_entry)
        storeEntry?.setOnClickListener { view ->
            handleStoreEntryClick(this, view)
        }
    }

    private fun initAnchorTabLayout(view: View) {
        anchorTabLayout = view.findViewById(R.id.tab_layout)
        // Both the tab layout and the scroll container are required. Without the container the
        // tabs would have nothing to track or scroll.
        anchorTabLayout ?: return
        val container = contentContainer ?: return
        anchorTabLayout?.attachScrollableView(container)
        // Tab clicks scroll the same container that the tabs follow, so selection and scroll
        // position stay in step.
        anchorTabLayout?.setAnchorTabClickListener(AnchorTabClickListener(container, this))
    }

    private fun initGift(view: View) {
        giftView = view.findViewById(R.id.item_page_gift)
        giftView?.setOnClickListener {
            showGiftPage()
            viewModel?.logGiftClickEvent()
        }
    }

    private fun initCharacter(view: View) {
        val stub = view.findViewById<ViewStub>(R.id.viewstub_item_page_character)
        // A ViewStub can only be inflated once, because inflating replaces the stub in its parent.
        // Calling this again on the same view hierarchy finds no stub and fails, so it must run
        // once per created view.
        characterTextView = stub.inflate().findViewById(R.id.item_page_characters)
    }

    private fun initCreditCard(view: View) {
        creditCardContainer = view.findViewById(R.id.item_page_credit_card_ads)
        creditCardHeader = creditCardContainer?.findViewById(R.id.credit_card_header)
        creditCardMoreView = creditCardHeader?.findViewById(R.id.watch_all)
        creditCardHeader?.findViewById<TextView>(R.id.title)
            ?.setText(R.string.shp_credit_card_promotion)
        creditCardRecyclerView = creditCardContainer?.findViewById(R.id.credit_card_list)
    }

    private fun initCreditCardPromotion(view: View) {
        creditCardPromotionView = view.findViewById(R.id.item_page_credit_card_promotion)
        creditCardPromotionView?.setOnClickListener {
            val vm = viewModel ?: return@setOnClickListener
            // With no view model or no promotion value loaded, the tap does nothing and nothing is
            // logged.
            val promotion = vm.creditCardPromotionLiveData?.value ?: return@setOnClickListener

            runDeepLink(promotion.url)
            viewModel?.logCreditCardPromotion()
        }
    }

    private fun initFlashSaleBelt(view: View) {
        // This inflates the stub once, as in initCharacter. The cast throws ClassCastException
        // unless the stub's layout root is a FlashSaleBeltView.
        flashBeltView = view.findViewById<ViewStub>(R.id.viewstub_productitem_flashsale_belt_with_timer).inflate() as FlashSaleBeltView
    }

    private fun initEmptyView(view: View) {
        emptyView = view.findViewById(R.id.no_result_view)
        emptyTextView = emptyView?.findViewById(R.id.no_result_text)
    }

    private fun initCollapsingToolbarLayout(view: View) {
        collapsingToolbarLayout = view.findViewById(R.id.item_page_collapsing_toolbar)
        collapsingToolbarLayout?.let { layout ->
            // Set trigger height to toolbar height + 1
            layout.setScrimVisibleHeightTrigger(ViewUtils.getToolbarHeight(layout.context) + 1)
            layout.setScrimAnimationDuration(200L)
            val styledAttrs = requireContext().getStyledAttrs()
            // The scrim takes a color resource id, while the collapsed title takes a resolved
            // color int, hence getColorRes versus getColor.
            layout.setContentScrimResource(styledAttrs.getColorRes(R.attr.shpHeaderBackground))
            layout.setCollapsedTitleTextColor(styledAttrs.getColor(R.attr.shpTextPrimary))
            layout.setOnScrimVisibilityChangedListener(ScrimVisibilityChangedListener(getString(R.string.shp_product)))
            // Set collapsingToolbarLayout's LayoutParams' height to screen's width.
            val params = layout.layoutParams as AppBarLayout.LayoutParams
            // The header is made square. On a screen 1080 px wide it becomes 1080 px tall.
            params.height = ViewUtils.getScreenWidth()
            layout.layoutParams = params
        }
    }

    private fun initAffiliateDiscountSection(view: View) {
        affiliateDiscountContainer =
            view.findViewById(R.id.item_page_special_offer_affiliate_discount_info)
        affiliateDiscountTitle = view.findViewById(R.id.item_page_affiliate_discount_title)
        affiliateDiscountLogo = view.findViewById(R.id.item_page_affiliate_discount_image)
        affiliateDiscountArrowIcon =
            view.findViewById(R.id.item_page_affiliate_discount_go_action_icon)
    }

    private fun initCoBrandedCardPromotion(view: View) {
        val coBrandedCardPromotionViewContainer = view.findViewById<ViewStub>(R.id.viewstub_item_page_cobranded_card_promotion)
        // This is a one-shot stub inflation. The click target is the container inside the inflated
        // layout, not the inflated root.
        coBrandedCardPromotion = coBrandedCardPromotionViewContainer.inflate()
            .findViewById(R.id.item_page_cobranded_card_promotion_container)
        coBrandedCardPromotion?.setOnClickListener {
            val promotion = viewModel?.itemPageProduct?.coBrandedCardPromotion
            val promoUrl = promotion?.promoUrl
            // A missing or empty promo URL makes the tap a no-op. No deep link is run and no click
            // is logged.
            if (promoUrl != null && promoUrl.isNotEmpty()) {
                runDeepLink(promoUrl)
                viewModel?.logCoBrandedCardPromotionClickEvent()
            }
        }
    }

    private fun initComboPackPromotion(view: View) {
        // This is a one-shot stub inflation. The cast requires the stub's layout root to be a
        // LinearLayout.
        val sectionContainer = view.findViewById<ViewStub>(R.id.viewstub_item_page_combo_pack_promotion).inflate() as LinearLayout
        comboPackPromotionSectionContainer = sectionContainer
        comboPackPromotionItemContainer = comboPackPromotionSectionContainer
            ?.findViewById(R.id.combo_pack_promotion_items)
        val headerView = sectionContainer
            .findViewById<ViewGroup>(R.id.combo_pack_promotion_header)
        // The throttled listener drops taps that arrive too close together, so the promotion page
        // is not opened twice.
        headerView.throttle.setOnClickListener { showComboPackPromotionPage() }
        sectionContainer.findViewById<TextView>(R.id.title).setText(R.string.shp_product_item_combo_pack_promotion_title)
    }
}
