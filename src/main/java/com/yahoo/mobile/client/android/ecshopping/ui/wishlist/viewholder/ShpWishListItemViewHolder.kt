/*
 * Renders one wish-list product row in a RecyclerView and forwards its taps to a
 * WishProductEventListener. The click handlers are set once at construction and read the item
 * stored by the latest bind call, so a tap before any bind does nothing. bind first applies the
 * edit-mode selection state, then takes one of two paths. A deleted product gets blank capsule
 * placeholders and hides the original price, image mask, cart and find-similar controls. Any other
 * product gets its title, prices, status mask, cart and image. Each branch resets the views the
 * other branch changes, because holders are reused across rows.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.wishlist.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductlistSmallCardBinding
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartNavigationListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartOnViewClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartSpecChooserListener
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.uimodel.ShpWishListUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class ShpWishListItemViewHolder(
    parent: ViewGroup,
    private val eventListener: WishProductEventListener,
    addToCartOnViewClickListener: ShpAddToCartOnViewClickListener,
    addToCartSpecChooserListener: ShpAddToCartSpecChooserListener,
    addToCartNavigationListener: ShpAddToCartNavigationListener,
    private val getWindowWidth: () -> Int,
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_productlist_small_card, parent, false)) {
    /**
     * Set by bind and read by the click listeners; it is null until the first bind, so earlier
     * taps are ignored.
     */
    private var wishItemUiModel: ShpWishListUiModel.Item? = null
    /**
     * Background for a deleted product's image, resolved once from the theme's level-5 background
     * attribute.
     */
    @ColorInt
    private val deleteColor: Int = parent.context.getStyledAttrs().getColor(R.attr.shpBackgroundLevel5)
    private val binding = ShpListitemProductlistSmallCardBinding.bind(itemView).apply {
        itemView.setOnClickListener {
            wishItemUiModel?.let { eventListener.onClick(it) }
        }
        itemView.setOnLongClickListener {
            wishItemUiModel?.let { eventListener.onLongClick(it) }
            // Returning true consumes the long press, so a normal click does not also fire after
            // it.
            true
        }
        // The add-to-cart view gets its three listeners once here; bind only supplies its product
        // id and data.
        listitemProductlistCart.onViewClickListener = addToCartOnViewClickListener
        listitemProductlistCart.specChooserListener = addToCartSpecChooserListener
        listitemProductlistCart.navigationListener = addToCartNavigationListener
        findSimilarButton.setOnClickListener {
            wishItemUiModel?.let { eventListener.onClickFindSimilarItemsOption(it.product) }
        }
    }

    fun bind(uiModel: ShpWishListUiModel.Item) {
        wishItemUiModel = uiModel

        binding.listitemProductlistSelectIndicator.visibility = if (uiModel.editMode) View.VISIBLE else View.GONE
        binding.listitemProductlistSelectIndicator.isSelected = uiModel.selectStatus == ShpWishListUiModel.Item.SelectStatus.SELECTED
        binding.listitemProductlistSelectIndicator.isEnabled = uiModel.selectStatus != ShpWishListUiModel.Item.SelectStatus.DISABLE
        // Rows stay tappable outside edit mode, and in edit mode only a DISABLE item turns the
        // whole row off: editMode true with DISABLE gives false, while editMode false with DISABLE
        // gives true.
        itemView.isEnabled = !uiModel.editMode || uiModel.selectStatus != ShpWishListUiModel.Item.SelectStatus.DISABLE

        uiModel.product.apply {
            // A product with status DELETE shows grey capsules in place of the merchant and title
            // text rather than real content.
            if ("DELETE" == status) {
                binding.apply {
                    listitemProductlistMerchant.text = ""
                    listitemProductlistMerchant.visibility = View.VISIBLE
                    listitemProductlistMerchant.setBackgroundResource(R.drawable.shp_bg_level_5_rounded_capsule)
                    listitemProductlistTitle.text = ""
                    listitemProductlistTitle.setBackgroundResource(R.drawable.shp_bg_level_5_rounded_capsule)
                    listitemProductlistPrice.setText(R.string.shp_product_status_wishlist_delete)
                    listitemProductlistOriginalPrice.visibility = View.GONE
                    // Placeholder image on the level-5 colour; the other branch resets this
                    // background to transparent.
                    listitemProductlistImage.setImageResource(com.yahoo.mobile.client.android.libs.ecmix.base.R.drawable.ecsuper_ic_placeholder)
                    listitemProductlistImage.setBackgroundColor(deleteColor)
                    listitemProductlistImageMask.visibility = View.GONE
                    listitemProductlistCart.visibility = View.GONE
                    findSimilarButton.visibility = View.GONE
                    ivCategoryTagFastDelv.visibility = View.GONE
                }
            } else {
                binding.apply {
                    val merchant = store
                    // The merchant name shows only in debug or dogfood builds and only when a
                    // store exists; otherwise the line is hidden.
                    if (ECSuperEnvironment.buildType.isDebugOrDogfood() && merchant != null) {
                        listitemProductlistMerchant.text = merchant.getTitle()
                        listitemProductlistMerchant.visibility = View.VISIBLE
                    } else {
                        listitemProductlistMerchant.visibility = View.GONE
                    }
                    // Clears the capsule background that a previously bound deleted row may have
                    // left on this reused view.
                    listitemProductlistMerchant.setBackgroundResource(0)
                    listitemProductlistTitle.text = title
                    listitemProductlistTitle.setBackgroundResource(0)
                    // With a promotion, the discount price is the main price and the regular price
                    // appears as the original; otherwise only the regular price shows.
                    if (hasPromotion()) {
                        listitemProductlistPrice.text = ShpStringUtils.getPrice(discountPrice)
                        listitemProductlistOriginalPrice.text = ShpStringUtils.getPrice(price)
                        listitemProductlistOriginalPrice.visibility = View.VISIBLE
                    } else {
                        listitemProductlistPrice.text = ShpStringUtils.getPrice(price)
                        listitemProductlistOriginalPrice.visibility = View.GONE
                    }
                    // Each non-NORMAL status listed here covers the image with its own mask text.
                    when (status) {
                        "NORMAL" -> {
                            listitemProductlistImageMask.visibility = View.GONE
                        }
                        "OFFLINE" -> {
                            listitemProductlistImageMask.setText(R.string.shp_product_status_wishlist_out_of_stock)
                            listitemProductlistImageMask.visibility = View.VISIBLE
                        }
                        "OUT_OF_STOCK" -> {
                            listitemProductlistImageMask.setText(R.string.shp_product_status_wishlist_replenish)
                            listitemProductlistImageMask.visibility = View.VISIBLE
                        }
                        "NOT_YET_SOLD" -> {
                            listitemProductlistImageMask.setText(R.string.shp_product_status_wishlist_not_yet_start)
                            listitemProductlistImageMask.visibility = View.VISIBLE
                        }
                    }
                    // A null id binds an empty string to the cart view, and the visibility rule
                    // below then hides the cart.
                    listitemProductlistCart.bindProductId(id.orEmpty())
                    listitemProductlistCart.data = uiModel.product
                    // The cart shows only for NORMAL items with a non-empty id outside edit mode;
                    // for example, NORMAL with a null id stays hidden.
                    listitemProductlistCart.visibility = if (status == "NORMAL" && !id.isNullOrEmpty() && !uiModel.editMode) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    // Find-similar is offered only for OUT_OF_STOCK or OFFLINE items that have an
                    // id, and never in edit mode.
                    findSimilarButton.visibility = if ((status == "OUT_OF_STOCK" ||
                            status == "OFFLINE") &&
                        !id.isNullOrEmpty() &&
                        !uiModel.editMode
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    ivCategoryTagFastDelv.visibility = if (isFastDelivery) View.VISIBLE else View.GONE
                    // The lambda is called on each bind, so the current window width is what picks
                    // the image URL.
                    val imageUrl = getSuitableImageUrl(getWindowWidth())
                    listitemProductlistImage.load(imageUrl)
                    listitemProductlistImage.setBackgroundColor(Color.TRANSPARENT)

                }
            }
        }
    }
}
