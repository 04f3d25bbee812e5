/*
 * A RecyclerView holder for one product card: it inflates the item layout and, on each bindTo
 * call, turns an MNCProduct into presentation specs that presenters apply to the card's image,
 * adult-content mask, top promo image, title and price views. The search condition data supplies
 * the UI spec that decides whether adult products get masked. Child views are looked up lazily,
 * and the whole card is registered for clicks through the event hub once, when the holder is
 * created.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductImagePresentSpec
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductImagePresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductRestrictedMaskPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductRestrictedMaskPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTitlePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTitlePresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTopPromoImagePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTopPromoImagePresenter
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView

class CpProductViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    parent.inflateItemView(R.layout.ymnc_item_cpb_product)
) {

    /**
     * Each child view is found on first access and then kept for the life of the holder, so
     * recycling the holder does not repeat the lookup.
     */
    private val imageView by lazy {
        itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_item_image)
    }

    private val restrictedMask by lazy {
        itemView.findViewById<View>(R.id.ymnc_srp_item_restricted_mask)
    }

    private val topPromoImageView by lazy {
        itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_item_top_img_promo)
    }

    private val titleView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_item_title)
    }

    private val price1 by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_item_price1)
    }

    private val priceHint by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_item_price_hint)
    }

    private val price2 by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_item_price2)
    }

    /**
     * This runs once per holder, not once per bind, so rebinding never registers the card for
     * clicks a second time.
     */
    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    @Suppress("unused")
    fun bindTo(
        conditionData: MNCSearchConditionData,
        product: MNCProduct
    ) {
        // Without an app property nothing is rebound, so a recycled holder keeps showing whatever
        // the previous product put in its views.
        val appProperty = product.property?.appProperty ?: return
        with(conditionData) {
            // Both conditions must hold: an adult product with masking disabled gives false, so
            // its image is not blurred and its top promo is not marked as masked.
            val shouldShowMask = product.isAdultProduct && uiSpec.isRestrictedMaskEnabled()
            // The main image and the top promo image share this scale type.
            val defaultScaleType = ImageView.ScaleType.FIT_CENTER

            // Inside this block `this` is the product, which is what each spec factory's
            // create(this) call and the image spec receive.
            with(product) {
                // bind image
                ProductImagePresenter(
                    ProductImagePresentSpec(
                        product = this,
                        scaleType = defaultScaleType,
                        imageLimit = 1,
                        shouldBlurImage = shouldShowMask
                    )
                ).bindTo(imageView)

                // bind restrictedMask
                ProductRestrictedMaskPresentSpecFactory().create(
                    product = this,
                    isMaskEnabled = uiSpec.isRestrictedMaskEnabled()
                ).run {
                    // The mask factory gets the product and the mask flag on their own, not the
                    // combined shouldShowMask value.
                    ProductRestrictedMaskPresenter(this).bindTo(restrictedMask)
                }

                // bind topPromoImageView
                ProductTopPromoImagePresentSpecFactory(
                    property = appProperty,
                    imageScaleType = defaultScaleType,
                    isAdultContentMasked = shouldShowMask
                ).create(this).run {
                    ProductTopPromoImagePresenter(this).bindTo(topPromoImageView)
                }

                // bind titleView
                ProductTitlePresentSpecFactory().create(this).run {
                    ProductTitlePresenter(this).bindTo(titleView)
                }

                // bind price
                ProductPricePresentSpecFactory(
                    property = appProperty
                ).create(this).run {
                    // The holder's views must be named with a qualifier, because inside run `this`
                    // is the price spec and not the holder.
                    ProductPricePresenter(this).bindTo(this@CpProductViewHolder.price1, this@CpProductViewHolder.price2, this@CpProductViewHolder.priceHint)
                }
            }
        }
    }
}
