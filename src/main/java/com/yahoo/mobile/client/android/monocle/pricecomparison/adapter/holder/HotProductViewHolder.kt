/*
 * Binds one hot product into a card holding its image, restricted mask, title, subtitle, price,
 * status tags and top promo image. All views are looked up lazily by id, and the whole item view
 * is registered as clickable once, at construction. Each bindTo call builds fresh specs and
 * presenters for every part. An app property derived from the product's property is chosen once
 * per bind and then shared by the price, tag and promo image factories, so those three parts
 * always follow the same mapping.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductImagePresentSpec
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductImagePresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductRestrictedMaskPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductRestrictedMaskPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTagPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTagSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTopPromoImagePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTopPromoImagePresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.TagSpecFactory
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.theme.MonocleTagFamily
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView

internal class HotProductViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    parent.inflateItemView(R.layout.ymnc_item_price_compare_hot_product)
) {

    /**
     * Each view is found on first access only, then reused across every later bind of this
     * recycled holder.
     */
    private val imageView: MNCUriImageView by lazy { itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_item_image) }
    private val restrictedMask: View by lazy { itemView.findViewById<View>(R.id.ymnc_srp_item_restricted_mask) }
    private val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_item_title) }
    private val subtitleView: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_item_subtitle) }
    private val price: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_item_price1) }
    private val tags: FlexboxLayout by lazy { itemView.findViewById<FlexboxLayout>(R.id.ymnc_srp_item_tags) }
    private val topPromoImg: MNCUriImageView by lazy { itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_item_top_img_promo) }

    /**
     * Click registration happens once here, not in bindTo, so rebinding a recycled holder does not
     * register the item view again.
     */
    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    /**
     * Every call overwrites each part of the card, so a recycled holder keeps nothing from the
     * product it showed before.
     */
    fun bindTo(conditionData: MNCPartnerSearchConditionData, product: MNCProduct) {
        // product image
        val isRestrictedMaskEnabled =
            product.isAdultProduct && conditionData.uiSpec.isRestrictedMaskEnabled()
        // The image is blurred only when both conditions hold. For example, an adult product with
        // the restricted mask disabled shows its image unblurred. Only the first image is shown,
        // and it is cropped to fill the view.
        val productImagePresentSpec = ProductImagePresentSpec(
            product = product,
            scaleType = ImageView.ScaleType.CENTER_CROP,
            imageLimit = 1,
            shouldBlurImage = isRestrictedMaskEnabled
        )
        ProductImagePresenter(productImagePresentSpec).bindTo(imageView)

        // product restricted mask
        val restrictedMaskSpec =
            ProductRestrictedMaskPresentSpecFactory().create(
                product,
                conditionData.uiSpec.isRestrictedMaskEnabled()
            )
        // The factory gets the raw enabled flag together with the product and decides the mask's
        // state itself.
        ProductRestrictedMaskPresenter(restrictedMaskSpec).bindTo(restrictedMask)

        // product title
        titleView.text = product.getTitle()
        // A product with no property leaves the subtitle empty.
        subtitleView.text = product.property?.propertyName

        // price
        val appProperty = when (product.property) {
            // Auction maps to Auction, while Shopping and Sas both map to Sas. Any other value,
            // including a null property, falls back to Yahoo.
            MNCProperty.Auction -> MNCAppProperty.Auction
            MNCProperty.Shopping, MNCProperty.Sas -> MNCAppProperty.Sas
            else -> MNCAppProperty.Yahoo
        }
        val priceSpec = ProductPricePresentSpecFactory(appProperty).create(product)
        ProductPricePresenter(priceSpec).bindTo(price, null, null)

        // product status
        val tagInflater = MonocleTagFamily(itemView.context)
        val tagSpecFactory = TagSpecFactory(tagInflater)
        val tagsSpec = ProductTagSpecFactory(tagSpecFactory, true).create(appProperty, product)
            .map { ProductTagPresenter(it) }
        // Old tag views are cleared first; without this, tags from earlier binds would pile up in
        // the layout.
        tags.removeAllViews()
        tagsSpec.forEach { tagPresenter ->
            val tag = Tag(tags.context)
            // Each presenter fills its own newly created Tag view, which is then appended in the
            // factory's order.
            tagPresenter.bindTo(tag)
            tags.addView(tag)
        }

        // top promo image
        val promoImgSpec = ProductTopPromoImagePresentSpecFactory(
            appProperty,
            ImageView.ScaleType.FIT_CENTER
        ).create(product)
        // The promo image is fit inside its view rather than cropped, unlike the main product
        // image.
        ProductTopPromoImagePresenter(promoImgSpec).bindTo(topPromoImg)

    }
}
