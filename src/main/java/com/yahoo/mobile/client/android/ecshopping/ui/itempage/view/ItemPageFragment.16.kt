package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.ui.BadgeView
import com.yahoo.mobile.client.android.ecshopping.ui.LoadingView
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.r18.RestrictedActivityController
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton

// onViewCreated wires the page's view model live data to the view and then
// asks the view model to load the page data.
class ItemPageFragment : ECFragment() {

    companion object {
        @JvmStatic
        fun newInstance(viewModelClass: Class<out ItemPageViewModel<*>>, itemPageArgs: ItemPageArgument): ItemPageFragment =
            ItemPageFragment().apply {
                // The view model class travels as its canonical name string, so anything that
                // reads it back must resolve classes by canonical name; a local or anonymous class
                // has none and would put null here.
                arguments = bundleOf(
                    ARG_VIEW_MODEL_CLASS_NAME to viewModelClass.canonicalName,
                    ARG_ITEM_PAGE_ARGS to itemPageArgs,
                    ARG_BLACK_STATUS_BAR to true
                )
                // Item pages never show the tab bar.
                setIsShowTabBar(false)
            }
    }

    private var contentContainer: NestedScrollView? = null
    private var shoppingCartView: FrameLayout? = null
    private var loadingView: LoadingView? = null
    private var emptyView: View? = null

    var viewModel: ItemPageViewModel<*>? = null

    private var itemPageArgs: ItemPageArgument? = null

    private var bottomSheetDialog: Dialog? = null

    private var addToWishListButton: MNCLikeButton? = null


    private var isAdultSettingActivityStarted: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel?.getEmptyInfoLiveData()?.observe(viewLifecycleOwner) { info ->
            if (info == null) {
                return@observe
            }
            renderEmptyView(info)
        }
        viewModel?.getItemPageProductLiveData()?.observe(viewLifecycleOwner) { itemPageProduct ->
            if (!isValid) {
                return@observe
            }

            // The spinner is hidden on every valid emission, including a null product, so a failed
            // load never leaves it spinning.
            loadingView?.visibility = View.INVISIBLE

            // A null product hides the content and leaves the empty state to the empty-info
            // observer.
            if (itemPageProduct == null) {
                contentContainer?.visibility = View.GONE
                return@observe
            }

            val redirectFragment = itemPageProduct.redirectFragment
            if (redirectFragment != null) {
                popFragment()
                pushFragmentImmediate(redirectFragment)
                // A redirect replaces this page rather than stacking on it: the current fragment
                // is popped first, so back navigation skips the redirected item page. Nothing else
                // is rendered for this product.
                return@observe
            } else {
                contentContainer?.visibility = View.VISIBLE
            }

            if (itemPageProduct.shouldShowAdultAlert) {
                // The adult settings screen is opened at most once per flag value; without the
                // isAdultSettingActivityStarted check, every new product emission would launch it
                // again while content is still locked.
                if (!RestrictedActivityController.isUnlockedRestrictedContent() && !isAdultSettingActivityStarted) {
                    showAdultSettingActivity()
                }
            }

            renderPromotionBanner(itemPageProduct)
            renderSpecThumbnail(itemPageProduct)
            renderProductInfo(itemPageProduct)
            renderAffiliateDiscountInfo(itemPageProduct)
            renderStoreInfo(itemPageProduct)
            renderStoreModule(itemPageProduct)
            renderPredictionPointHint(itemPageProduct)
            renderProductId(itemPageProduct)
            renderSpec(itemPageProduct)
            renderShipment(itemPageProduct)
            renderPayment(itemPageProduct)
            renderCharacter(itemPageProduct.character)
            renderBottomBar(itemPageProduct)
            renderNotifyMeWhenStartButton(itemPageProduct.isInNotifyMeWhenStartReminder)
            renderStoreFeatureCue(itemPageProduct)
            renderFlagshipFeatureCue(itemPageProduct)
            renderPolicyAnnouncement(itemPageProduct)
            renderProductRelatedInfoContainer()
        }
        viewModel?.productImagesLiveData?.observe(viewLifecycleOwner) { itemPageProductImages ->
            if (itemPageProductImages == null) {
                return@observe
            }
            renderProductImage(itemPageProductImages, 0, 0)
        }
        viewModel?.specialOfferLiveData?.observe(viewLifecycleOwner) { itemPageSpecialOffer ->
            if (itemPageSpecialOffer == null || !isValid) {
                return@observe
            }
            renderSpecialOffer(itemPageSpecialOffer)

            // The bottom sheet shows special-offer data, so an open sheet is refreshed to match
            // the new offer instead of waiting until it is reopened.
            if (bottomSheetDialog != null && bottomSheetDialog!!.isShowing) {
                refreshBottomSheet()
            }

        }
        viewModel?.promisesLiveData?.observe(viewLifecycleOwner) { itemPagePromises ->
            if (itemPagePromises == null || !isValid) {
                return@observe
            }
            renderPromise(itemPagePromises)
        }
        viewModel?.addOnLiveData?.observe(viewLifecycleOwner) { itemPageAddon ->
            if (itemPageAddon == null || !isValid) {
                return@observe
            }
            renderAddonPCDIY(itemPageAddon)
            renderAddonSpecial(itemPageAddon)

        }
        viewModel?.giftsLiveData?.observe(viewLifecycleOwner) {itemPageGifts ->
            if (itemPageGifts == null || !isValid) {
                return@observe
            }
            renderGift(itemPageGifts)
        }

        viewModel?.creditCardPromotionLiveData?.observe(viewLifecycleOwner) { itemPageCreditCardPromotion ->
            if (itemPageCreditCardPromotion == null || !isValid) {
                return@observe
            }
            renderCreditCardPromotion(itemPageCreditCardPromotion)
        }
        viewModel?.creditCardAdsLiveData?.observe(viewLifecycleOwner) { creditCardAds ->
            if (creditCardAds == null || !isValid) {
                return@observe
            }
            renderCreditCard(creditCardAds)
        }
        viewModel?.coBrandedCardPromotionLiveData?.observe(viewLifecycleOwner, Observer {
            if (it == null || !isValid) {
                return@Observer
            }

            // A co-branded card promotion with no promo content is skipped so an empty block is
            // never shown.
            if (it.promoContent.isNullOrEmpty()) {
                return@Observer
            }
            renderCoBrandedCardPromotion(it)
        })
        viewModel?.productTagsLiveData?.observe(viewLifecycleOwner) { productTags ->
            if (productTags == null || !isValid) {
                return@observe
            }
            renderProductTags(productTags)
        }
        viewModel?.flashSaleProductLiveData?.observe(viewLifecycleOwner) { flashSaleProduct ->
            if (flashSaleProduct == null || !isValid) {
                return@observe
            }
            renderFlashSaleBelt(flashSaleProduct)
        }
        viewModel?.limitedTimeSaleLiveData?.observe(viewLifecycleOwner) { itemPageLimitedTimeSale ->
            if (itemPageLimitedTimeSale == null || !isValid) {
                return@observe
            }
            renderLimitedTimeSaleBelt(itemPageLimitedTimeSale)
        }
        viewModel?.isProductInWishListLiveData?.observe(viewLifecycleOwner) { like ->
            addToWishListButton?.isEnabled = true
            if (like == null) {
                return@observe
            }
            addToWishListButton?.setLiked(like)
        }
        viewModel?.similarProductsLiveData?.observe(viewLifecycleOwner) { similarProducts ->
            if (similarProducts == null || similarProducts.firstFewProducts.isNullOrEmpty() || !isValid) {
                return@observe
            }
            renderSimilarProduct(similarProducts)
        }
        viewModel?.relatedCategoriesLiveData?.observe(viewLifecycleOwner) { itemPageRelatedCategories ->
            if (itemPageRelatedCategories == null || !isValid) {
                return@observe
            }
            renderRelatedCategories(itemPageRelatedCategories)
        }
        viewModel?.longDescriptionLiveData?.observe(viewLifecycleOwner) { longDescription ->
            if (longDescription == null || !isValid) {
                return@observe
            }
            // The detail section is rebuilt from the last product held by the view model, because
            // the long description can arrive after the product has been rendered; if no product
            // is held yet, only the web view is filled.
            renderProductDetailWebView(longDescription)
            viewModel?.itemPageProduct?.let { renderProductDetail(it) }
            renderProductRelatedInfoContainer()
        }
        viewModel?.comboPackPromotionLiveData?.observe(viewLifecycleOwner) { itemPageComboPackPromotions ->
            if (itemPageComboPackPromotions == null || !isValid) {
                return@observe
            }
            renderComboPackPromotion(itemPageComboPackPromotions)
        }
        viewModel?.relevantPromotionLiveData?.observe(viewLifecycleOwner) { relevantPromotions ->
            if (relevantPromotions == null || !isValid) {
                return@observe
            }
            renderRelevantPromotion(relevantPromotions)
        }
        viewModel?.recommendProductsLiveData?.observe(viewLifecycleOwner) { output ->
            if (output == null || output.mncProducts.isNullOrEmpty() || !isValid) {
                return@observe
            }
            renderRecommendProducts(output)
        }
        ECDataCacheManager.getInstance().getCartLiveData().observe(viewLifecycleOwner) { cartCount ->
            if (shoppingCartView == null || shoppingCartView?.findViewById<BadgeView>(R.id.menu_shopping_cart_count) == null) {
                return@observe
            }

            shoppingCartView!!
                .findViewById<BadgeView?>(R.id.menu_shopping_cart_count)
                ?.count = cartCount?.totalCount ?: 0
        }

        viewModel?.fragmentNavigationLiveEvent?.observe(viewLifecycleOwner) {
            if (it == null) {
                return@observe
            }
            // Navigation events run against the current activity, which may be null if the
            // fragment is detached.
            it.navigate(activity)
        }

        // Initial state before loading: spinner on, empty view off, content visible underneath.
        // Observers are registered first so results from loadData land in views that are already
        // wired.
        loadingView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        contentContainer?.visibility = View.VISIBLE

        // Nothing is loaded when no item page arguments are set, and the page stays on its loading
        // state.
        itemPageArgs?.let { itemPageArgs ->
            viewModel?.loadData(itemPageArgs)
        }
    }

}

private const val ARG_VIEW_MODEL_CLASS_NAME = "view_model_class_name"
private const val ARG_ITEM_PAGE_ARGS = "argument"
private const val ARG_BLACK_STATUS_BAR = "blackStatusBar"
