package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageItemToItemBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageSimilarProductBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageStoreModuleBinding
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlashSaleBeltView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpLimitedTimeSaleBeltView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpLoadingView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpOverscrollSquareViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.ShpOverscrollableViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.ShpStrikeoutTextView
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpGiftHeaderUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpGiftItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.ecshopping.webview.ShpNestedWebView
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.urlEncode
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.deeplink.MNCDeepLinkParser
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

// Item page fragment. Holds the cached binding backing fields for the
// similar-product and store-module layouts, and the accessors that pull
// individual views out of the item page bindings. It also builds the brand
// search URL and the list of gift entries for the bottom sheet.
class ShpItemPageFragment : ShpFragment() {

    private var _bindingOfSimilarProduct: ShpLayoutItemPageSimilarProductBinding? = null
    private var _bindingOfStoreModule: ShpLayoutItemPageStoreModuleBinding? = null

    /**
     * Both getters throw a NullPointerException while their backing field is null, so they may
     * only be read after the binding has been assigned and before it is cleared.
     */
    private val bindingOfSimilarProduct get() = _bindingOfSimilarProduct!!
    private val bindingOfStoreModule get() = _bindingOfStoreModule!!

    /**
     * Each accessor below reads through its binding on every access and keeps no view reference,
     * so it is only valid while that binding is set.
     */
    private val emptyView: LinearLayout
        get() = binding.emptyContent.root

    private val emptyTextView: TextView
        get() = binding.emptyContent.noResultText

    private val loadingView: ShpLoadingView
        get() = binding.itemPageLoadingViewLayout.loadingView

    private val collapsingToolbarLayout: ShpCollapsingToolbarLayout
        get() = binding.itemPageCollapsingToolbar

    private val imagePagerContainer: ShpOverscrollSquareViewPager
        get() = binding.itemPageProductImage

    /**
     * This is the scrollable view inside the overscroll container, not the container itself.
     */
    private val imagePager: ShpOverscrollableViewPager
        get() = imagePagerContainer.overscrollView

    private val productName: TextView
        get() = binding.brief.name.productitemProductName

    private val priceRow: ConstraintLayout
        get() = binding.brief.productitemPriceRow.root

    private val currentPrice: TextView
        get() = binding.brief.productitemPriceRow.productitemCurrentPrice

    /**
     * Backed by the market price view of the price row.
     */
    private val onlinePrice: ShpStrikeoutTextView
        get() = binding.brief.productitemPriceRow.productitemMarketPrice

    private val priceHint: TextView
        get() = binding.brief.productitemPriceRow.productitemPriceHint

    private val predictionPointHint: TextView
        get() = binding.brief.itemPagePredictionPointHint

    private val productRelatedInfoContainer: LinearLayout
        get() = binding.itemPageRelatedInfo.root

    private val multiProductDetailView: LinearLayout
        get() = binding.itemPageRelatedInfo.itemPageMultiProductDetail.root

    private val productBrand: AppCompatTextView
        get() = binding.itemPageRelatedInfo.itemPageProductBrand.itemPageProductBrandText

    private val productBrandContainer: ConstraintLayout
        get() = binding.itemPageRelatedInfo.itemPageProductBrand.root

    private val paymentView: ConstraintLayout
        get() = binding.itemPageShipmentPayment.itemPagePayment.root

    private val contentContainer: NestedScrollView
        get() = binding.itemPageMainContent

    private val marketingContentOffersContainer: ComposeView
        get() = binding.itemPageMarketingContentOffer

    private val relevantPromotionContainer: LinearLayout
        get() = bindingOfRelevantPromotion.productitemRelevantPromotionsContainer

    private val creditCardComposeView: ComposeView
        get() = binding.itemPageCreditCardAds

    private val flashBeltView: ShpFlashSaleBeltView
        get() = bindingOfFlashBelt.root

    private val limitedTimeSaleBeltView: ShpLimitedTimeSaleBeltView
        get() = bindingOfLimitedTimeSaleBelt.root

    private val recommendProductContainer: LinearLayout
        get() = bindingOfRecommendProducts.productitemRecommendContainer

    private val recommendProductsRecyclerView: RecyclerView
        get() = bindingOfRecommendProducts.productitemRecommendProducts

    private val comboPackPromotionSectionContainer: LinearLayout
        get() = bindingOfComboPackPromotion.root

    private val comboPackPromotionItemContainer: LinearLayout
        get() = bindingOfComboPackPromotion.comboPackPromotionItems

    private val productTagsSectionContainer: LinearLayout
        get() = bindingOfProductTags.root

    private val productTagsItemContainer: FlexboxLayout
        get() = bindingOfProductTags.productitemProductTags

    private val relatedCategorySectionContainer: LinearLayout
        get() = bindingOfRelatedCategory.root

    private val relatedCategoryItemContainer: LinearLayout
        get() = bindingOfRelatedCategory.itemPageRelatedCategories

    private val policyAnnouncementContainer: LinearLayout
        get() = bindingOfPolicyAnnouncement.productitemPolicyAnnouncementContainer

    private val coBrandedCardPromotion: ConstraintLayout
        get() = bindingOfCoBrandedCardPromotion.itemPageCobrandedCardPromotionContainer

    private val qnaChatView: TextView
        get() = binding.itemPageBottomBar.productitemQnaChat

    private val promotionBanner: ConstraintLayout
        get() = bindingOfPromotionBanner.root

    private val promotionBannerImage: ECSuperImageView
        get() = bindingOfPromotionBanner.crossPromotionImage

    private val promotionBannerTitle: TextView
        get() = bindingOfPromotionBanner.crossPromotionTitle

    private val promotionBannerDuration: TextView
        get() = bindingOfPromotionBanner.crossPromotionActivityTime

    private val productId: AppCompatTextView
        get() = binding.itemPageRelatedInfo.itemPageProductId.itemPageProductIdText

    private val productIdContainer: ConstraintLayout
        get() = binding.itemPageRelatedInfo.itemPageProductId.root

    private val disclaimer: AppCompatTextView
        get() = binding.itemPageShipmentPayment.itemPageDeliveryHint.disclaimer

    private val disclaimerIcon: ImageView
        get() = binding.itemPageShipmentPayment.itemPageDeliveryHint.icInfo

    private val deliveryTime: AppCompatTextView
        get() = binding.itemPageShipmentPayment.itemPageDeliveryHint.deliveryTime

    private val deliveryHintView: ConstraintLayout
        get() = binding.itemPageShipmentPayment.itemPageDeliveryHint.root

    private val promiseView: ConstraintLayout
        get() = binding.itemPagePromise.root

    private val productDetailView: ConstraintLayout
        get() = binding.itemPageRelatedInfo.itemPageProductDetail.root

    private val creditCardPromotionView: ConstraintLayout
        get() = binding.itemPageShipmentPayment.itemPageCreditCardPromotion.root

    private val bottomBar: LinearLayout
        get() = binding.itemPageBottomBar.root

    /**
     * This returns the whole item-to-item binding rather than a single view, so callers reach its
     * children through it.
     */
    private val itemToItemContainer: ShpLayoutItemPageItemToItemBinding
        get() = binding.itemPageHotItemToItem

    private val productDetailWebView: ShpNestedWebView
        get() = binding.productDetails.productitemProductDetailsWebview

    private val productDetailContainer: ConstraintLayout
        get() = binding.productDetails.productitemProductDetailsContainer

    private val productDetailButton: MaterialButton
        get() = binding.productDetails.productitemProductDetailsButton

    private val characterTextView: TextView
        get() = bindingOfCharacter.itemPageCharacters

    /**
     * The trimmed brand is used twice: as the plain query and, after the fixed prefix, as the
     * filter value. The prefix and brand are encoded together as one string, so for a brand of "
     * Acme " both p and flt carry "Acme" with no surrounding spaces.
     */
    private fun getBrandQueryUrl(brand: String): String {
        val trimmedBrand = brand.trim()
        val encBrand = trimmedBrand.urlEncode()
        val encProperty = "品牌_$trimmedBrand".urlEncode()
        // The property parameter comes from MNCProperty.Sas, so the URL always targets that search
        // property whatever the brand.
        return "https://tw.buy.yahoo.com/search/product?property=${MNCProperty.Sas.value}&p=$encBrand&flt=$encProperty"
    }

    /**
     * The conditions are not built directly. They come from parsing the URL from getBrandQueryUrl,
     * so any change to that URL's parameters changes the search conditions returned here.
     */
    private fun getConditionDataForBrand(brand: String): MNCSearchConditionData {
        val queryUrl = getBrandQueryUrl(brand)
        return MNCDeepLinkParser().parse(queryUrl).conditionData
    }

    /**
     * Order of the list: each optional gift group as a header followed by its available gifts, in
     * source order, then the fixed gift section last.
     */
    private fun getGiftBottomSheetItems(product: ShpItemPageProduct): List<ShpUiModel<Any>> {
        return buildList<ShpUiModel<Any>> {
            // Every optional group gets a header, even when none of its gifts is available and
            // nothing follows it.
            product.availableGifts.optionalGifts.forEach { gifts ->
                add(
                    ShpGiftHeaderUiModel(
                        getString(
                            R.string.shp_product_item_gift_added_selected_gifts,
                            gifts.maxSelectableGift ?: 0
                        )
                    )
                )
                // Unavailable gifts are dropped here, but their group header above has already
                // been added.
                gifts.gifts.filter { it.isAvailable }
                    .forEach {
                        add(ShpGiftItemUiModel.fromDataModel(it))
                    }
            }

            // The check is on the unfiltered list, so the header is added even if every gift in it
            // is unavailable. An empty list adds neither header nor items.
            if (product.availableGifts.gift.gifts.isNotEmpty()) {
                add(ShpGiftHeaderUiModel(getString(R.string.shp_product_item_gift_added_gifts)))
                product.availableGifts.gift.gifts.filter { it.isAvailable }
                    .forEach {
                        add(ShpGiftItemUiModel.fromDataModel(it))
                    }
            }
        }
    }
}
