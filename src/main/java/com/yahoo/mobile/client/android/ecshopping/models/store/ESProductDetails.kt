/*
 * Models a store product's detail response. The companion parse strips empty arrays, unwraps the
 * nested result and hands only the product object to GsonDataModel. Each list in the nested
 * classes sits inside a wrapper object (Shippings.shipping, PayTypes.payType and so on), so every
 * has* check looks two levels deep and treats a null wrapper, a null list and an empty list alike.
 * The promotion price, the cheapest shipping and the purchase terms are computed on each call from
 * the mutable fields and never cached, so they follow any later change to those fields.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import android.text.SpannableStringBuilder
import android.text.Spanned
import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecshopping.gson.converter.JsonObjectConverter
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.sas.PolicyAnnouncement
import com.yahoo.mobile.client.android.ecshopping.reminder.ProductPromoReminder
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class ESProductDetails : ESProduct() {
    companion object {
        const val SALE_TYPE_NORMAL = "Normal"
        const val SALE_TYPE_PRE_SALE_BY_SHIP_DATE = "PreSaleByShipDate"
        const val SALE_TYPE_PRE_SALE_BY_SHIP_DAYS = "PreSaleByShipdays"

        /**
         * Returns null when getResultsInResult yields nothing, when checkNull(details, "Result")
         * is true, or when product is missing or is not a JSON object. Otherwise the product
         * subtree is written back to a string and parsed into this class.
         */
        fun parse(json: String?): ESProductDetails? {
            var checkJson = json
            if (checkJson != null) {
                // Empty arrays are rewritten by replaceEmptyArrayByNull before parsing. A null
                // json skips this step and reaches getResultsInResult as null.
                checkJson = ShpStringUtils.replaceEmptyArrayByNull(checkJson)
            }
            val details = getResultsInResult(checkJson)
            return if (details != null && !checkNull(details, "Result") && details.has("product")
                    && details["product"].isJsonObject) {
                GsonDataModel.parse(details["product"].asJsonObject.toString(), ESProductDetails::class.java)
            } else null
        }
    }

    /**
     * Only specDimensions is read through JsonObjectConverter; every other field uses the parser's
     * default mapping.
     */
    @JsonAdapter(JsonObjectConverter::class)
    var specDimensions: SpecDimensions? = null
    var shippings: Shippings? = null
    var specs: ESProductSpecs? = null
    var addons: Addons? = null
    var freebies: Freebies? = null
    var payTypes: PayTypes? = null
    var longDescription: String? = null
    var videoPath: String? = null
    var saleType: String? = null
    var saleTypeInfo: String? = null
    var isNoInvoice = false

    var policies: List<PolicyAnnouncement>? = null
    var sourceType: ProductPromoReminder.ProductPromotionReminderSource? = null
    var ongoingPromotions: List<ESOngoingPromotion>? = null

    /**
     * Builds a new SpannableStringBuilder on every read. The text is fixed and does not depend on
     * any field of this product.
     */
    val purchaseTerm: Spanned
        get() = ShpStringUtils.appendStrings(
                SpannableStringBuilder(),
                "遊戲軟體商品說明\n",
                "• 提醒您請注意使用時間，避免遊戲沉迷。\n",
                "• 如遊戲軟體以購買遊戲點數[卡]、虛擬遊戲幣或虛擬寶物作為付費方式者，應標示其付費內容及金額。請消費者注意其付費內容及金額、遊戲部分內容或服務是否需另行支付其他費用。\n\n",
                "大型商品\n",
                "• 廢四機回收說明：「新購公告指定規格之電視機、洗衣機、電冰箱或冷、暖氣機時，販賣業者應提供同項目、數量、時間及同送達地址之廢四機回收（搬、載運）無償服務。但不包含為搬運、拆卸而動用大型機具、工程或危險施工等。請於交付廢四機時向業者索取回收聯單。消費者本人簽名確認已被口頭告知或知悉上述權益」。更多說明請參考廢四機回收辦法。",
                "• 本網站配合環保署廢四機回收服務，廢四機回收專線:0800-085717。購物中心廢四機回收諮詢專線:02-12345678。\n\n"
        )

    /**
     * Walks ongoingPromotions in list order and returns the first singleItemEligiblePromoPrice
     * that is neither null nor empty. For example, prices [null, "", "299", "199"] return "299". A
     * null list, an empty list or no usable price gives null.
     */
    fun getAbsolutePromotionPrice(): String? {
        ongoingPromotions?.takeIf { it.isNotEmpty() }
            ?.forEach { promotion ->
                if (!promotion.singleItemEligiblePromoPrice.isNullOrEmpty()) {
                    return promotion.singleItemEligiblePromoPrice
                }
            }

        return null
    }

    /**
     * True if the video path, the long description or the inherited attributes is non-empty; the
     * when checks them in that order and stops at the first hit.
     */
    fun hasDetails(): Boolean {
        return when {
            !videoPath.isNullOrEmpty() -> true
            !longDescription.isNullOrEmpty() -> true
            !attributes.isNullOrEmpty() -> true
            else -> false
        }
    }

    /**
     * A lone spec with specId 1 counts as no spec, while two or more specs count whatever their
     * ids. For example, [] gives false, [specId 1] gives false and [specId 5] gives true.
     */
    fun hasSpec(): Boolean {
        val specs = specs?.spec ?: return false

        return if (specs.isEmpty()) {
            false
        } else if (specs.size == 1) {
            specs[0].specId != 1
        } else {
            true
        }
    }

    fun hasAddon(): Boolean {
        // The parentheses turn a null wrapper and a null inner list into the same null before
        // isNullOrEmpty, so both report false; the next four checks follow the same pattern.
        return !(addons?.addon).isNullOrEmpty()
    }

    fun hasFreebies(): Boolean {
        return !(freebies?.freebie).isNullOrEmpty()
    }

    fun hasPayType(): Boolean {
        return !(payTypes?.payType).isNullOrEmpty()
    }

    fun hasShippings(): Boolean {
        return !(shippings?.shipping).isNullOrEmpty()
    }

    fun hasSpecDimensions(): Boolean {
        return !(specDimensions?.specDimension).isNullOrEmpty()
    }

    class SpecDimensions {
        var specDimension: List<SpecDimension>? = null
    }

    class SpecDimension {
        var specDimensionId = 0
        var specDimensionName: String? = null
        var descriptions: Descriptions? = null

        /**
         * Linear search that returns the first Description whose descriptionId matches, so with
         * duplicate ids the earliest one wins. A null holder, a null list or no match returns
         * null.
         */
        fun getDescription(descriptionId: Int): Description? {
            val description = descriptions ?: return null
            description.description ?: return null

            description.description?.let { des->
                des.forEach { d ->
                    if (d.descriptionId == descriptionId) return d
                }
            }
            return null
        }
    }

    class Descriptions {
        var description: List<Description>? = null
    }

    class Description {
        var descriptionId = 0
        var name: String? = null
    }

    class Shippings {
        var shipping: List<Shipping>? = null

        fun getLowestShippingByCondition(): Shipping? {
            // Sorts a mutable copy, so the parsed shipping list keeps its own order.
            val shippingList = shipping?.toMutableList() ?: return null

            // Sort by condition
            shippingList.sortWith { o1, o2 ->
                o1.fee?.let { o1Fee ->
                    o2.fee?.let { o2Fee ->
                        o1Fee.condition - o2Fee.condition
                    } ?: 0
                } ?: 0
            }

            // First shipping with a threshold condition or no fee
            for (shipping in shippingList) {
                // Returns the first sorted entry that has a fee with a positive condition or a
                // zero amount. For example, A(condition 0, amount 80), B(1000, 60) and C(490, 0)
                // sort to A, C, B. A fails both tests, so C is returned.
                val shippingFee = shipping.fee
                if (shippingFee != null && (shippingFee.condition > 0 || shippingFee.amount == 0)) {
                    return shipping
                }
            }

            // Get default first
            return if (shippingList.isNotEmpty()) {
                shippingList[0]
            } else null
        }
    }

    class Shipping {
        var shippingId = 0
        var cheapnessOrder = 0
        var name: String? = null
        var feeType: String? = null
        var fee: Fee? = null
        var description: String? = null

        /**
         * The three fee-type checks compare exact, case-sensitive strings, so a null or
         * differently cased feeType makes all three false.
         */
        val isFixedFeeType: Boolean
            get() = "Fixed" == feeType // 固定金額
        val isPriceLineFeeType: Boolean
            get() = "PriceLine" == feeType // 分段金額
        val isFreeFeeType: Boolean
            get() = "Free" == feeType // 免付費

        companion object {
            /**
             * Shipping ids that shippingId can be matched against. The values are not consecutive,
             * so they cannot be treated as a range.
             */
            const val SHIPPING_ID_POST = 1
            const val SHIPPING_ID_HOME = 2
            const val SHIPPING_ID_LOW_TEMPERATURE = 3
            const val SHIPPING_ID_SEVEN_ELEVEN_PAY_AND_PICK = 80
            const val SHIPPING_ID_FAMILY_PAY_AND_PICK = 82
            const val SHIPPING_ID_FAMILY_PAY_AND_PICK_2 = 83
            const val SHIPPING_ID_HI_LIFE_PAY_AND_PICK = 87
            const val SHIPPING_ID_HI_LIFE_PAY_ONLY = 86
            const val SHIPPING_ID_SEVEN_ELEVEN_PAY_AND_PICK_2 = 88
            const val SHIPPING_ID_ESD = 81
            const val SHIPPING_ID_ETICKET_500 = 84
            const val SHIPPING_ID_ETICKET_600 = 85

            const val SHIPPING_NAME_HI_LIFE_SHIP = "萊爾富純取貨"
        }
    }

    class Fee {
        /**
         * The value getLowestShippingByCondition sorts by. An entry qualifies there when this is
         * positive, or when amount is 0 even with no condition.
         */
        var condition = 0
        var amount = 0
    }

    class Addons {
        var addon: List<Addon>? = null
    }

    class Addon {
        var productId: String? = null
    }

    class Freebies {
        var freebie: List<Freebie>? = null
    }

    class Freebie {
        var productId: String? = null
    }

    class PayTypes {
        var payType: List<PayType>? = null
    }

    class PayType {
        var payTypeId = 0
        var name: String? = null
        var payMethod: String? = null
        var installment = 0
        var interest = 0f
        var pricePerPeriod: PricePerPeriod? = null
        var redeem = 0
        var banks: List<Bank>? = null

        /**
         * Both flags require payMethod to equal the private credit card constant exactly. A reward
         * needs redeem to be exactly 1, and an installment needs more than one installment, so
         * installment values of 0 or 1 give false.
         */
        val isCreditCartReward: Boolean
            get() = PAY_METHOD_CREDIT_CARD == payMethod && redeem == 1
        val isCreditCardInstallment: Boolean
            get() = PAY_METHOD_CREDIT_CARD == payMethod && installment > 1

        companion object {
            private const val PAY_METHOD_CREDIT_CARD = "creditCard" // 信用卡
            /**
             * Pay type ids that payTypeId can be matched against. They run from 1 to 20 with no
             * gaps.
             */
            const val PAY_TYPE_ID_ATM = 1
            const val PAY_TYPE_ID_CREDIT_CARD = 2
            const val PAY_TYPE_ID_CREDIT_CARD_INSTALLMENT = 3

            const val PAY_TYPE_ID_CREDIT_CARD_INSTALLMENT_3_NO_INTEREST = 4
            const val PAY_TYPE_ID_CREDIT_CARD_INSTALLMENT_6_NO_INTEREST = 5
            const val PAY_TYPE_ID_CREDIT_CARD_INSTALLMENT_12_NO_INTEREST = 6
            const val PAY_TYPE_ID_CREDIT_CARD_INSTALLMENT_24_NO_INTEREST = 7
            const val PAY_TYPE_ID_CREDIT_CARD_INSTALLMENT_3 = 8
            const val PAY_TYPE_ID_CREDIT_CARD_INSTALLMENT_6 = 9
            const val PAY_TYPE_ID_CREDIT_CARD_INSTALLMENT_12 = 10

            const val PAY_TYPE_ID_SEVEN_ELEVEN_PAY_AND_PICK = 11
            const val PAY_TYPE_ID_FAMILY_PAY_ONLY = 12
            const val PAY_TYPE_ID_FAMILY_PAY_AND_PICK = 13
            const val PAY_TYPE_ID_FAMILY_PAY_AND_PICK_2 = 14
            const val PAY_TYPE_ID_CREDIT_CARD_2 = 15
            const val PAY_TYPE_ID_HI_LIFE_PAY_AND_PICK = 16
            const val PAY_TYPE_ID_LINE_PAY = 17
            const val PAY_TYPE_ID_APPLE_PAY = 18
            const val PAY_TYPE_ID_GOOGLE_PAY = 19
            const val PAY_TYPE_ID_SEVEN_ELEVEN_PAY_AND_PICK_2 = 20
        }
    }

    class PricePerPeriod {
        var firstPeriod = 0
        var perPeriod = 0
    }

    class Bank {
        var id: String? = null
        var name: String? = null
    }

    class Dimensions {
        /**
         * Holds the same Dimension entries that the parser fills from a dimension list. Each entry
         * pairs a specDimensionId with one Description of the kind SpecDimension.getDescription
         * returns.
         */
        var dimension: List<Dimension>? = null
    }

    class Dimension {
        var specDimensionId = 0
        var description : Description? = null
    }
}
