/*
 * Holds one promotion as a parcelable value and sorts it by promotion type, tag weight and
 * activity type string. Instances come either from the data-class constructor with its defaults or
 * from the mutable Builder, usually through the buildPromotion block, which needs an id before
 * build succeeds. The public url is worked out on every read: a stored non-empty link wins, and
 * otherwise a deep link is made from MonocleEnvironment.appProperty, so reading url depends on
 * that global state.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCPromotion(
    val id: String = "",
    val title: String? = null,
    val shortDescription: String? = null,
    val price: Float? = null,
    val startTime: Long = 0,
    val endTime: Long = 0,
    private val _url: String? = null,
    val activityType: String? = null,
    val bannerUrl: String? = null,
    val activityRules: MNCActivityRules? = null,
    val seller: MNCSeller? = null,
    val type: MNCPromotionType = MNCPromotionType.None,
    val tagName: String? = null,
    val tagWeight: Int? = null,
    val images: List<MNCImageDimensions> = listOf(),
    val property: MNCProperty? = null,
    val products: List<MNCProduct> = listOf()
) : Parcelable {

    // Falls back to a generated deep link when no explicit URL is set
    val url: String?
        get() {
            // isNullOrEmpty treats both null and "" as missing, so an empty stored URL also leads
            // to a generated link. The result is not cached, so each read calls the generator
            // again.
            if (!_url.isNullOrEmpty()) {
                return _url
            }
            // The generator gets both the app property and this promotion, so the link can use any
            // field here, such as id or type.
            return MonocleEnvironment.appProperty.let {
                it.deepLinkGenerator.generatePromotionUrl(it, this)
            }
        }

    fun isBasicPromotion(): Boolean {
        return type === MNCPromotionType.Basic
    }

    fun isCrossPromotion(): Boolean {
        return type === MNCPromotionType.Cross
    }

    fun isCrossPromotionWeightZero(): Boolean {
        // A null tagWeight is not equal to zero, so a Cross promotion with no weight set returns
        // false.
        return isCrossPromotion() && tagWeight == TAG_WEIGHT_ZERO
    }

    fun isDiscountCodePromotion(): Boolean {
        return activityType == "discountCode"
    }

    fun isWholeStoreDiscountPromotion(): Boolean {
        // Either of the two threshold activity types counts as a whole-store discount. The match
        // is exact and case-sensitive, so any other spelling returns false.
        return activityType == "priceThresholdDiscount" || activityType == "quantityOfItemsThresholdDiscount"
    }

    /**
     * Collects promotion fields step by step. Only id is required; every other field keeps the
     * default shown here if its setter is never called.
     */
    class Builder {
        var id: String? = null
        var title: String? = null
        var shortDescription: String? = null
        var price: Float? = null
        var startTime: Long = 0L
        var endTime: Long = 0L
        var url: String? = null
        var activityType: String? = null
        var bannerUrl: String? = null
        private var activityRules: MNCActivityRules? = null
        var seller: MNCSeller? = null
        private var type: MNCPromotionType = MNCPromotionType.None
        private var tagName: String? = null
        private var tagWeight: Int? = null
        /**
         * The setters for images and products clear the list and then refill it, so a repeated
         * call replaces the earlier values instead of adding to them.
         */
        private val images: MutableList<MNCImageDimensions> = mutableListOf()
        var property: MNCProperty? = null
        var products: MutableList<MNCProduct> = mutableListOf()

        fun setId(id: String) = apply { this.id = id }

        fun setTitle(title: String?) = apply { this.title = title }

        fun setShortDescription(description: String?) = apply { this.shortDescription = description }

        fun setPrice(price: Float): Builder = apply { this.price = price }

        fun setStartTime(startTime: Long) = apply { this.startTime = startTime }

        fun setEndTime(endTime: Long) = apply { this.endTime = endTime }

        fun setUrl(url: String?) = apply { this.url = url }

        fun setActivityType(type: String?) = apply { this.activityType = type }

        fun setBannerUrl(bannerUrl: String?) = apply { this.bannerUrl = bannerUrl }

        fun setActivityRules(rules: MNCActivityRules): Builder =
            apply { this.activityRules = rules }

        fun setType(audienceType: MNCPromotionType) = apply { this.type = audienceType }

        fun setTagName(tagName: String?) = apply { this.tagName = tagName }

        fun setTagWeight(tagWeight: Int?) = apply { this.tagWeight = tagWeight }

        fun setImages(images: List<MNCImageDimensions>) = apply { this.images.clear(); this.images.addAll(images) }

        fun setSeller(seller: MNCSeller?) = apply { this.seller = seller }

        fun setProperty(property: MNCProperty?) = apply { this.property = property }

        fun setProducts(products: List<MNCProduct>) = apply { this.products.clear(); this.products.addAll(products) }

        /**
         * Runs the init block on a fresh MNCActivityRules.Builder and stores what it builds,
         * replacing any rules set earlier through setActivityRules.
         */
        fun activityRules(init: MNCActivityRules.Builder.() -> Unit): Builder {
            return this.apply {
                val mncActivityRules = MNCActivityRules.Builder()
                mncActivityRules.init()
                this.activityRules = mncActivityRules.build()
            }
        }

        /**
         * Works the same way as activityRules, using a new MNCSeller.Builder, and overwrites any
         * seller set before.
         */
        fun seller(init: MNCSeller.Builder.() -> Unit): Builder {
            return this.apply {
                val mncSeller = MNCSeller.Builder()
                mncSeller.init()
                this.seller = mncSeller.build()
            }
        }

        fun build(): MNCPromotion {
            // checkNotNull throws IllegalStateException with "id is missing" when setId was never
            // called. An empty id passes this check.
            return MNCPromotion(
                id = checkNotNull(this.id) { "id is missing" },
                title = this.title,
                shortDescription = this.shortDescription,
                price = this.price,
                startTime = this.startTime,
                endTime = this.endTime,
                _url = this.url,
                activityType = this.activityType,
                bannerUrl = this.bannerUrl,
                activityRules = this.activityRules,
                type = this.type,
                tagName = this.tagName,
                tagWeight = this.tagWeight,
                images = this.images,
                seller = this.seller,
                property = this.property,
                products = this.products
            )
        }
    }

    companion object {
        /**
         * isCrossPromotionWeightZero compares tagWeight with this value.
         */
        const val TAG_WEIGHT_ZERO = 0

        fun buildPromotion(
            init: Builder.() -> Unit
        ): MNCPromotion {
            // Applies init to a new Builder and then builds it. For example, buildPromotion {
            // setId("a") } gives type None, empty lists and a generated url, while leaving out
            // setId throws.
            return Builder().apply(init).build()
        }
    }
}
