/*
 * Gson model for category promotions: a top-level Result wraps CategoryPromotion entries, each
 * with banner images, a discount rule, delivery types and categories. Several fields accept
 * alternate JSON keys, so differently named payloads parse into the same classes. Most promotion
 * fields have private setters, so Gson reflection fills them and callers read them through getters
 * or derived accessors.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategory
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageUrl
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class ShpCategoryPromotions : GsonDataModel() {

    /**
     * Gson accepts either "result" or "promotions" as the key for this field.
     */
    @SerializedName("result", alternate = ["promotions"])
    var result: Result? = null

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("promotion list[")
        // A missing result or list still yields "promotion list[]". Otherwise a comma follows
        // every entry, including the last, e.g. "promotion list[a,b,]".
        if (result?.promotions != null) {
            for (promotion in result?.promotions!!) {
                sb.append(promotion)
                sb.append(",")
            }
        }
        sb.append("]")
        return sb.toString()
    }

    class Result {
        @SerializedName("promotion_list", alternate = ["promotion"])
        var promotions: List<CategoryPromotion>? = null
    }

    class CategoryPromotion : GsonDataModel() {
        var id: String? = null
            private set
        @SerializedName("title", alternate = ["name"])
        private var title: String? = null
        private var subtitle: String? = null
        var image: List<ShpImageUrl>? = null
            private set
        var url: String? = null
            private set
        @SerializedName("discount_text")
        var discountText: String? = null
            private set
        var description: String? = null
            private set
        @SerializedName("start_date")
        var startDate: Long = 0
            private set
        @SerializedName("end_date")
        var endDate: Long = 0
            private set
        var rule: CategoryPromotionRule? = null
            private set
        @SerializedName("available_delivery_type")
        var deliveryTypes: List<ShpShipping>? = null
            private set
        var category: List<ShpCategory>? = null
            private set
        @SerializedName("bannerImage", alternate = ["banner_image"])
        private var bannerImage: List<CategoryPromotionImage>? = null
        @SerializedName("is_hidden")
        private var isHidden = false
        /**
         * Only the first banner entry is used. A width strictly above 640 picks img_950 and
         * anything else picks img_620, so 720 returns imageUrl and 640 returns smallImageUrl. It
         * returns null when there are no banners, and the chosen URL may itself be null.
         */
        fun getBannerImageUrl(width: Int): String? {
            return if (!bannerImage.isNullOrEmpty()) {
                if (width > CategoryPromotionImage.SMALL_IMAGE_THRESHOLD_PX) bannerImage!![0].imageUrl else bannerImage!![0].smallImageUrl
            } else {
                null
            }
        }

        /**
         * Recomputed on every access by passing the raw title through ShpStringUtils.fromHtml and
         * taking its text.
         */
        val formattedTitle: String
            get() = ShpStringUtils.fromHtml(title).toString()
        val formattedSubTitle: String
            get() = ShpStringUtils.fromHtml(subtitle).toString()
        /**
         * Read-only alias of image.
         */
        val images: List<ShpImageUrl>?
            get() = image

        fun isHidden(): Boolean {
            return isHidden
        }
    }

    class CategoryPromotionImage {
        companion object {
            const val SMALL_IMAGE_THRESHOLD_PX = 640
        }

        @SerializedName("img_950")
        var imageUrl: String? = null

        @SerializedName("img_620")
        var smallImageUrl: String? = null
    }

    /**
     * Discount rule parameters. Numeric fields default to zero and isAccumulated defaults to
     * false.
     */
    class CategoryPromotionRule {
        var type: ShpPromotionRuleType? = null
        var price = 0

        @SerializedName("amount_limit")
        var amountLimit = 0

        @SerializedName("price_limit")
        var priceLimit = 0

        @SerializedName("discount_price")
        var discountPrice = 0

        @SerializedName("discount_percentage")
        var discountPercentage = 0f

        @SerializedName("is_accumulated")
        var isAccumulated = false
    }
}
