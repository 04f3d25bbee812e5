/*
 * Fills one promotion listing row from a PromotionProduct and the trial cart. It shows the
 * promotion text, the title (prefixed with the product id in debug builds), the current price and
 * the market price. It also sets the quantity picker and builds an image pager from the product's
 * images and its variants' images. Taps on pager pages are forwarded to the image container, which
 * the event hub tracks as clickable along with the row and picker buttons. bindViewHolder fills
 * the data, onAttachedToWindow links the indicator to the pager, and updateSelectedVariants
 * refreshes only the picker count.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.adapters.SquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.SquareViewPagerAdapter.SquareViewPagerItem
import com.yahoo.mobile.client.android.ecshopping.adapters.SquareViewPagerAdapter.SquareViewPagerItemType
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Variant
import com.yahoo.mobile.client.android.ecshopping.ui.QuantityPickerUnfold
import com.yahoo.mobile.client.android.ecshopping.ui.SquareViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.trial.PromotionProductsTrialCart
import com.yahoo.mobile.client.android.ecshopping.ui.viewpagerindicator.ViewPagerIndicator
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class PromotionProductViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.shp_item_promotion_products_product)) {
    private val promotionTextView = itemView.findViewById<TextView>(R.id.promotion_text)
    private val productNameView = itemView.findViewById<TextView>(R.id.buy_free_one_product_name)
    private val productImageView = itemView.findViewById<View>(R.id.buy_free_one_image_container)
    private val imageViewPager = itemView.findViewById<SquareViewPager>(R.id.buy_free_one_image_pager)
    private val imageViewPagerIndicator = itemView.findViewById<ViewPagerIndicator>(R.id.buy_free_one_image_pager_indicator)
    private val priceView = itemView.findViewById<TextView>(R.id.buy_free_one_price)
    private val originalPriceView = itemView.findViewById<TextView>(R.id.buy_free_one_original_price)
    private val quantityPicker = itemView.findViewById<QuantityPickerUnfold>(R.id.buy_free_one_quantity_picker)

    /**
     * Created once per holder and reused across binds; each bind replaces its list through
     * setDataList.
     */
    private val imagePagerAdapter : SquareViewPagerAdapter = ProductImageAdapter(productImageView)

    init {
        // Registers the row, image container and both picker buttons with the event hub so their
        // clicks reach the listing's handlers.
        eventHub {
            setClickableViews(
                itemView,
                productImageView,
                quantityPicker.increaseButton,
                quantityPicker.decreaseButton
            )
        }
    }

    /**
     * Collects pages in order: every non-null listing-quality image of the product, then one image
     * per variant. For example, two product images and three variants with images give five pages.
     */
    private fun displayImagePager(product: PromotionProduct) {
        val imageDataList = arrayListOf<SquareViewPagerItem>()

        if (product.hasImage()) {
            product.imageSet?.forEach { imageSet ->
                imageSet?.listingQualityImage?.let { image ->
                    imageDataList.add(SquareViewPagerItem(
                        SquareViewPagerItemType.IMAGE,
                        listOfNotNull(image.url)
                    ))
                }
            }
        }

        // Each variant contributes only its first image
        if (product.hasVariants()) {
            product.variants.forEach { variant: Variant ->
                variant.imageSet?.takeIf { it -> it.isNotEmpty() }?.get(0)?.listingQualityImage?.let {
                    image -> imageDataList.add(SquareViewPagerItem(
                        SquareViewPagerItemType.IMAGE,
                        listOfNotNull(image.url)
                    ))
                }
            }
        }
        imagePagerAdapter.setDataList(imageDataList)
        // Only exactly one page hides the indicator; INVISIBLE keeps its layout space, and an
        // empty list still shows it.
        imageViewPagerIndicator.visibility = if (imagePagerAdapter.count == 1) View.INVISIBLE else View.VISIBLE
        // Reassigning the adapter and resetting to page 0 makes a recycled row start on its new
        // product's first image.
        imageViewPager.adapter = imagePagerAdapter
        imageViewPager.currentItem = 0
    }

    fun bindViewHolder(product: PromotionProduct, trialCart: PromotionProductsTrialCart) {
        promotionTextView.text = product.promotionText
        productNameView.text = product.title
        // For example, id 123 and title "Tea" display as "(123)Tea".
        if (ECShoppingApplication.isDebug) {
            productNameView.text = "(${product.id})${product.title}"
        }

        displayImagePager(product)
        priceView.text = ShpStringUtils.getPrice(product.currentPrice)
        // The struck-out market price appears only when it differs from the current price.
        if (product.currentPrice == product.marketPrice) {
            originalPriceView.visibility = View.GONE
        } else {
            originalPriceView.visibility = View.VISIBLE
            originalPriceView.text = ShpStringUtils.getPrice(product.marketPrice)
        }
        // The count comes from the trial cart by product id, and the upper bound comes from the
        // purchase limit for the cart's delivery type.
        quantityPicker.value = trialCart.getSpecCount(product.id)
        quantityPicker.maxValue = product.getPurchaseLimit(trialCart.trialDeliveryType)
    }

    fun onAttachedToWindow() {
        // Called apart from bindViewHolder; it ties the indicator to the pager so it follows page
        // changes.
        imageViewPagerIndicator.setupWithViewPager(imageViewPager)
    }

    fun updateSelectedVariants(product: PromotionProduct, trialCart: PromotionProductsTrialCart) {
        // Leaves text, images and prices as they are and re-reads only the cart count.
        quantityPicker.value = trialCart.getSpecCount(product.id)
    }

    private class ProductImageAdapter(private val targetView: View) : SquareViewPagerAdapter() {
        /**
         * One listener is shared by all pages, and callOnClick runs the image container's own
         * click listener.
         */
        private val onViewClicked: View.OnClickListener = View.OnClickListener { targetView.callOnClick() }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The base adapter builds the page; only a View result gets the forwarding listener.
            return super.instantiateItem(container, position).also { view ->
                if (view is View) {
                    view.setOnClickListener(onViewClicked)
                }
            }
        }
    }
}
