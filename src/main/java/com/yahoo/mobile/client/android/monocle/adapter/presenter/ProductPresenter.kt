/*
 * Binds one product item view holder from a MNCProductPresentSpec by building a short-lived
 * presenter for each part of the card and handing it either the matching view or the whole holder.
 * A part whose view is nullable in the holder is skipped when the layout lacks that view. A part
 * whose sub-spec is nullable is skipped when the spec leaves it null. So a layout and a spec need
 * not carry the same set of parts. No presenter is kept between calls; every bind builds new ones
 * from the current spec.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder

internal class ProductPresenter(private val spec: MNCProductPresentSpec) {

    fun bindTo(holder: MNCItemViewHolder) {
        ProductImagePresenter(spec.imageSpec).bindTo(holder)
        ProductTitlePresenter(spec.titleSpec).bindTo(holder.productName)
        ProductPricePresenter(spec.priceSpec).bindTo(
            holder.price1,
            holder.price2,
            holder.priceHint,
            holder.discountTag
        )

        // Optional views like this mask are bound only when the holder has them; the mask spec
        // itself is passed on as it is.
        holder.restrictedMask?.let { restrictedMask ->
            ProductRestrictedMaskPresenter(spec.restrictedMaskSpec).bindTo(restrictedMask)
        }

        holder.soldOutMaskText?.let { soldOutMask ->
            ProductMaskPresenter(spec.maskSpec).bindTo(soldOutMask)
        }

        ProductAdsPresenter(spec.adsSpec).bindTo(holder)

        holder.tags?.let { tags ->
            ProductTagListPresenter(spec.tagListSpec).bindTo(tags)
        }

        spec.subTitleSpec?.let { ProductSubTitlePresenter(it).bindTo(holder) }

        // Here both the view and the sub-spec must be present; if either is null, the more button
        // is left as it was.
        holder.moreButton?.let { moreButton ->
            spec.moreButtonSpec?.let { ProductMoreButtonPresenter(it).bindTo(moreButton) }
        }

        spec.likeButtonSpec?.let { ProductLikeButtonPresenter(it).bindTo(holder) }
        spec.likeCountSpec?.let { ProductLikeCountPresenter(it).bindTo(holder) }
        holder.topTag?.let { topTag ->
            spec.topTagSpec?.let { ProductTopTagPresenter(it).bindTo(topTag) }
        }

        holder.topPromoImg?.let { topPromoImg ->
            spec.topPromoImageSpec?.let { ProductTopPromoImagePresenter(it).bindTo(topPromoImg) }
        }

        holder.priorityTag?.let { priorityTag ->
            spec.eventTagSpec?.let { ProductEventTagPresenter(it).bindTo(priorityTag) }
        }

        spec.playButtonSpec?.let { ProductPlayButtonPresenter(it).bindTo(holder) }
        holder.sourceButton?.let { sourceButton ->
            spec.sourceButtonSpec?.let { ProductSourceButtonPresenter(it).bindTo(sourceButton) }
        }

        holder.locationTag?.let { locationTag ->
            spec.locationSpec?.let { ProductLocationPresenter(it).bindTo(locationTag) }
        }

        spec.ratingSpec?.let { ProductRatingPresenter(it).bindTo(holder) }
        spec.crossPropertySourceSpec?.let { ProductCrossPropertySourcePresenter(it).bindTo(holder) }

        // Bottom info and bottom action are bound on every call, unlike the optional parts around
        // them.
        ProductBottomInfoPresenter(spec.bottomInfoSpec).bindTo(holder)
        ProductBottomActionPresenter(spec.bottomActionSpec).bindTo(holder)

        spec.timeLeftSpec?.let { ProductTimeLeftPresenter(it).bindTo(holder) }
        spec.bidCountSpec?.let { ProductBidCountPresenter(it).bindTo(holder) }
    }
}
