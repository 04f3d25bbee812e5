package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.ecshopping.adapters.SurfacePromotionAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRelatedCategories
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRelatedCategory
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageShipment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSimilarProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSimilarProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class ItemPageFragment : ECFragment() {
    internal var viewModel: ItemPageViewModel<*>? = null
    private val displayEvents: MutableSet<DisplayEvent> = mutableSetOf()
    private var shipmentView: ConstraintLayout? = null
    private var deliveryHintView: ConstraintLayout? = null
    private var deliveryTime: TextView? = null
    private var disclaimer: TextView? = null
    private var disclaimerIcon: ImageView? = null
    private var relatedCategorySectionContainer: LinearLayout? = null
    private var relatedCategoryItemContainer: LinearLayout? = null
    // Relevant Promotion Item
    private var relevantPromotionContainer: LinearLayout? = null
    private var relevantPromotionViewPager: ViewPager2? = null
    private var relevantPromotionAdapter: SurfacePromotionAdapter? = null
    private val relevantPromotionDisplayLoggedSet: MutableSet<String> = mutableSetOf()
    private var similarProductContainer: ViewGroup? = null
    private var similarProductHeader: ViewGroup? = null
    private var similarProductMoreButton: View? = null
    private var similarProductListBox: LinearLayout? = null

    private fun onRecommendProductsDisplayed(fragment: ItemPageFragment) {
        // Returns without logging when there is no view model or it has no recommended products.
        var recommendProducts = fragment.viewModel?.recommendProducts ?: return

        fragment.viewModel?.logRecommendProductDisplayEvent(recommendProducts)
    }

    private fun renderRelatedCategories(categories: ItemPageRelatedCategories) {

        val view = getView() ?: return

        val relatedCategories = categories.categories

        if (relatedCategories.isNullOrEmpty()) {
            return
        }

        // The views are looked up lazily, on the first render that has content; if the lookup
        // leaves the fields null, the guards below return without rendering.
        if (relatedCategorySectionContainer == null) {
            initRelatedCategories(view)
        }

        val relatedCategorySectionContainer = relatedCategorySectionContainer ?: return
        val relatedCategoryItemContainer = relatedCategoryItemContainer ?: return

        relatedCategorySectionContainer.visibility = View.VISIBLE

        // Existing rows are cleared first, so rendering again replaces the list instead of
        // appending to it.
        relatedCategoryItemContainer.removeAllViews()
        for (category in relatedCategories) {
            val item = LayoutInflater.from(context)
                .inflate(
                    R.layout.shp_listitem_button_transparent_with_bubble,
                    relatedCategoryItemContainer,
                    false
                )
            val desc = item.findViewById<TextView>(R.id.listitem_btn_desc)
            val subDesc = item.findViewById<TextView>(R.id.listitem_btn_sub_desc)
            desc.text = category.title
            // The sub-description is cleared because this shared layout has a second text line
            // that related categories do not use.
            subDesc.text = ""
            // Tag the item with its category so the click handler can read it back
            item.tag = category
            item.setOnClickListener { view ->
                (view.tag as? ItemPageRelatedCategory)?.let {
                    viewModel?.navigateToRelatedCategoryPage(it)
                    viewModel?.logRelatedCategoryItemClickEvent(it)
                }
            }

            relatedCategoryItemContainer.addView(item)
        }

        // Each render adds another display event; because displayEvents is a set, repeated renders
        // only collapse into one entry if DisplayEvent defines equality.
        displayEvents.add(
            DisplayEvent(relatedCategorySectionContainer) {
                // The category path display is logged against the current product, and nothing is
                // logged if there is no product yet.
                val product = viewModel?.itemPageProduct
                if (product != null) {
                    viewModel?.logCategoryPathDisplayEvent(product)
                }
            }
        )
    }

    private fun renderRelevantPromotion(relevantPromotions: List<ItemPagePromotion>) {
        if (relevantPromotions.isEmpty()) {
            return
        }

        val view = getView() ?: return

        if (relevantPromotionContainer == null) {
            initRelevantPromotion(view)
        }

        val relevantPromotionContainer = relevantPromotionContainer ?: return
        relevantPromotionContainer.visibility = View.VISIBLE

        // Only the first call creates the adapter, so a later call with a different promotion list
        // keeps the old items source.
        if (relevantPromotionAdapter == null) {
            relevantPromotionAdapter = SurfacePromotionAdapter(
                RelevantPromotionItemsSource(relevantPromotions, this)
            )
        }
        relevantPromotionViewPager?.apply {
            // A new page-change callback is registered on every call, so calling this again adds
            // another callback and each page change is logged once per registration.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    viewModel?.logRelevantPromotionItemSwipeEvent()
                    // Position indexes the list passed to this call, and the adapter is kept from
                    // the first call, so this assumes the list matches the one the adapter was
                    // created with.
                    val promotion = relevantPromotions[position]
                    // Each promotion id logs its display event at most once for this fragment,
                    // whether it is reached by swiping or through the container display event
                    // below.
                    if (!relevantPromotionDisplayLoggedSet.contains(promotion.id)) {
                        relevantPromotionDisplayLoggedSet.add(promotion.id)
                        viewModel?.logRelevantPromotionItemDisplayEvent(promotion, position)
                    }
                }
            })
        }

        // Always true here, because an empty list returns early above.
        if (relevantPromotions.isNotEmpty()) {
            displayEvents.add(
                DisplayEvent(relevantPromotionContainer) {
                    val promotion = relevantPromotions[0]
                    // Records the first promotion as logged, so swiping back to page 0 does not
                    // log it a second time.
                    relevantPromotionDisplayLoggedSet.add(promotion.id)
                    viewModel?.logRelevantPromotionItemDisplayEvent(promotion, 0)
                }
            )
        }

        // The adapter is attached after the callback has been registered.
        relevantPromotionViewPager?.adapter = relevantPromotionAdapter
    }

    private fun renderShipment(product: ItemPageProduct) {
        val shipments = product.shipment
        // With no shipment data, nothing in this section is shown, and the shipment view keeps
        // whatever visibility it had before.
        if (shipments == null || !shipments.hasShipments()) {
            return
        }

        val shipmentHint = shipments.hint
        if (shipmentHint != null) {
            val hintString = shipmentHint.getDeliveryHintString(context)
            val hintView = deliveryHintView
            // The hint row is shown only when the hint string is non-empty and the hint view
            // exists; the disclaimer is shown only inside that case, so a disclaimer never appears
            // without a visible hint.
            if (!hintString.isNullOrEmpty() && hintView != null) {
                deliveryTime?.text = hintString
                hintView.visibility = View.VISIBLE

                val disclaimerText = shipmentHint.disclaimer
                if (!disclaimerText.isNullOrEmpty()) {
                    disclaimer?.text = disclaimerText
                    disclaimer?.visibility = View.VISIBLE
                    disclaimerIcon?.visibility = View.VISIBLE
                }
            }
        }

        val shippingAttrList = mutableListOf<ItemPageShipment>()
        // Folds the shipments into shippingAttrList, keeping a shipment only when its type differs
        // from the one just before it. This collapses consecutive runs of the same type and not
        // repeats that are further apart: types A, A, B, A give A, B, A. The result of the fold is
        // not used; the accumulator only carries the last seen type.
        shipments.shipments.fold<ItemPageShipment, ItemPageShipment.Type?>(null) { lastShippingType, shipment ->
            if (shipment.type != lastShippingType) {
                shippingAttrList.add(shipment)
                shipment.type
            } else {
                lastShippingType
            }
        }

        // Empty before the first appended entry and "\n" after it, so entries are separated by
        // newlines and there is no leading or trailing break.
        var linebreak = ""
        val ssb = SpannableStringBuilder()

        shippingAttrList.forEach {
            // A shipment whose fee type is null is skipped entirely, before its separator is
            // appended, so no blank line is left for it.
            val feeType = it.fee.type ?: return@forEach
            ssb.append(linebreak)

            val typeString = it.type?.title ?: ""
            when (feeType) {
                ItemPageShipment.Fee.Type.PRODUCT_DETAIL_BASED -> {
                    ssb.append(typeString)
                    ShpStringUtils.appendSpanString(
                        ssb,
                        " ${getString(R.string.shp_ship_detail_based)}",
                        AbsoluteSizeSpan(ViewUtils.spToPx(context, 12.toFloat())),
                        ForegroundColorSpan(
                            getStyledAttrs(requireContext()).getColor(
                                R.attr.shpTextPrice
                            )
                        )
                    )
                }
                ItemPageShipment.Fee.Type.FREE -> {
                    ssb.append(typeString)
                    ShpStringUtils.appendSpanString(
                        ssb,
                        " ${getString(R.string.shp_delivery_free)}",
                        AbsoluteSizeSpan(ViewUtils.spToPx(context, 12.toFloat())),
                        ForegroundColorSpan(
                            getStyledAttrs(requireContext()).getColor(
                                R.attr.shpTextPrice
                            )
                        )
                    )
                }
                ItemPageShipment.Fee.Type.PRICE_LINE -> {
                    ssb.append(typeString)
                    ShpStringUtils.appendSpanString(
                        ssb,
                        " ${getString(R.string.shp_delivery_free_on, it.fee.freeShippingThreshold)}",
                        AbsoluteSizeSpan(ViewUtils.spToPx(context, 12.toFloat())),
                        ForegroundColorSpan(
                            getStyledAttrs(requireContext()).getColor(
                                R.attr.shpTextTertiary
                            )
                        )
                    )
                }
                ItemPageShipment.Fee.Type.FIXED -> {
                    ssb.append(typeString)
                    ShpStringUtils.appendSpanString(
                        ssb,
                        " ${getString(R.string.shp_delivery_on, it.fee.shippingFee)}",
                        AbsoluteSizeSpan(ViewUtils.spToPx(context, 12.toFloat())),
                        ForegroundColorSpan(
                            getStyledAttrs(requireContext()).getColor(
                                R.attr.shpTextTertiary
                            )
                        )
                    )
                }
                // An UNDEFINED fee shows the shipment's own title in place of its type title, with
                // no fee suffix.
                ItemPageShipment.Fee.Type.UNDEFINED -> ssb.append(it.title)
                ItemPageShipment.Fee.Type.ETICKET -> ssb.append(typeString)
                else -> {
                    // nothing
                }
            }
            // Set after any entry whose fee type was present, including one that the else branch
            // left without text.
            linebreak = "\n"
        }

        shipmentView?.findViewById<TextView>(R.id.ship_cost)?.text = ssb
        shipmentView?.visibility = View.VISIBLE
        (shipmentView?.parent as? View)?.visibility = View.VISIBLE
    }

    private fun renderSimilarProduct(products: ItemPageSimilarProducts) {
        val view = getView() ?: return

        val productList = products.products
        if (productList.isNullOrEmpty()) {
            return
        }

        if (similarProductContainer == null) {
            initSimilarProduct(view)
        }

        val similarProductContainer = similarProductContainer ?: return

        // Previous product tiles are removed, so repeated renders replace them rather than
        // stacking them.
        similarProductListBox?.removeAllViews()
        // Only the first few products are inflated; the header's see-more action leads to the full
        // list.
        products.getFirstFewProducts().forEach { product ->
            val itemBox = LayoutInflater.from(context).inflate(
                R.layout.shp_recommend_similar_item,
                similarProductListBox,
                false
            ) as ViewGroup
            val itemImage =
                itemBox.findViewById<ECSuperImageView>(R.id.pager_item_recommend_img)
            val itemPrice =
                itemBox.findViewById<TextView>(R.id.pager_item_product_price)
            itemImage.load(product.imgUrl)
            itemPrice.text = product.price

            itemBox.tag = product
            itemBox.setOnClickListener {
                (it.tag as? ItemPageSimilarProduct)?.let {
                    viewModel?.navigateToSimilarProductPage(it)
                }
            }

            similarProductListBox?.addView(itemBox)
        }

        if (products.shouldShowSeeMore) {
            similarProductMoreButton?.visibility = View.VISIBLE
            // The header becomes the see-more click target only when more products exist;
            // otherwise it is made non-clickable.
            similarProductHeader?.setOnClickListener {
                viewModel?.navigateToSimilarProductsPage(products)
            }
        } else {
            similarProductMoreButton?.visibility = View.GONE
            // Setting isClickable to false does not remove a listener set by an earlier render.
            // Calling setOnClickListener later would make the header clickable again.
            similarProductHeader?.isClickable = false
        }

        similarProductContainer.visibility = View.VISIBLE

        displayEvents.add(
            DisplayEvent(similarProductContainer) {
                viewModel?.logSimilarProductsDisplayEvent()
            }
        )
    }
}
