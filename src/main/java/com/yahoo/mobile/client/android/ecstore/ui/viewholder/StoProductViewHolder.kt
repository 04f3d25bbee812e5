/*
 * Binds an ECProduct to a product card in a RecyclerView list, filling in whichever of the
 * optional child views the inflated layout contains. The constructor looks up every child view
 * once. The view type then picks large or small card behaviour for the image source, title lines,
 * price hiding and buyer counts. bindTo is the single entry point, running a fixed sequence of
 * show steps that each handle their own views. The action type switches the card between favourite
 * mode and cart mode, which decides the buttons and ad decorations shown. Clicks are registered
 * with the event hub at construction, and receivers tell the buttons apart with the id-check
 * helpers.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton
import com.yahoo.mobile.client.android.ecstore.ui.ItemCardReviewLayout
import com.yahoo.mobile.client.android.ecstore.util.ColorUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.numberStringWithComma
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.load
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * viewType is kept to choose large or small card handling and is also passed on to the review
 * layout.
 */
abstract class StoProductViewHolder(
    view: View,
    private val viewType: ECConstants.ListViewType
) : RecyclerView.ViewHolder(view) {
    /**
     * ADD_TO_FAVORITE shows the favourite button and ad decorations; ADD_TO_CART hides them and
     * may show add-to-cart or find-similar, depending on the product status.
     */
    enum class ActionType { ADD_TO_FAVORITE, ADD_TO_CART }

    /**
     * These lookups are nullable so one holder serves layouts that omit any of these views; each
     * show step skips views that are absent.
     */
    private val storeName: TextView? = view.findViewById(R.id.listitem_productlist_store_name)
    private val title: TextView? = view.findViewById(R.id.listitem_productlist_title)
    private val price: TextView? = view.findViewById(R.id.listitem_productlist_price)
    private val image: ECSuperImageView? = view.findViewById(R.id.listitem_productlist_image)
    /**
     * Unlike its neighbours, this view is dereferenced without a null check in showRestrictedMask,
     * so layouts used with this holder need restricted_item_mask.
     */
    private val restrictedMask = view.findViewById<View>(R.id.restricted_item_mask)
    private val location: TextView? = view.findViewById(R.id.listitem_productlist_location)
    private val storeRating: TextView? = view.findViewById<TextView>(R.id.listitem_productlist_store_rating)
    private val favoriteButton: AddProductCollectionButton? = view.findViewById(R.id.favorite_button)
    private val buyers: TextView? = view.findViewById(R.id.listitem_productlist_buyers)
    private val storeNameRow: View? = view.findViewById(R.id.listitem_productlist_store_namerow)
    private val priceTag: TextView? = view.findViewById(R.id.listitem_productlist_price_tag)
    private val lowestPrice: TextView? = view.findViewById(R.id.listitem_productlist_lowest_price)
    private val adHighlightView: View? = view.findViewById(R.id.ad_highlight_background)
    private val adTagView: TextView? = view.findViewById<TextView>(R.id.ad_tag)
    /**
     * Reached with safe calls in the show and click helpers, but addToCartButton returns it as a
     * non-null View.
     */
    private val addToCartBtn = view.findViewById<ImageButton>(R.id.addtocart_button)
    private val findSimilarButton = view.findViewById<Button>(R.id.find_similar_button)
    private val itemCardReviewLayout: ItemCardReviewLayout? = view.findViewById(R.id.item_card_review_layout)

    /**
     * Only these two view types get special handling; any other type leaves both flags false.
     */
    private val isLargeCard = viewType == ECConstants.ListViewType.LIST_VIEW_TYPE_LARGE
    private val isSmallCard = viewType == ECConstants.ListViewType.LIST_VIEW_TYPE_SMALL

    /**
     * The card is registered for both clicks and long clicks, and each button only when the layout
     * has it, so all their events go through the event hub.
     */
    init {
        eventHub {
            addToCartBtn?.let { setClickableViews(addToCartBtn) }
            findSimilarButton?.let { setClickableViews(findSimilarButton) }
            setClickableViews(itemView)
            setLongClickableViews(itemView)
        }
    }

    /**
     * With only a product, the defaults give a multi-line-title card in favourite mode with no
     * store name row and no category colouring.
     */
    fun bindTo(
        product: ECProduct,
        collection: ECCityDistrictCollection? = null,
        isCategoryColored: Boolean = false,
        showStoreNameRow: Boolean = false,
        isSingleLineTitle: Boolean = false,
        actionType: ActionType = ActionType.ADD_TO_FAVORITE
    ) {
        showLocation(product, collection)
        showImage(product)
        showRestrictedMask(product)
        showLikeButton(product)
        showTitle(product, isSingleLineTitle)
        showPrice(product, showStoreNameRow, isSingleLineTitle)
        showStoreNameAndRating(product, showStoreNameRow, isCategoryColored)
        showAds(product, actionType)
        showFavoriteButton(actionType)
        showAddToCartButton(product, actionType)
        showFindSimilarButton(product, actionType)
        showReviewInfo(product)
    }

    private fun showLocation(product: ECProduct, collection: ECCityDistrictCollection?) {
        ViewUtils.setProductLocation(location, product, collection)
    }

    private fun showImage(product: ECProduct) {
        image?.apply {
            // Large cards always load the large image; other sizes load the image chosen by
            // network speed and also pass isAdult to load.
            if (isLargeCard) {
                load(product.largeMainImage)
            } else {
                load(product.mainImageUponNetworkSpeed, product.isAdult)
            }
        }
    }

    private fun showRestrictedMask(product: ECProduct) {
        restrictedMask.isVisible = product.isAdult
    }

    private fun showLikeButton(product: ECProduct) {
        favoriteButton?.setProduct(product)
    }

    private fun showTitle(product: ECProduct, isSingleLineTitle: Boolean) {
        title?.apply {
            text = product.name
            // Only a large card with a single-line title lowers minLines to 1; otherwise minLines
            // stays as the layout or an earlier bind left it.
            if (isLargeCard && isSingleLineTitle) {
                minLines = 1
            }
        }
    }

    private fun showPrice(
        product: ECProduct,
        showStoreNameRow: Boolean,
        isSingleLineTitle: Boolean
    ) {
        // The price is only filled in when all three price views exist, since setProductPrice
        // takes them as non-null.
        if (price != null && lowestPrice != null && priceTag != null) {
            ViewUtils.setProductPrice(
                product,
                price,
                lowestPrice,
                priceTag
            )
            // An invisible price still takes space. Example: a large card with showStoreNameRow
            // true and isSingleLineTitle false, whose price setProductPrice left invisible, gets
            // it collapsed to GONE.
            if ((isLargeCard || isSmallCard) && price.isInvisible && showStoreNameRow && !isSingleLineTitle) {
                price.visibility = View.GONE
            }
        }
    }

    private fun showStoreNameAndRating(
        product: ECProduct,
        showStoreNameRow: Boolean,
        isCategoryColored: Boolean
    ) {
        val store: ECStore? = product.store
        storeName?.apply { text = store?.storeName }
        storeRating?.apply { text = store?.ratingAvg }

        // Colour is applied only when getCategoryTextColor returns non-zero for the product's
        // l1CategoryId; a zero result leaves the current colours.
        if(isCategoryColored) {
            val categoryColor = ColorUtils.getCategoryTextColor(product.l1CategoryId)
            if (categoryColor != 0) {
                storeName?.setTextColor(categoryColor)
                // mutate() gives this view's background its own drawable state, so the colour
                // filter does not tint other views sharing the same resource.
                storeRating?.background = storeRating?.background?.mutate()?.apply {
                    colorFilter = PorterDuffColorFilter(
                        categoryColor,
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
            }
        }

        // The store name row and the buyer count are exclusive: showing the row hides buyers, and
        // hiding it may show buyers.
        if (showStoreNameRow) {
            storeNameRow?.visibility = View.VISIBLE
            storeName?.visibility = View.VISIBLE
            storeRating?.visibility = View.VISIBLE
            buyers?.visibility = View.GONE
        } else {
            storeNameRow?.visibility = View.GONE
            storeName?.visibility = View.GONE
            storeRating?.visibility = View.GONE

            buyers?.apply {
                // For view types other than large or small, the buyers text and visibility are
                // left untouched.
                if (isLargeCard || isSmallCard) {
                    // A null or non-numeric scSaleRank parses to 0.0 and hides the view; for
                    // example "1200" becomes the comma-formatted number followed by the purchased
                    // string.
                    val buyersCount = product.scSaleRank?.toDoubleOrNull() ?: 0.0
                    if (buyersCount <= 0) {
                        text = ""
                        visibility = View.GONE
                    } else {
                        text = String.format("%s%s",
                            buyersCount.numberStringWithComma(),
                            string(R.string.sto_people_purchased))
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun showReviewInfo(product: ECProduct) {
        itemCardReviewLayout?.setReviewInfo(product.rating, product.ratingCount, viewType)
    }

    private fun showAds(product: ECProduct, actionType: ActionType) {
        val ads = product.ads
        val ad = product.ad
        // There are three cases: an ads object in favourite mode sets both highlight and tag, a
        // non-empty ad string in favourite mode shows the recommend tag, and anything else clears
        // both, which covers every cart-mode card.
        if (ads != null && actionType == ActionType.ADD_TO_FAVORITE) {
            adHighlightView?.apply {
                if (ads.needHighlightBackground()) {
                    setBackgroundColor(color(R.color.sto_ad_highlight_color))
                } else {
                    setBackgroundColor(color(android.R.color.transparent))
                }
            }

            adTagView?.apply {
                if (ads.needDisplayTag()) {
                    ads.adTag?.apply {
                        if (isNotEmpty()) {
                            text = this
                            visibility = View.VISIBLE
                        }
                    }
                } else {
                    visibility = View.GONE
                }
            }
        } else if (!ad.isNullOrEmpty() && actionType == ActionType.ADD_TO_FAVORITE) {
            adTagView?.apply {
                text = context.getString(R.string.sto_ad_tag_recommend)
                visibility = View.VISIBLE
            }
        } else {
            adHighlightView?.setBackgroundColor(
                color(android.R.color.transparent)
            )
            adTagView?.visibility = View.GONE
        }
    }

    private fun showAddToCartButton(product: ECProduct, actionType: ActionType) {
        addToCartBtn?.apply {
            // Add-to-cart shows only in cart mode with productStatusType 1; find-similar needs
            // status 2, so at most one of the two is visible.
            when (actionType) {
                ActionType.ADD_TO_CART ->
                    visibility = if (product.productStatusType == 1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                else -> visibility = View.GONE
            }
        }
    }

    private fun showFindSimilarButton(product: ECProduct, actionType: ActionType) {
        findSimilarButton?.apply {
            visibility = if (actionType == ActionType.ADD_TO_CART && product.productStatusType == 2) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    private fun showFavoriteButton(actionType: ActionType) {
        // The favourite button is hidden in cart mode and shown in every other mode.
        favoriteButton?.visibility = if (actionType == ActionType.ADD_TO_CART) View.GONE else View.VISIBLE
    }

    val addToCartButton: View
        get() = addToCartBtn

    /**
     * If the layout has no add-to-cart button, the null id never equals viewId, so this returns
     * false.
     */
    fun isClickOnAddToCartButton(@IdRes viewId: Int) = viewId == addToCartBtn?.id

    fun isClickOnFindSimilarButton(@IdRes viewId: Int) = viewId == findSimilarButton?.id

    fun setOnProductCollectionEventListener(listener: AddProductCollectionButton.OnProductCollectionEventListener?) {
        favoriteButton?.setOnProductCollectionEventListener(listener)
    }
}
