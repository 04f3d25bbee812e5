/*
 * Holds one promotion as Gson fills it from JSON, with every field nullable, and derives display
 * and timing answers from those fields. Rule lookups pass the rules list, plus the deprecated
 * single rule as a fallback, to ShpPromotionRules. Image helpers read only the first image set.
 * isValid checks the current clock on each call, so its answer can change for the same object.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageSet
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTaxonomyCategory
import java.util.Date

@StabilityInferred(parameters = 0)
class ShpPromotionDetail : GsonDataModel() {
    var id: String? = null
    var title: String? = null
    var description: String? = null
    var endTs: Date? = null
    var imageSet: List<ShpImageSet>? = null
    var promotionText: String? = null
    var categories: List<Category>? = null

    /**
     * It is still read as the fallback argument, converted by toPromotionRules, in
     * firstPromotionRule and isContainsGiftWithPurchase.
     */
    @Deprecated("Find rule in rules instead")
    protected var rule: ShpPromotionRule? = null
    var rules: List<ShpPromotionRules>? = null
    var availablePaymentTypes: List<ShpPaymentType>? = null
    var deliveryTypes: List<ShpDeliveryType>? = null
    var startTs: Date? = null
    var longDescription: String? = null

    /**
     * Gson accepts either the key "type" or the key "promotionType" for this field.
     */
    @SerializedName(value = "type", alternate = ["promotionType"])
    var type: ShpPromotionType? = null
    var taxonomies: List<ShpTaxonomyCategory>? = null
    var availableInstallments: List<ShpInstallmentItem>? = null
    var giftProducts: List<ShpPromotionGiftProduct>? = null
    var promotions: List<ShpComboPromotion>? = null
    var attributes: List<ShpAttribute>? = null
    var viewCode: String? = null
    var status: List<ShpPromotionStatus>? = null

    /**
     * It keeps the lowest status by compareTo, starting from AVAILABLE. A null or empty list
     * yields AVAILABLE, and any status ranked above AVAILABLE is ignored.
     */
    val finalStatus: ShpPromotionStatus
        get() {
            var result = ShpPromotionStatus.AVAILABLE
            status?.takeIf { it.isNotEmpty() }?.forEach {
                if (result > it) {
                    result = it
                }
            }
            return result
        }

    val firstPromotionRule: ShpPromotionRules?
        get() {
            val rules = rules ?: emptyList()
            return ShpPromotionRules.getFirstPromotionRulesWithFallback(rules, rule?.toPromotionRules())
        }

    /**
     * It returns the first image, in list order, whose width is strictly below the requested
     * width. For example, widths 1200, 640, 320 with width 800 give 640. If no image qualifies, it
     * falls back to the first image.
     */
    fun getSuitableImageUrl(width: Int): String? {
        if (!hasBannerImage()) {
            return null
        }
        imageSet?.get(0)?.images?.forEach { dimens ->
            if (dimens.width < width) {
                return dimens.url
            }
        }
        return imageSet?.get(0)?.images?.get(0)?.url
    }

    fun hasBannerImage(): Boolean {
        return imageSet?.isNotEmpty() == true && imageSet?.get(0)?.images?.isNotEmpty() == true
    }

    fun isContainsGiftWithPurchase(): Boolean {
        val rules = rules ?: emptyList()
        return ShpPromotionRules.checkIsGWPWithFallback(rules, rule?.toPromotionRules())
    }

    fun isExpired(): Boolean {
        // A null endTs never expires, and at exactly endTs the promotion already counts as
        // expired.
        return endTs?.let { System.currentTimeMillis() >= it.time }
            ?: false
    }

    fun isStarted(): Boolean {
        // A null startTs counts as not started, so isValid is false without a start time.
        return startTs?.let { System.currentTimeMillis() >= it.time }
            ?: false
    }

    fun isValid(): Boolean {
        return isStarted() && !isExpired()
    }

    @StabilityInferred(parameters = 0)
    class Category : GsonDataModel() {
        var id: Long = 0
        var title: String? = null
        var level: ShpConstants.CategoryLevel? = null
        var parentId: Long = 0

        /**
         * Zero ids pass, while a null level fails.
         */
        fun isValid(): Boolean {
            return id >= 0 && level != null && parentId >= 0
        }
    }
}
