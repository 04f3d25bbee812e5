package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ComboPackPromotionImageAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ComboPackPromotionTextAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.YouMayLikeItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECProductAddonsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageComboPackPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.r18.RestrictedActivityController
import com.yahoo.mobile.client.android.ecshopping.uimodels.ComboPackPromotionImageUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ComboPackPromotionTextUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CreditCardAdUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.YouMayLikeItemUiModel
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperCookiesRefreshListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class ItemPageFragment : ECFragment() {

    private var anchorTabLayout: AnchorTabLayout? = null

    private var coBrandedCardPromotion: View? = null

    internal var viewModel: ItemPageViewModel<*>? = null

    private val productTagClickListener = View.OnClickListener { v -> handleProductTagClick(this, v) }

    private var productDetailWebViewCollapseHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    private var productDetailWebViewExpandHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    private val policyAnnouncementClickListener = View.OnClickListener { v -> handlePolicyAnnouncementClick(this, v) }

    private val bottomSheetCloseClickListener = View.OnClickListener { v -> handleBottomSheetCloseClick(this, v) }

    internal val compositeDisposable = CompositeDisposable()

    /**
     * Starts at 0, so subscribers get a scroll offset at once, even before any scroll has
     * happened.
     */
    private val scrollYEventSubject = BehaviorSubject.createDefault(0)

    private val displayEvents = mutableSetOf<DisplayEvent>()

    /**
     * Holds promotion keys whose display event has already been logged, so each one is logged at
     * most once while this fragment exists.
     */
    private val relevantPromotionDisplayLoggedSet = mutableSetOf<String>()

    private val restrictedActivityController = RestrictedActivityController(this)

    private val shpAddToCartHelper by lazy { ShpAddToCartHelper(this) }

    internal val specialOfferClickListener = SpecialOfferClickListener(this)

    private val cookieRefreshListener = object : ECSuperCookiesRefreshListener {
        override fun onCookiesRefreshSuccess(isLogin: Boolean) {
            // Only a refresh that ends logged in reloads user data, and only when a product has
            // already been loaded.
            if (isLogin) {
                // simply reload user related data
                viewModel?.itemPageProduct?.let { viewModel?.loadUserRelateData(it) }
            }
        }
    }

    private val addonViewClickListener = object : View.OnClickListener {
        private fun showAddonsPage(addon: ItemPageAddon) {
            val fragment = ECProductAddonsFragment.newInstance(addon, generateBottomBarConfig())
            fragment.setOnAddonsFragmentListener(AddonsFragmentListener(addon))
            pushFragment(fragment)
        }

        override fun onClick(v: View) {
            // Clicks before the product is loaded are ignored, and the addons page opens only when
            // the product reports an addon.
            val itemPageProduct = viewModel?.itemPageProduct ?: return
            if (itemPageProduct.hasAddon()) {
                showAddonsPage(itemPageProduct.addon)
                viewModel?.logAddonClickEvent()
            }
        }
    }

    private val bottomSheetCoBrandedCardPromotionClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            viewModel?.run {
                // Without a promotion on the current product nothing happens, and the bottom sheet
                // stays open.
                val coBrandedCardPromotion = itemPageProduct?.coBrandedCardPromotion ?: return

                // dismiss bottom sheet immediately
                hideBottomSheetDialog()

                coBrandedCardPromotion.promoUrl?.let {
                    this@ItemPageFragment.runDeepLink(it)
                }

                logCoBrandedCardPromotionClickEvent()
            }
        }
    }

    private val creditCardAdsClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val data = event.holder.configuration.data
            (data as? CreditCardAdUiModel)?.bankLink?.takeIf { it.isNotEmpty() }?.let {
                this@ItemPageFragment.runDeepLink(it)
            }
        }
    }

    internal val promiseClickListener = PromiseClickListener(this)

    // region ComboPackPromotion Views

    private val comboPackPromotionTextClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder = event.holder as? ComboPackPromotionTextAdapterDelegate.ViewHolder ?: return
            // Skip clicks on a holder that is no longer bound to an adapter position, since its
            // configuration data may belong to a removed or recycled row.
            if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
            val data = viewHolder.configuration.data as? ComboPackPromotionTextUiModel ?: return
            // Navigate first and then dismiss the bottom sheet, so the sheet is closed whichever
            // page the view model opens.
            viewModel?.navigateToComboPackPromotionPage(data.id, data.swCode)
            hideBottomSheetDialog()
        }
    }

    private val comboPackPromotionImageClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder = event.holder as? ComboPackPromotionImageAdapterDelegate.ViewHolder ?: return
            if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
            val data = viewHolder.configuration.data as? ComboPackPromotionImageUiModel ?: return
            viewModel?.navigateToComboPackPromotionPage(data.id, data.swCode)
            hideBottomSheetDialog()
        }
    }

    // endregion

    // region Recommend Product Views

    private val recommendProductClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // The click can come from a child view inside a nested container, so the outermost
            // container holder is preferred and the event's own holder is the fallback.
            val viewHolder = (event.containerHolders.firstOrNull() ?: event.holder) as?
                    YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder ?: return
            if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return

            val clickViewId = event.view.id

            val data = viewHolder.configuration.data as? YouMayLikeItemUiModel ?: return
            val product = data.product

            viewModel?.run {
                // The clicked view id decides the action: like, similar, add to cart, or any other
                // part of the card, which opens the product page.
                when (clickViewId) {
                    R.id.ymnc_srp_item_like_button -> logRecommendProductItemLikeClickEvent(product)

                    R.id.ymnc_srp_item_similar_button -> {
                        openMonocleSimilarProductsPanel(this@ItemPageFragment, product)
                        logRecommendProductItemSimilarClickEvent(product)
                    }

                    R.id.ymnc_srp_item_add_to_cart_button -> {
                        shpAddToCartHelper.addToCart(product.id)
                    }

                    else -> if (this@ItemPageFragment.isValid()) {
                        navigateToRecommendProductPage(product)

                        // The click log carries the recommendation list's ccode, which is null
                        // when recommendProducts has not been loaded.
                        logRecommendProductItemClickEvent(product, recommendProducts?.ccode)
                    }
                }
            }
        }
    }

    private val recommendProductLongClickListener = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            val viewHolder = (event.containerHolders.firstOrNull() ?: event.holder) as?
                    YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder ?: return false
            // Unbound holders are rejected here as in the click listeners, and false lets the
            // event pass on.
            if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return false
            val data = viewHolder.configuration.data as? YouMayLikeItemUiModel ?: return false
            val product = data.product
            viewModel?.run {
                openMonocleSimilarProductsPanel(this@ItemPageFragment, product)

                logRecommendProductItemSimilarClickEvent(product)
            }

            // Returning true consumes the long click, so no normal click follows it; every early
            // exit above returns false and leaves the event unhandled.
            return true
        }
    }

    // endregion

    /**
     * Add a new anchor with corresponding title
     *
     * @param stringRes String resource for title
     * @param targetView Target view (section) for scrolling
     */
    private fun addAnchorTab(@StringRes stringRes: Int, targetView: View, colorResId: Int) {
        // Tabs can only be added while the fragment has a view, and calls made before it exists or
        // after it is destroyed are dropped.
        val rootView = view ?: return

        // lazy load anchorTabLayout
        if (anchorTabLayout == null) {
            initAnchorTabLayout(rootView)
        }

        anchorTabLayout?.addAnchorTab(stringRes, targetView, colorResId)

        // The layout is shown after every addition, which makes it visible as soon as the first
        // tab exists.
        showAnchorTabLayout(true)
    }

    private fun addComboPackPromotionView(container: ViewGroup, comboPackPromotion: ItemPageComboPackPromotion) {
        val viewHolder = ComboPackPromotionImageAdapterDelegate.ViewHolder(container)
        // The view holder is bound before its item view is added to the container, so the view is
        // filled when it first appears.
        viewHolder.bind(ComboPackPromotionImageUiModel.fromDataModel(requireContext(), comboPackPromotion))
        // The throttled listener ignores rapid repeat taps, so one tap opens the promotion page
        // only once.
        viewHolder.itemView.throttle.setOnClickListener { viewModel?.navigateToComboPackPromotionPage(comboPackPromotion.id, comboPackPromotion.swCode) }
        container.addView(viewHolder.itemView)
    }

}
