package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.r18.ShpRestrictedActivityController
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid

/**
 * Item page screen that renders one product from many independent LiveData sources, each guarded
 * separately.
 */
@Suppress("TooManyFunctions", "LargeClass")
class ShpItemPageFragment : ShpFragment() {

    internal var bottomSheetDialog: Dialog? = null
    /**
     * The adult alert opens only while this is false, so a repeated product emission does not
     * relaunch it once the flag is set.
     */
    private var isAdultSettingActivityStarted = false

    @Suppress("LongMethod", "ComplexMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initChildViews()

        viewModel.emptyInfoLiveData.observe(viewLifecycleOwner) { emptyInfo ->
            if (emptyInfo == null) return@observe
            renderEmptyView(emptyInfo)
        }

        viewModel.itemPageProductLiveData.observe(viewLifecycleOwner) { itemPageProduct ->
            if (!isValid()) return@observe

            // The loading view is hidden on every emission, including a null product, so a failed
            // load does not leave it spinning.
            loadingView.visibility = View.INVISIBLE

            // A null product hides the content and skips all rendering below.
            if (itemPageProduct == null) {
                contentContainer.visibility = View.GONE
                return@observe
            }

            // A redirect replaces this page: it pops itself, pushes the target right away, and
            // renders nothing from this product.
            itemPageProduct.redirectFragment?.let {
                popFragment()
                pushFragmentImmediate(it)
                return@observe
            }

            contentContainer.visibility = View.VISIBLE

            // The alert is shown only when the product needs it, restricted content is still
            // locked, and it has not already been started.
            if (itemPageProduct.shouldShowAdultAlert &&
                !ShpRestrictedActivityController.isUnlockedRestrictedContent() &&
                !isAdultSettingActivityStarted
            ) {
                showAdultSettingActivity()
            }

            renderPromotionBanner(itemPageProduct)
            renderSpecThumbnail(itemPageProduct)
            renderProductInfo(itemPageProduct)
            renderAffiliateDiscountInfo(itemPageProduct)

            renderStoreInfo(itemPageProduct)
            renderStoreModule(itemPageProduct)
            renderPredictionPointHint(itemPageProduct)
            renderProductId(itemPageProduct)
            renderProductBrand(itemPageProduct)
            renderSpec(itemPageProduct)
            renderShipment(itemPageProduct)
            renderPayment(itemPageProduct)
            renderCharacter(itemPageProduct.character)

            renderBottomBar(itemPageProduct)

            renderStoreFeatureCue(itemPageProduct)

            renderFlagshipFeatureCue(itemPageProduct)

            renderPolicyAnnouncement(itemPageProduct)
            renderProductRelatedInfoContainer()
        }

        viewModel.productImagesLiveData.observe(viewLifecycleOwner) { productImages ->
            if (productImages == null) return@observe
            renderProductImage(productImages, 0, 0)
        }

        viewModel.specialOfferLiveData.observe(viewLifecycleOwner) { specialOffer ->
            if (specialOffer == null || !isValid()) return@observe
            renderCouponOffer(specialOffer)
            renderActivityPromotionOffers(specialOffer.activityPromotionOffers)
            renderMarketingContentOffers(specialOffer.marketingContentOffers)

            // An open bottom sheet is refreshed with the new offers. A closed or absent one is
            // left as is.
            bottomSheetDialog?.let {
                if (it.isShowing) {
                    refreshBottomSheet()
                }
            }
        }

        viewModel.promisesLiveData.observe(viewLifecycleOwner) { promises ->
            if (promises == null || !isValid()) return@observe
            renderPromise(promises)
        }

        viewModel.addOnLiveData.observe(viewLifecycleOwner) { addOn ->
            if (addOn == null || !isValid()) return@observe
            renderAddonPCDIY(addOn)
            renderAddonSpecial(addOn)
        }

        viewModel.creditCardPromotionLiveData.observe(viewLifecycleOwner) { cardPromotion ->
            if (cardPromotion == null || !isValid()) return@observe
            renderCreditCardPromotion(cardPromotion)
        }

        viewModel.creditCardAdsLiveData.observe(viewLifecycleOwner) { cardAds ->
            if (cardAds == null || !isValid()) return@observe
            renderCreditCard(cardAds)
        }

        viewModel.coBrandedCardPromotionLiveData.observe(viewLifecycleOwner) { coBrandedCardPromotion ->
            if (coBrandedCardPromotion == null || !isValid() ||
                coBrandedCardPromotion.promoContent.isNullOrEmpty()
            ) {
                return@observe
            }
            renderCoBrandedCardPromotion(coBrandedCardPromotion)
        }

        viewModel.productTagsLiveData.observe(viewLifecycleOwner) { productTagGroup ->
            if (productTagGroup == null || !isValid()) return@observe
            renderProductTags(productTagGroup)
        }

        viewModel.flashSaleProductLiveData.observe(viewLifecycleOwner) { flashSaleProduct ->
            if (flashSaleProduct == null || !isValid()) return@observe
            renderFlashSaleBelt(flashSaleProduct)
        }

        viewModel.limitedTimeSaleLiveData.observe(viewLifecycleOwner) { limitedTimeSale ->
            if (limitedTimeSale == null || !isValid()) return@observe
            renderLimitedTimeSaleBelt(limitedTimeSale)
        }

        viewModel.isProductInWishListLiveData.observe(viewLifecycleOwner) { isProductInWishList ->
            addToWishListButton.isEnabled = true
            isProductInWishList?.let {
                addToWishListButton.setLiked(it)
            }
        }

        viewModel.similarProductsLiveData.observe(viewLifecycleOwner) { similarProducts ->
            if (similarProducts == null || similarProducts.firstFewProducts.isEmpty() || !isValid()) {
                return@observe
            }
            renderSimilarProduct(similarProducts)
        }

        viewModel.itemPageUseCase.flagshipLiveData.observe(viewLifecycleOwner) { flagship ->
            if (flagship == null || !isValid()) return@observe
            renderFlagShipEntrance(flagship)
        }

        viewModel.relatedCategoriesLiveData.observe(viewLifecycleOwner) { relatedCategories ->
            if (relatedCategories == null || !isValid()) return@observe
            renderRelatedCategories(relatedCategories)
        }

        viewModel.longDescriptionLiveData.observe(viewLifecycleOwner) { longDescWebContent ->
            if (longDescWebContent == null || !isValid()) return@observe

            renderProductDetailWebView(longDescWebContent)

            // The detail is rendered only if the product is already loaded. Otherwise only the web
            // content is shown here.
            viewModel.itemPageProduct?.let { renderProductDetail(it) }

            // The product observer also calls this, because either the product or the long
            // description can arrive first.
            renderProductRelatedInfoContainer()
        }

        viewModel.comboPackPromotionLiveData.observe(viewLifecycleOwner) { promotions ->
            if (promotions == null || !isValid()) return@observe

            renderComboPackPromotion(promotions)
        }

        viewModel.relevantPromotionLiveData.observe(viewLifecycleOwner) { promotions ->
            if (promotions == null || !isValid()) return@observe
            renderRelevantPromotion(promotions)
        }

        viewModel.recommendProductsLiveData.observe(viewLifecycleOwner) { recommendProducts ->
            if (recommendProducts == null || recommendProducts.mncProducts.isEmpty() || !isValid()) {
                return@observe
            }
            renderRecommendProducts(recommendProducts)
        }

        viewModel.itemToItemUiModelLiveData.observe(viewLifecycleOwner) { itemToItemUiModels ->
            if (!isValid()) return@observe
            renderItemToItemSection(itemToItemUiModels!!)
        }

        ShpDataCacheManager.getInstance().cartLiveData.observe(
            viewLifecycleOwner,
            { shoppingCart -> shoppingCartCountView.setCount(shoppingCart?.totalCount ?: 0) }
        )

        viewModel.fragmentNavigationLiveEvent.observe(viewLifecycleOwner) { fragmentNavigator ->
            fragmentNavigator ?: return@observe
            fragmentNavigator.navigate(activity)
        }

        initGiftsAndSpecialOffers()

        // These run after every observer is registered. If loadData delivers a value
        // synchronously, setting them afterwards would undo what the observers set, such as hiding
        // the loading view.
        loadingView.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        contentContainer.visibility = View.VISIBLE
        viewModel.itemPageUseCase.loadData(viewModel.itemPageArgs)
    }
}
