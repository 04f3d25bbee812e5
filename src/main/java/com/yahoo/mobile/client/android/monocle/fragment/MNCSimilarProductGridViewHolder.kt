/*
 * Binds one similar product to a grid cell in a RecyclerView and switches the cell between a
 * normal mode, which shows a like button, and a selection mode, which shows a checkbox instead.
 * The owner must assign both spec factories before the first bindTo. It should call
 * setIsInSelectionMode after bindTo, because both write the like button's visibility and the later
 * call wins.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTopPromoImagePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTopPromoImagePresenter
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView
import com.yahoo.mobile.client.android.monocle.view.ProductConstraintLayout

class MNCSimilarProductGridViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.inflateItemView(R.layout.ymnc_item_similar_product_grid)
) {
    private val containerView = itemView.findViewById<ProductConstraintLayout>(
        R.id.ymnc_similar_product_item_container
    )

    private val likeButton = itemView.findViewById<MNCLikeButton>(
        R.id.ymnc_similar_product_item_like
    )

    private val priceView = itemView.findViewById<TextView>(
        R.id.ymnc_similar_product_item_price
    )

    private val imageView = itemView.findViewById<MNCUriImageView>(
        R.id.ymnc_similar_product_item_image
    )

    private val topPromoImageView =
        itemView.findViewById<MNCUriImageView>(R.id.ymnc_similar_product_item_top_promo_image)

    private val checkbox = itemView.findViewById<MaterialButton>(
        R.id.ymnc_similar_product_checkbox
    )

    /**
     * Internal lateinit so the owning adapter can inject it after construction; bindTo throws
     * UninitializedPropertyAccessException if this or the next factory is still unassigned.
     */
    internal lateinit var pricePresentSpecFactory: ProductPricePresentSpecFactory
    internal lateinit var topPromoImagePresentSpecFactory: ProductTopPromoImagePresentSpecFactory

    init {
        // Runs once per holder at construction, so the item view and like button reach
        // setClickableViews a single time rather than on every rebind.
        eventHub {
            setClickableViews(itemView, likeButton)
        }
    }

    /**
     * Fresh price and top-promo presenters are built from specs made for this product on each
     * call, so a recycled holder carries no presenter from its previous product. A combo pack
     * hides the like button; any other product makes it VISIBLE again, which also undoes a GONE
     * set earlier by selection mode.
     */
    fun bindTo(product: MNCProduct) {
        containerView.setData(product)
        imageView.loadImage(product.getDefaultImageUrl())
        ProductPricePresenter(pricePresentSpecFactory.create(product)).bindTo(priceView)
        ProductTopPromoImagePresenter(topPromoImagePresentSpecFactory.create(product)).bindTo(topPromoImageView)
        likeButton.visibility = if (product.isComboPack()) View.GONE else View.VISIBLE
    }

    /**
     * Answers from the button's current state, not from the bound product.
     */
    fun isLiked(): Boolean {
        return likeButton.isLiked()
    }

    /**
     * The checkbox and like button always get opposite visibility: true gives VISIBLE and GONE,
     * false gives GONE and VISIBLE, whatever the product's combo-pack status.
     */
    fun setIsInSelectionMode(isEnabled: Boolean) {
        checkbox.visibility = if (isEnabled) View.VISIBLE else View.GONE
        likeButton.visibility = if (isEnabled) View.GONE else View.VISIBLE
    }

    fun setIsSelected(isSelected: Boolean) {
        checkbox.isSelected = isSelected
    }
}
