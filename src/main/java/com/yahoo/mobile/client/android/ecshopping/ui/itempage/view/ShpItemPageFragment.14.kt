package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSurfacePromotionAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageRecommendProductsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageRelatedCategoriesBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageRelevantPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageSimilarProductBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemButtonTransparentWithBubbleBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpRecommendSimilarItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRecommendProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRelatedCategories
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRelatedCategory
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageShipment.Fee
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageShipment.Type
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProducts
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpYouMayLikeItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import kotlin.math.roundToInt

@Suppress("TooManyFunctions")
class ShpItemPageFragment : ShpFragment() {

    // Recommend Products
    private var _bindingOfRecommendProducts: ShpLayoutItemPageRecommendProductsBinding? = null
    private var recommendProductsAdapter: ShpDelegationAdapter? = null

    // Related Categories
    private var _bindingOfRelatedCategory: ShpLayoutItemPageRelatedCategoriesBinding? = null

    // Relevant Promotion
    private var _bindingOfRelevantPromotion: ShpLayoutItemPageRelevantPromotionBinding? = null
    private var relevantPromotionAdapter: ShpSurfacePromotionAdapter? = null
    /**
     * Holds promotion ids whose display event has already been logged.
     */
    private val relevantPromotionDisplayLoggedSet: MutableSet<String> = mutableSetOf()

    // Similar Product
    private var _bindingOfSimilarProduct: ShpLayoutItemPageSimilarProductBinding? = null

    /**
     * Display events collected from every rendered section. Each entry pairs a container with the
     * logging it triggers.
     */
    private val displayEvents: MutableSet<ShpDisplayEvent> = mutableSetOf()

    private fun renderRecommendProducts(recommendProducts: ShpItemPageRecommendProducts?) {
        // A null section or a null product list renders nothing and leaves the section hidden.
        val listProduct = recommendProducts?.mncProducts ?: return
        if (listProduct.isNotEmpty()) {
            // The binding is inflated lazily on the first non-empty data and reused after that.
            if (_bindingOfRecommendProducts == null) {
                initRecommendProducts()
            }

            val list = buildList {
                for (mncProduct in listProduct) {
                    ShpYouMayLikeItemUiModel.fromDataModel(mncProduct)?.let { add(it) }
                }
            }
            // If no product converts to a UI model, return before showing the container or adding
            // its anchor tab. The binding may already be initialised at this point.
            if (list.isEmpty()) return

            recommendProductContainer.visibility = View.VISIBLE
            recommendProductsAdapter?.setData(list)

            addAnchorTab(
                R.string.shp_product_item_recommended_products,
                recommendProductContainer,
                2
            )
            displayEvents.add(
                ShpDisplayEvent(recommendProductContainer) {
                    // getter can be null
                    viewModel.recommendProducts?.let { viewModel.tracker.logRecommendProductDisplayEvent(it) }
                }
            )
        }
    }

    private fun renderRelatedCategories(relatedCategories: ShpItemPageRelatedCategories) {
        val categoryList = relatedCategories.categories
        if (categoryList.isEmpty()) return

        if (_bindingOfRelatedCategory == null) {
            initRelatedCategories()
        }

        relatedCategorySectionContainer.visibility = View.VISIBLE
        // Old buttons are cleared first, so rendering again does not stack duplicate category
        // buttons.
        relatedCategoryItemContainer.removeAllViews()
        for (category in categoryList) {
            val listButtonBinding =
                ShpListitemButtonTransparentWithBubbleBinding.inflate(
                    layoutInflater,
                    relatedCategoryItemContainer,
                    false
                )
            val categoryItem = listButtonBinding.root
            val name = listButtonBinding.listitemBtnDesc
            val count = listButtonBinding.listitemBtnSubDesc
            name.text = category.title
            // The sub-description is cleared, so no count is shown in the bubble.
            count.text = ""

            // The category rides on the view's tag, and the click handler reads it back from the
            // tapped view. A tag of any other type makes the click do nothing.
            categoryItem.tag = category
            categoryItem.setOnClickListener { tappedView ->
                (tappedView.tag as? ShpItemPageRelatedCategory)?.let { tappedCategory ->
                    viewModel.itemPageUseCase.navigateToRelatedCategoryPage(tappedCategory)
                    viewModel.tracker.logRelatedCategoryItemClickEvent(tappedCategory)
                }
            }
            relatedCategoryItemContainer.addView(categoryItem)
        }

        displayEvents.add(
            ShpDisplayEvent(relatedCategorySectionContainer) {
                // getter can be null
                viewModel.itemPageProduct?.let { viewModel.tracker.logCategoryPathDisplayEvent(it) }
            }
        )
    }

    private fun renderRelevantPromotion(relevantPromotions: List<ShpItemPagePromotion>) {
        if (relevantPromotions.isEmpty()) return

        if (_bindingOfRelevantPromotion == null) {
            initRelevantPromotion()
        }

        relevantPromotionContainer.visibility = View.VISIBLE
        // The adapter is built from the first list only. Later calls reuse it.
        if (relevantPromotionAdapter == null) {
            relevantPromotionAdapter = ShpSurfacePromotionAdapter(
                relevantPromotionRenderer(relevantPromotions, this),
            )
        }

        relevantPromotionViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                viewModel.tracker.logRelevantPromotionItemSwipeEvent()

                // The position indexes the list passed to this call, which the callback captures.
                val relevantPromotion = relevantPromotions[position]
                // Each promotion id logs its display event at most once. The set lives on the
                // fragment, so swiping back to a page, or rendering again, does not log it twice.
                if (!relevantPromotionDisplayLoggedSet.contains(relevantPromotion.id)) {
                    relevantPromotionDisplayLoggedSet.add(relevantPromotion.id)
                    viewModel.tracker.logRelevantPromotionItemDisplayEvent(relevantPromotion, position)
                }
            }
        })

        if (relevantPromotions.isNotEmpty()) {
            displayEvents.add(
                ShpDisplayEvent(relevantPromotionContainer) {
                    // The renderer returns a function, and the trailing call runs it when the
                    // container's display event fires.
                    relevantPromotionDisplayRenderer(relevantPromotions, this@ShpItemPageFragment)()
                }
            )
        }

        relevantPromotionViewPager.adapter = relevantPromotionAdapter

        // restore position, then clear it
        viewModel.relevantPromotionPosition.value?.let {
            relevantPromotionViewPager.setCurrentItem(it, false)
            viewModel.relevantPromotionPosition.value = null
        }
    }

    private fun renderShipment(product: ShpItemPageProduct) {
        val shipments = product.shipment ?: return

        if (shipments.hasShipments()) {
            // If hint has data, show hint section
            shipments.hint?.apply {
                // hint
                getDeliveryHintString(context)?.let { hint ->
                    if (hint.isNotEmpty()) {
                        deliveryTime.text = hint
                        deliveryHintView.visibility = View.VISIBLE

                        // disclaimer
                        disclaimer?.let { disclaimerText ->
                            if (disclaimerText.isNotEmpty()) {
                                // Inside the hint's apply block, a bare "disclaimer" means the
                                // hint's text. The qualifier is needed to reach the fragment's
                                // view.
                                this@ShpItemPageFragment.disclaimer.text = disclaimerText
                                this@ShpItemPageFragment.disclaimer.visibility = View.VISIBLE
                                disclaimerIcon.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

            // filter consecutive duplicate shipment types to avoid rendering duplicate shipment
            val filteredShipmentList = buildList {
                // Only adjacent repeats are dropped: types A, A, B, A become A, B, A. A type that
                // comes back later is still shown.
                var prevType: Type? = null
                for (shipment in shipments.shipments) {
                    if (shipment.type != prevType) {
                        prevType = shipment.type
                        add(shipment)
                    }
                }
            }

            val spannableBuilder = SpannableStringBuilder()
            // The separator starts empty and becomes a newline only after a shipment has been
            // written. This keeps a newline from leading the text.
            var spacingString = ""
            filteredShipmentList.forEach { shipment ->
                val feeType = shipment.fee.type ?: return@forEach

                spannableBuilder.append(spacingString)

                // A shipment with no type gets an empty title, so only its fee note is shown.
                val typeTitle = shipment.type?.title.orEmpty()
                when (feeType) {
                    Fee.Type.FREE -> {
                        spannableBuilder.append(typeTitle)

                        ShpStringUtils.appendSpanString(
                            spannableBuilder,
                            " ${getString(R.string.shp_delivery_free)}",
                            AbsoluteSizeSpan(getSp(12).roundToInt()),
                            ForegroundColorSpan(
                                requireContext().getStyledAttrs().getColor(R.attr.shpTextPrice)
                            )
                        )
                    }
                    Fee.Type.PRICE_LINE -> {
                        spannableBuilder.append(typeTitle)

                        ShpStringUtils.appendSpanString(
                            spannableBuilder,
                            " ${getString(R.string.shp_delivery_free_on, shipment.fee.freeShippingThreshold)}",
                            AbsoluteSizeSpan(getSp(12).roundToInt()),
                            ForegroundColorSpan(
                                requireContext().getStyledAttrs().getColor(R.attr.shpTextTertiary)
                            )
                        )
                    }
                    Fee.Type.FIXED -> {
                        spannableBuilder.append(typeTitle)

                        ShpStringUtils.appendSpanString(
                            spannableBuilder,
                            " ${getString(R.string.shp_delivery_on, shipment.fee.shippingFee)}",
                            AbsoluteSizeSpan(getSp(12).roundToInt()),
                            ForegroundColorSpan(
                                requireContext().getStyledAttrs().getColor(R.attr.shpTextTertiary)
                            )
                        )
                    }
                    Fee.Type.ETICKET -> {
                        spannableBuilder.append(typeTitle)
                    }
                    Fee.Type.UNDEFINED -> {
                        // UNDEFINED fees show the shipment's own title instead of its type title,
                        // and add no fee note.
                        spannableBuilder.append(shipment.title)
                    }
                    Fee.Type.PRODUCT_DETAIL_BASED -> {
                        spannableBuilder.append(typeTitle)

                        ShpStringUtils.appendSpanString(
                            spannableBuilder,
                            " ${getString(R.string.shp_ship_detail_based)}",
                            AbsoluteSizeSpan(getSp(12).roundToInt()),
                            ForegroundColorSpan(
                                requireContext().getStyledAttrs().getColor(R.attr.shpTextPrice)
                            )
                        )
                    }
                }
                spacingString = "\n"
            }

            binding.itemPageShipmentPayment.itemPageShipment.shipCost.text = spannableBuilder

            // show shipment section
            shipmentView.visibility = View.VISIBLE
            // The parent section is made visible as well. Otherwise the shipment view could stay
            // inside a hidden container.
            val parentView = shipmentView.parent
            (parentView as? View)?.visibility = View.VISIBLE
        }
    }

    /**
     * When similar product list data is coming
     * - set products to UI, showing only the first few of them
     * - if more products can be seen, allow showing all via similar page
     */
    private fun renderSimilarProduct(similarProducts: ShpItemPageSimilarProducts) {
        val similarProductList = similarProducts.products
        if (similarProductList.isEmpty()) return

        if (_bindingOfSimilarProduct == null) {
            initSimilarProduct()
        }

        // Old cards are cleared first, so rendering again does not duplicate them.
        similarProductListBox.removeAllViews()
        // Only firstFewProducts get cards, even when the full list is longer. The rest are
        // reachable only through the similar page.
        for (similarProduct in similarProducts.firstFewProducts) {
            val similarProductContainerBinding =
                ShpRecommendSimilarItemBinding.inflate(
                    layoutInflater,
                    similarProductContainer,
                    false
                )
            val similarProductCard = similarProductContainerBinding.root
            val productImage = similarProductContainerBinding.pagerItemRecommendImg
            val productPrice = similarProductContainerBinding.pagerItemProductPrice

            productImage.load(similarProduct.imgUrl)
            productPrice.text = similarProduct.price

            similarProductCard.tag = similarProduct
            similarProductCard.setOnClickListener { tappedView ->
                (tappedView.tag as? ShpItemPageSimilarProduct)?.let { tappedProduct ->
                    viewModel.itemPageUseCase.navigateToSimilarProductPage(tappedProduct)
                }
            }
            similarProductListBox.addView(similarProductCard)
        }

        // if more products can be seen, show similar page on header click
        if (similarProducts.shouldShowSeeMore) {
            similarProductMoreButton.visibility = View.VISIBLE
            similarProductHeader.setOnClickListener { showSimilarPage(similarProducts) }
        } else {
            similarProductMoreButton.visibility = View.GONE
            similarProductHeader.isClickable = false
        }
        similarProductContainer.visibility = View.VISIBLE

        displayEvents.add(
            ShpDisplayEvent(similarProductContainer) {
                viewModel.tracker.logSimilarProductDisplayEvent()
            }
        )
    }
}
