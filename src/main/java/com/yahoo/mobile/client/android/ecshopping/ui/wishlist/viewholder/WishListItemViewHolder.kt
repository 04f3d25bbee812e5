/*
 * Binds a small product card for one wish-list row. The click handlers are set once in init and
 * read the model stored by the latest bind, so they stay correct as the holder is recycled. bind
 * has two branches: a deleted product becomes a placeholder with cleared text, capsule backgrounds
 * and hidden actions, and any other product gets text, price, a status mask and action buttons.
 * Because views are reused, each branch resets what the other may have set, such as backgrounds
 * and visibilities.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.wishlist.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductlistSmallCardBinding
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartNavigationListener as AddToCartNavigationListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartOnViewClickListener as AddToCartOnViewClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartSpecChooserListener as AddToCartSpecChooserListener
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.uimodel.WishListUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class WishListItemViewHolder(
    parent: ViewGroup,
    private val eventListener: WishProductEventListener,
    addToCartOnViewClickListener: AddToCartOnViewClickListener,
    addToCartSpecChooserListener: AddToCartSpecChooserListener,
    addToCartNavigationListener: AddToCartNavigationListener,
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.shp_listitem_productlist_small_card, parent, false)
) {

    /**
     * Resolved once from the theme and used as the image background for deleted products.
     */
    @ColorInt
    private val deleteColor: Int

    private val binding: ShpListitemProductlistSmallCardBinding

    /**
     * Stays null until the first bind, so clicks before that forward nothing.
     */
    private var wishItemUiModel: WishListUiModel.Item? = null

    init {
        val styledAttrs = parent.context.getStyledAttrs()
        deleteColor = styledAttrs.getColor(R.attr.shpBackgroundLevel5)

        binding = ShpListitemProductlistSmallCardBinding.bind(itemView)
        itemView.setOnClickListener {
            wishItemUiModel?.let {
                eventListener.onClick(it)
            }
        }
        // Returning true consumes the long press, so the plain click listener does not also run.
        // It returns true even when no model is bound.
        itemView.setOnLongClickListener {
            wishItemUiModel?.let {
                eventListener.onLongClick(it)
            }
            true
        }
        // The add-to-cart listeners are fixed per holder. The product-specific data is set on the
        // same view in bind.
        binding.listitemProductlistCart.onViewClickListener = addToCartOnViewClickListener
        binding.listitemProductlistCart.specChooserListener = addToCartSpecChooserListener
        binding.listitemProductlistCart.navigationListener = addToCartNavigationListener
        binding.findSimilarButton.setOnClickListener {
            wishItemUiModel?.let {
                eventListener.onClickFindSimilarItemsOption(it.product)
            }
        }
    }

    fun bind(uiModel: WishListUiModel.Item) {
        wishItemUiModel = uiModel
        val product = uiModel.product
        binding.listitemProductlistSelectIndicator.visibility = when(uiModel.editMode) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        // SELECTED checks the indicator and DISABLE greys it out. NORMAL gives an enabled,
        // unchecked indicator.
        binding.listitemProductlistSelectIndicator.isSelected = uiModel.selectStatus == WishListUiModel.Item.SelectStatus.SELECTED
        binding.listitemProductlistSelectIndicator.isEnabled = uiModel.selectStatus != WishListUiModel.Item.SelectStatus.DISABLE
        // The row is disabled only in edit mode with DISABLE. For example, DISABLE outside edit
        // mode stays enabled and clickable.
        itemView.isEnabled = !uiModel.editMode || uiModel.selectStatus != WishListUiModel.Item.SelectStatus.DISABLE
        // Deleted products show capsule-shaped empty text blocks and a placeholder image, and hide
        // the mask, cart, find-similar button and fast-delivery tag.
        if ("DELETE" == product.status) {
            binding.listitemProductlistMerchant.text = ""
            binding.listitemProductlistMerchant.visibility = View.VISIBLE
            binding.listitemProductlistMerchant.setBackgroundResource(R.drawable.shp_bg_level_5_rounded_capsule)

            binding.listitemProductlistTitle.text = ""
            binding.listitemProductlistTitle.setBackgroundResource(R.drawable.shp_bg_level_5_rounded_capsule)

            binding.listitemProductlistPrice.setText(R.string.shp_product_status_wishlist_delete)
            binding.listitemProductlistOriginalPrice.visibility = View.GONE

            binding.listitemProductlistImage.setImageResource(R.drawable.ecsuper_ic_placeholder)
            binding.listitemProductlistImage.setBackgroundColor(deleteColor)
            binding.listitemProductlistImageMask.visibility = View.GONE
            binding.listitemProductlistCart.visibility = View.GONE
            binding.findSimilarButton.visibility = View.GONE
            binding.ivCategoryTagFastDelv.visibility = View.GONE
        } else {
            val store = product.store
            if (ECShoppingApplication.isDebugOrDogfood && store != null) {
                binding.listitemProductlistMerchant.text = store.title
                binding.listitemProductlistMerchant.visibility = View.VISIBLE
            } else {
                binding.listitemProductlistMerchant.visibility = View.GONE
            }
            // Background 0 removes the capsule that a recycled deleted row may have left. The
            // title at the next step and the image color further down are reset the same way.
            binding.listitemProductlistMerchant.setBackgroundResource(0)

            binding.listitemProductlistTitle.text = product.title
            binding.listitemProductlistTitle.setBackgroundResource(0)

            // With a promotion, the discount price is the main price and the regular price is
            // shown as the original. Without one, only the regular price shows.
            if (product.hasPromotion()) {
                binding.listitemProductlistPrice.text = ShpStringUtils.getPrice(product.getDiscountPrice())
                binding.listitemProductlistOriginalPrice.text = ShpStringUtils.getPrice(product.price)
                binding.listitemProductlistOriginalPrice.visibility = View.VISIBLE
            } else {
                binding.listitemProductlistPrice.text = ShpStringUtils.getPrice(product.price)
                binding.listitemProductlistOriginalPrice.visibility = View.GONE
            }
            // NORMAL hides the mask, and the three other listed statuses show their own mask text.
            // An unlisted status leaves the mask as the previous bind set it.
            when (product.status) {
                "NORMAL" -> {
                    binding.listitemProductlistImageMask.visibility = View.GONE
                }

                "OUT_OF_STOCK" -> {
                    binding.listitemProductlistImageMask.setText(R.string.shp_product_status_wishlist_replenish)
                    binding.listitemProductlistImageMask.visibility = View.VISIBLE
                }

                "OFFLINE" -> {
                    binding.listitemProductlistImageMask.setText(R.string.shp_product_status_wishlist_out_of_stock)
                    binding.listitemProductlistImageMask.visibility = View.VISIBLE
                }

                "NOT_YET_SOLD" -> {
                    binding.listitemProductlistImageMask.setText(R.string.shp_product_status_wishlist_not_yet_start)
                    binding.listitemProductlistImageMask.visibility = View.VISIBLE
                }

                else -> {
                    // do nothing
                }
            }

            // A null id is bound as an empty string. In that case the cart stays hidden by the
            // check below.
            binding.listitemProductlistCart.bindProductId(product.id ?: "")
            binding.listitemProductlistCart.data = product
            // The cart shows only for a NORMAL product with a non-empty id outside edit mode.
            binding.listitemProductlistCart.visibility =
                if (product.status == "NORMAL"
                    && product.id.isNullOrEmpty().not()
                    && !uiModel.editMode
                ) View.VISIBLE else View.GONE

            // Find-similar needs OUT_OF_STOCK or OFFLINE, so it is never visible together with the
            // cart, which needs NORMAL.
            binding.findSimilarButton.visibility = if ((product.status == "OUT_OF_STOCK" ||
                    product.status == "OFFLINE") &&
                product.id.isNullOrEmpty().not() &&
                !uiModel.editMode
            ) View.VISIBLE else View.GONE

            binding.ivCategoryTagFastDelv.visibility = if (product.isFastDelivery())
                View.VISIBLE else View.GONE

            val imageUrl = product.getSuitableImageUrl(SCREEN_WIDTH)
            binding.listitemProductlistImage.load(imageUrl)
            // Color 0 is transparent and clears deleteColor left from a deleted row.
            binding.listitemProductlistImage.setBackgroundColor(0)
        }
    }

    companion object {
        /**
         * Read once when the companion object is initialized and shared by every holder for
         * picking image sizes.
         */
        private val SCREEN_WIDTH = ViewUtils.getScreenWidth()
    }
}
