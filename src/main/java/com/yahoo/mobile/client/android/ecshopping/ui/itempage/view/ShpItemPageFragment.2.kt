package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSpecialOfferAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpComboPackPromotionImageAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpComboPackPromotionTextAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpYouMayLikeItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.ToastBottomMargin
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpProductAddonsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ShpItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ShpItemPageViewModelFactory
import com.yahoo.mobile.client.android.ecshopping.ui.r18.ShpRestrictedActivityController
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpComboPackPromotionImageUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpComboPackPromotionTextUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpYouMayLikeItemUiModel
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperCookiesRefreshListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.monocle.R

import kotlinx.coroutines.flow.MutableStateFlow as StateFlowFactory
import kotlinx.coroutines.sync.Mutex

class ShpItemPageFragment : ShpFragment() {

    /**
     * The factory runs on first access of viewModel, and requireArguments() throws if the fragment
     * was created without arguments.
     */
    internal val viewModel: ShpItemPageViewModel by viewModels {
        ShpItemPageViewModelFactory(
            arguments = requireArguments(),
            callback = ::pushFragment
        )
    }

    private val productTagClickListener = View.OnClickListener {
        viewModel.itemPageUseCase.openTagWebPage(this)
    }

    private var productDetailWebViewExpandHeight = -2

    private val policyAnnouncementClickListener = View.OnClickListener {
        viewModel.itemPageUseCase.openPolicyBottomSheet()
    }

    private val bottomSheetCloseClickListener = View.OnClickListener {
        hideBottomSheetDialog()
    }

    private val scrollYEventStateFlow = StateFlowFactory(0)
    internal val displayEvents = mutableSetOf<ShpDisplayEvent>()

    internal val relevantPromotionDisplayLoggedSet = mutableSetOf<String>()

    private val restrictedActivityController = ShpRestrictedActivityController(this)

    internal val mutex = Mutex()

    /**
     * Lazy, so it is created on first use; the add-to-cart helper below receives this same
     * instance.
     */
    internal val toastBottomMargin by lazy { ToastBottomMargin.AboveBottomBar() }

    private val shpAddToCartHelper by lazy { ShpAddToCartHelper(this, toastBottomMargin) }

    private val specialOfferClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            // Clicks on a recycled or detached holder, or on a holder of another adapter type, are
            // ignored.
            if (holder !is ShpSpecialOfferAdapter.SpecialOfferViewHolder ||
                holder.bindingAdapterPosition == RecyclerView.NO_POSITION
            ) {
                return
            }

            val data = holder.configuration.data
            if (data !is ShpItemPageSpecialOffer.SpecialOffer) return

            interactWithSpecialOffer(data)
        }
    }

    private val cookieRefreshListener = object : ECSuperCookiesRefreshListener {
        override fun onCookiesRefreshSuccess(isTokenRefreshed: Boolean) {
            // User-related data is reloaded only when the token actually changed, and only if a
            // product is already loaded; otherwise there is nothing to refresh.
            if (isTokenRefreshed) {
                viewModel.itemPageProduct?.let { productItem ->
                    viewModel.itemPageUseCase.loadUserRelateData(productItem)
                }
            }
        }
    }

    private val addonViewClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // Nothing happens when the product or its addon is null. The click is logged after the
            // addons page has been pushed.
            viewModel.itemPageProduct?.addon?.run {
                showAddonsPage(this)
                viewModel.tracker.logAddonClickEvent()
            }
        }

        private fun showAddonsPage(addon: ShpItemPageAddon) {
            val bottomBarActionUseCase = viewModel.bottomBarActionUseCase
            val fragment = ShpProductAddonsFragment.newInstance(addon).apply {
                // The selection is written back onto the same addon instance passed to the page,
                // so later reads of the product's addon see it.
                onAddonsFragmentListener = ShpProductAddonsFragment.OnAddonsFragmentListener { selectedAddons ->
                    addon.selectedAddons = selectedAddons
                }
                // Buy-now and add-to-cart both route to the same addToCart call with the spec
                // chooser result. The button flags are read once, when the page is built.
                setBottomBar(
                    bottomBarActionUseCase.showBuyNowButton.value,
                    bottomBarActionUseCase.showAddToCartButton.value,
                    bottomBarActionUseCase.showReplenishNotifyButton.value,
                    bottomBarActionUseCase.showNotifyMeWhenStartButton.value,
                    bottomBarActionUseCase.isTurnOnNotifyMeWhenStart,
                    { specChooserResult -> this@ShpItemPageFragment.addToCart(specChooserResult) },
                    { specChooserResult -> this@ShpItemPageFragment.addToCart(specChooserResult) },
                    { this@ShpItemPageFragment.viewModel.bottomBarActionUseCase.onReplenishmentNotify() },
                    { this@ShpItemPageFragment.viewModel.bottomBarActionUseCase.onNotifyMeWhenStart() }
                )
            }
            pushFragment(fragment)
        }

    }

    private val bottomSheetCoBrandedCardPromotionClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Without a product or a co-branded promotion the sheet stays open. A null promoUrl
            // still hides the sheet and logs the click, but opens nothing.
            val product = viewModel.itemPageProduct ?: return
            val promotion = product.coBrandedCardPromotion ?: return
            hideBottomSheetDialog()
            promotion.promoUrl?.let { runDeepLink(it) }
            viewModel.tracker.logCoBrandedCardPromotionClickEvent()
        }
    }

    private val bottomSheetCreditCardPromotionClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val data = event.holder.configuration.data as? ShpCreditCardPromotionUiModel ?: return
            hideBottomSheetDialog()
            runDeepLink(data.promoUrl)
            viewModel.tracker.logCreditCardPromotionClickEvent()
        }
    }

    internal val promiseClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            viewModel.itemPageUseCase.openPromiseBottomSheet()
        }
    }

    private val comboPackPromotionTextClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            if (holder !is ShpComboPackPromotionTextAdapterDelegate.ViewHolder ||
                holder.bindingAdapterPosition == RecyclerView.NO_POSITION
            ) {
                return
            }

            val data = holder.configuration.data as? ShpComboPackPromotionTextUiModel ?: return
            // The combo-pack page is requested first and the sheet is hidden afterwards.
            viewModel.itemPageUseCase.navigateToComboPackPromotionPage(data.id, data.swCode)
            hideBottomSheetDialog()
        }
    }

    private val comboPackPromotionImageClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            if (holder !is ShpComboPackPromotionImageAdapterDelegate.ViewHolder ||
                holder.bindingAdapterPosition == RecyclerView.NO_POSITION
            ) {
                return
            }

            val data = holder.configuration.data as? ShpComboPackPromotionImageUiModel ?: return
            viewModel.itemPageUseCase.navigateToComboPackPromotionPage(data.id, data.swCode)
            hideBottomSheetDialog()
        }
    }

    private val recommendProductClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Clicks on nested views report the item through its container holder.
            val holder = event.containerHolders.firstOrNull() ?: event.holder
            // A holder with NO_POSITION has been removed or not yet bound, so its configuration
            // data may be stale and the click is dropped.
            if (holder !is ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder ||
                holder.bindingAdapterPosition == RecyclerView.NO_POSITION
            ) {
                return
            }

            val viewId = event.view.id
            val data = holder.configuration.data as? ShpYouMayLikeItemUiModel ?: return
            val product = data.product
            // The like, similar and add-to-cart buttons are matched by view id; every other view
            // inside the item counts as a click on the whole item.
            when (viewId) {
                R.id.ymnc_srp_item_like_button -> {
                    viewModel.tracker.logRecommendProductItemLikeClickEvent(product)
                }
                R.id.ymnc_srp_item_similar_button -> {
                    viewModel.itemPageUseCase.openMonocleSimilarProductsPanel(this@ShpItemPageFragment, product)
                    viewModel.tracker.logRecommendProductItemSimilarClickEvent(product)
                }
                R.id.ymnc_srp_item_add_to_cart_button -> {
                    shpAddToCartHelper.addToCart(productId = product.id)
                }
                else -> {
                    // Navigation and its tracking both run only while the fragment is valid, so a
                    // click arriving after teardown neither navigates nor logs.
                    if (isValid) {
                        viewModel.itemPageUseCase.navigateToProductPage(product)
                        viewModel.tracker.logRecommendProductItemClickEvent(product = product, buyerCountryCode = viewModel.recommendProducts?.ccode)
                    }
                }
            }
        }
    }

    private val recommendProductLongClickListener = object : OnViewHolderLongClickListener {
        // Returning true consumes the long press so it does not also fire as a regular click;
        // every early exit returns false and leaves the event unhandled.
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            val holder = event.containerHolders.firstOrNull() ?: event.holder
            if (holder !is ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder ||
                holder.bindingAdapterPosition == RecyclerView.NO_POSITION
            ) {
                return false
            }

            val data = holder.configuration.data as? ShpYouMayLikeItemUiModel ?: return false
            val product = data.product

            viewModel.itemPageUseCase.openMonocleSimilarProductsPanel(this@ShpItemPageFragment, product)
            viewModel.tracker.logRecommendProductItemSimilarClickEvent(product)
            return true
        }
    }

    /**
     * Registered in a property initializer so the launcher exists before the fragment reaches
     * STARTED, which the Activity Result API requires. Any result code other than the add-to-cart
     * one is ignored, including a cancelled slider.
     */
    private val imageSliderLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == ShpSliderActivity.INTENT_IMAGE_SLIDE_RESULT_ADD_TO_CART) {
            viewModel.bottomBarActionUseCase.showAddToCart {
                viewModel.addToCart(isBuyNow = false)
            }
        }
    }

}
