/*
 * Binds one ECProduct to a product list row or card whose layout may lack any of the looked-up
 * views, so every field is nullable and each step skips views that are absent. The view type fixed
 * at construction decides large- or small-card behaviour such as image size, title lines, price
 * collapsing and the buyers count. bindTo runs a fixed sequence of show steps, each setting its
 * own views from the product and the caller's flags. ActionType switches the row between favourite
 * mode and add-to-cart mode, which decides the ad styling and which of the two buttons is shown.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import com.yahoo.mobile.client.android.ecstore.utils.StringUtils.getNumberStringWithComma
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton
import com.yahoo.mobile.client.android.ecstore.ui.ItemCardReviewLayout
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView
import com.yahoo.mobile.client.android.ecstore.util.ColorUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Common ViewHolder for showing an [ECProduct] on a list.
 */
open class ProductViewHolder(view: View, private val viewType: ECConstants.ListViewType) : BaseViewHolder(view) {

    private val storeName: TextView? = view.findViewById(R.id.listitem_productlist_store_name)
    private val title: TextView? = view.findViewById(R.id.listitem_productlist_title)
    private val price: TextView? = view.findViewById(R.id.listitem_productlist_price)
    private val image: StoImageView? = view.findViewById(R.id.listitem_productlist_image)
    private val location: TextView? = view.findViewById(R.id.listitem_productlist_location)
    private val storeRating: TextView? = view.findViewById(R.id.listitem_productlist_store_rating)
    private val favoriteButton: AddProductCollectionButton? = view.findViewById(R.id.favorite_button)
    private val buyers: TextView? = view.findViewById(R.id.listitem_productlist_buyers)
    private val storeNameRow: View? = view.findViewById(R.id.listitem_productlist_store_namerow)
    private val priceTag: TextView? = view.findViewById(R.id.listitem_productlist_price_tag)
    private val lowestPrice: TextView? = view.findViewById(R.id.listitem_productlist_lowest_price)
    private val adHighlightView: View? = view.findViewById(R.id.ad_highlight_background)
    private val adTagView: TextView? = view.findViewById(R.id.ad_tag)
    private val addToCartBtn: ImageButton? = view.findViewById(R.id.addtocart_button)
    private val itemCardReviewLayout: ItemCardReviewLayout? = view.findViewById(R.id.item_card_review_layout)

    /**
     * Derived once from viewType; a type that is neither large nor small skips the card-only
     * branches below.
     */
    private val isLargeCard = viewType == ECConstants.ListViewType.LIST_VIEW_TYPE_LARGE
    private val isSmallCard = viewType == ECConstants.ListViewType.LIST_VIEW_TYPE_SMALL

    /**
     * Each call sets the row from the product and flags passed in; the defaults give a
     * favourite-mode row with no store name and no category colouring.
     */
    fun bindTo(
        product: ECProduct,
        cityDistrictCollection: ECCityDistrictCollection? = null,
        enableStoreNameAndRatingColor: Boolean = false,
        showStoreName: Boolean = false,
        enableSameItemHeight: Boolean = false,
        sourceType: String? = "items",
        actionType: ActionType = ActionType.ADD_TO_FAVORITE
    ) {
        showLocation(product, cityDistrictCollection)
        showImage(product)
        showLikeButton(product, sourceType)
        showTitle(product, enableSameItemHeight)
        showPrice(product, showStoreName, enableSameItemHeight)
        showStoreNameAndRating(product, showStoreName, enableStoreNameAndRatingColor)
        showAds(product, actionType)
        showFavoriteButton(actionType)
        showAddToCartButton(product, actionType)
        showReviewInfo(product)
    }

    /**
     * The add-to-cart button is registered alongside the row only when the layout has one.
     */
    override fun getClickableViews() = addToCartBtn?.let { arrayOf(itemView, it) } ?: arrayOf(itemView)

    override fun getLongClickableViews() = arrayOf(itemView)

    fun setOnProductCollectionEventListener(listener: AddProductCollectionButton.OnProductCollectionEventListener?) {
        favoriteButton?.setOnProductCollectionEventListener(listener)
    }

    /**
     * Three cases: an ads object in favourite mode sets highlight and tag from its flags;
     * otherwise a non-empty ad string in favourite mode shows the recommend tag and leaves the
     * highlight as it is; anything else, including every add-to-cart row, clears the highlight and
     * hides the tag.
     */
    private fun showAds(product: ECProduct, actionType: ActionType) {
        val ads = product.ads
        val ad = product.ad
        val adHighlightView = adHighlightView
        val adTagView = adTagView

        // apply ads and highlight in the list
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
                    val adTagStr = ads.adTag
                    if (!adTagStr.isNullOrEmpty()) {
                        text = adTagStr
                        visibility = View.VISIBLE
                    }
                } else {
                    visibility = View.GONE
                }
            }
        } else if (!ad.isNullOrEmpty()&& actionType == ActionType.ADD_TO_FAVORITE) {
            adTagView?.apply {
                text = context.getString(R.string.sto_ad_tag_recommend)
                visibility = View.VISIBLE
            }
        } else {
            adHighlightView?.setBackgroundColor(color(android.R.color.transparent))
            adTagView?.isVisible = false
        }
    }

    /**
     * Hidden only in add-to-cart mode, so the favourite and cart buttons are not shown together.
     */
    private fun showFavoriteButton(actionType: ActionType) {
        favoriteButton?.run {
            isVisible = actionType != ActionType.ADD_TO_CART
        }
    }

    /**
     * Large cards load the large image; all other types take the image chosen by network speed.
     */
    private fun showImage(product: ECProduct) {
        image?.run {
            if (isLargeCard) {
                load(product.largeMainImage)
            } else {
                load(product.mainImageUponNetworkSpeed)
            }
        }
    }

    private fun showLikeButton(product: ECProduct, sourceType: String?) {
        favoriteButton?.setProductWithSourceType(product, sourceType)
    }

    private fun showLocation(
        product: ECProduct,
        districtCollection: ECCityDistrictCollection?
    ) {
        ViewUtils.setProductLocation(location, product, districtCollection)
    }

    /**
     * Runs only when all three price views exist, since ViewUtils needs them together.
     */
    private fun showPrice(product: ECProduct, showStoreName: Boolean, enableSameItemHeight: Boolean) {
        if (price != null && lowestPrice != null && priceTag != null) {
            ViewUtils.setProductPrice(product, price, lowestPrice, priceTag)
            // If ViewUtils left the price INVISIBLE on a large or small card that shows the store
            // name, the price is collapsed to GONE so it stops reserving space, unless items must
            // keep equal height.
            if ((isLargeCard || isSmallCard) && price.visibility == View.INVISIBLE &&
                showStoreName && !enableSameItemHeight
            ) {
                price.visibility = View.GONE
            }
        }
    }

    private fun showReviewInfo(product: ECProduct) {
        itemCardReviewLayout?.setReviewInfo(product.rating, product.ratingCount, viewType)
    }

    private fun showStoreNameAndRating(
        product: ECProduct,
        showStoreName: Boolean,
        enableStoreNameAndRatingColor: Boolean
    ) {
        val store = product.store
        storeName?.text = store?.storeName
        storeRating?.text = store?.ratingAvg
        // Category colouring applies only when the flag is set and ColorUtils returns a non-zero
        // colour; zero leaves the current colours unchanged.
        if (enableStoreNameAndRatingColor) {
            val googleL1CategoryId = product.l1CategoryId
            val textColor = ColorUtils.getCategoryTextColor(googleL1CategoryId)
            if (textColor != 0) {
                storeName?.setTextColor(textColor)
                storeRating?.apply {
                    // mutate() gives this view its own drawable state, so the colour filter does
                    // not spread to other views sharing the same background resource.
                    background = background?.mutate()?.run {
                        colorFilter =
                            PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)
                        this
                    }
                }
            }
        }
        if (showStoreName) {
            storeNameRow?.isVisible = true
            storeName?.isVisible = true
            storeRating?.isVisible = true
            buyers?.isVisible = false
        } else {
            storeNameRow?.isVisible = false
            storeName?.isVisible = false
            storeRating?.isVisible = false
            // Buyers text is set only on large or small cards; on other types it is left
            // untouched.
            buyers?.run {
                if (isLargeCard || isSmallCard) {
                    // A null or non-numeric rank parses as 0 and hides the line; for example
                    // "1200" shows the comma-formatted number followed by the purchased string.
                    val scSaleRank = product.scSaleRank?.toFloatOrNull() ?: 0f
                    if (scSaleRank > 0) {
                        text = String.format(
                            "%s%s",
                            product.scSaleRank.getNumberStringWithComma(),
                            string(R.string.sto_people_purchased)
                        )
                        visibility = View.VISIBLE
                    } else {
                        text = ""
                        visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun showTitle(product: ECProduct, enableSameItemHeight: Boolean) {
        title?.run {
            text = product.name
            // Applied only to large cards that must keep equal item height.
            if (isLargeCard && enableSameItemHeight) {
                setMinLines(1)
            }
        }
    }

    private fun showAddToCartButton(product: ECProduct, actionType: ActionType) {
        addToCartBtn?.run {
            visibility = when (actionType) {
                ActionType.ADD_TO_CART -> {
                    // Status 1 shows the button; any other status uses INVISIBLE so the space
                    // stays reserved, while favourite mode removes it with GONE.
                    if (product.productStatusType == 1) View.VISIBLE else View.INVISIBLE
                }
                else -> {
                    View.GONE
                }
            }
        }
    }

    enum class ActionType {
        ADD_TO_FAVORITE,
        ADD_TO_CART
    }
}
