/*
 * Shows one featured product as a list row, built from a fixed item layout. Each bind hands the
 * product to four separate presenters: one for the main image, one for the top promo image, one
 * for the title and one for the prices. Each presenter is made from a spec or a spec factory. One
 * adult-masking flag is worked out once per bind and shared by both image presenters. The whole
 * row is registered as clickable when the holder is created, so binding never touches click
 * handling.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductImagePresentSpec
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductImagePresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresentSpecFactoryV3
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTitlePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTitlePresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTopPromoImagePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTopPromoImagePresenter
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView

class FeaturedProductViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.ymnc_item_cpb_product)) {

    /**
     * Views are looked up lazily on first access and then cached, so each `findViewById` runs at
     * most once per holder even across many rebinds.
     */
    private val imageView: MNCUriImageView by lazy {
        itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_item_image)
    }

    private val topPromoImageView: MNCUriImageView by lazy {
        itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_item_top_img_promo)
    }
    private val titleView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_item_title)
    }
    private val price1: TextView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_item_price1)
    }
    private val priceHint: TextView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_item_price_hint)
    }
    private val price2: TextView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_item_price2)
    }

    /**
     * Registers the entire item view with the event hub as its clickable view, done once per
     * holder rather than on each bind.
     */
    init {
        eventHub {
            setClickableViews(arrayOf(itemView))
        }
    }

    fun bindTo(conditionData: MNCSearchConditionData, product: MNCProduct) {
        // Without an app property nothing is bound at all, because both the promo image and price
        // factories require it.
        val appProperty = product.property?.appProperty ?: return

        // Masking needs both conditions: an adult product under a UI spec with the restricted mask
        // disabled gives false, so its images are shown unblurred.
        val isAdultContentMasked = (product.isAdultProduct && conditionData.uiSpec.isRestrictedMaskEnabled())

        // Only the first image is shown, fit-centered, and it is blurred when the product is
        // masked.
        ProductImagePresentSpec(
            product,
            ImageView.ScaleType.FIT_CENTER,
            imageLimit = 1,
            shouldBlurImage = isAdultContentMasked
        )
                .let(::ProductImagePresenter)
                .bindTo(imageView)

        // The promo image is built from the app property and reuses the same masking flag, so both
        // images are masked or unmasked together.
        ProductTopPromoImagePresentSpecFactory(
            appProperty,
            ImageView.ScaleType.FIT_CENTER,
            isAdultContentMasked = isAdultContentMasked
        )
                .create(product)
                .let(::ProductTopPromoImagePresenter)
                .bindTo(topPromoImageView)

        ProductTitlePresentSpecFactory()
                .create(product)
                .let(::ProductTitlePresenter)
                .bindTo(titleView)

        // A single price spec drives three text views: two price lines and a hint.
        ProductPricePresentSpecFactoryV3(appProperty)
                .create(product)
                .let(::ProductPricePresenter)
                .bindTo(price1, price2, priceHint)
    }
}
