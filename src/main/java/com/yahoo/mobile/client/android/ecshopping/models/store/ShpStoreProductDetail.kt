/*
 * Holds a store product's detail response, adding shipping, payment, freebie, add-on, promotion
 * and spec data to ShpStoreProduct, with a small holder class for each nested list. The companion
 * parse function cleans the raw JSON with ShpStringUtils.replaceEmptyArrayByNull, gets the result
 * object through GsonDataModel, and maps only its "product" object onto this class. The has*
 * checks and derived properties read these nullable lists and treat a null wrapper, a null list
 * and an empty list the same way, so callers need no null checks of their own. Shippings picks one
 * shipping option to represent the product by sorting the options on their fee condition.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import android.text.SpannableStringBuilder
import android.text.Spanned
import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpJsonObjectConverter
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpPolicyAnnouncement
import com.yahoo.mobile.client.android.ecshopping.reminder.ShpProductPromoReminder
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class ShpStoreProductDetail : ShpStoreProduct() {

    var freebies: Freebies? = null
    var payTypes: PayTypes? = null
    var policies: List<ShpPolicyAnnouncement>? = null
    var ongoingPromotionCodes: List<ShpStoreOngoingPromotionCode>? = null
    var ongoingPromotions: List<ShpStoreOngoingPromotion>? = null
    var addons: Addons? = null
    var videoPath: String? = null
    /**
     * Gson reads this field through ShpJsonObjectConverter instead of its default reflective
     * mapping.
     */
    @JsonAdapter(ShpJsonObjectConverter::class)
    var specDimensions: SpecDimensions? = null
    var longDescription: String? = null
    var specs: ShpStoreProductSpecList? = null
    var shippings: Shippings? = null
    var sourceType: ShpProductPromoReminder.ProductPromotionReminderSource? = null
    var isNoInvoice = false
    var saleType: String? = null
    var saleTypeInfo: String? = null

    /**
     * Scans ongoingPromotions in list order and returns the first singleItemEligiblePromoPrice
     * that is neither null nor empty. For example, prices [null, "", "199"] give "199". It returns
     * null when the list is null or empty, or when no promotion has a price.
     */
    val absolutePromotionPrice: String?
        get() {
            ongoingPromotions?.let {
                if (it.isNotEmpty()) {
                    for (promotion in it) {
                        val price = promotion.singleItemEligiblePromoPrice
                        if (!price.isNullOrEmpty()) {
                            return price
                        }
                    }
                }
            }
            return null
        }

    /**
     * The has* checks here return true only when the wrapper object exists and its list has at
     * least one entry, so a missing wrapper and an empty list both give false.
     */
    fun hasFreebies(): Boolean {
        return !freebies?.freebie.isNullOrEmpty()
    }

    fun hasAddon(): Boolean {
        return !addons?.addon.isNullOrEmpty()
    }

    /**
     * This is true if any one of three sources has content: the video path, the long description,
     * or the attributes list inherited from ShpStoreProduct.
     */
    fun hasDetails(): Boolean {
        return (!videoPath.isNullOrEmpty()
                || !longDescription.isNullOrEmpty()
                || !attributes.isNullOrEmpty())
    }

    fun hasPayType(): Boolean {
        return !payTypes?.payType.isNullOrEmpty()
    }

    fun hasShippings(): Boolean {
        return !shippings?.shipping.isNullOrEmpty()
    }

    fun hasSpec(): Boolean {
        // The elvis operator returns false early when either the specs wrapper or its spec list is
        // null.
        val specs = specs?.spec ?: return false

        // Worked cases: an empty list gives false. A single spec with specId 1 gives false, and a
        // single spec with specId 5 gives true. Two or more specs give true whatever their ids
        // are.
        return if (specs.isEmpty()) {
            false
        } else if (specs.size == 1) {
            //when there is only one spec, if its specId is not 1, it's considered as a valid spec
            specs[0].specId != 1
        } else {
            true
        }
    }

    fun hasSpecDimensions(): Boolean {
        return !specDimensions?.specDimension.isNullOrEmpty()
    }

    /**
     * Each read builds a new SpannableStringBuilder from fixed notice text. None of the product's
     * fields are used, so the result is the same for every product.
     */
    val purchaseTerm: Spanned
        get() = ShpStringUtils.appendStrings(
            SpannableStringBuilder(),
            "遊戲軟體商品說明\n",
            "• 提醒您請注意使用時間，避免遊戲沉迷。\n",
            "• 如遊戲軟體以購買遊戲點數[卡]、虛擬遊戲幣或虛擬寶物作為付費方式者，應標示其付費內容及金額。請消費者注意其付費內容及金額、遊戲部分內容或服務是否需另行支付其他費用。\n\n",
            "大型商品\n",
            "• 廢四機回收說明：「新購公告指定規格之電視機、洗衣機、電冰箱或冷、暖氣機時，販賣業者應提供同項目、數量、時間及同送達地址之廢四機回收（搬、載運）無償服務。但不包含為搬運、拆卸而動用大型機具、工程或危險施工等。請於交付廢四機時向業者索取回收聯單。消費者本人簽名確認已被口頭告知或知悉上述權益」。更多說明請參考廢四機回收辦法。",
            "• 本網站配合環保署廢四機回收服務，廢四機回收專線:0800-085717。購物中心廢四機回收諮詢專線:02-55501234。\n\n"
        )

    class Shippings {
        var shipping: List<Shipping>? = null

        // Returns null when the shipping list is null or empty. Otherwise it sorts the options by
        // ascending fee condition and returns the first one whose fee has a positive condition or
        // a zero amount. If no option qualifies, it falls back to the first option after sorting.
        fun getLowestShippingByCondition(): Shipping? {
            var lowestShipping: Shipping? = null

            if (shipping != null) {
                // Shippings without a fee compare as equal to any other
                val sortedShipping = shipping?.sortedWith { first, second ->
                    val firstFee = first.fee
                    val secondFee = second.fee
                    // Subtracting the conditions gives a negative value when the first option's
                    // condition is lower, so the sort is ascending. sortedWith is stable, so
                    // options with equal conditions keep their input order.
                    if (firstFee != null && secondFee != null) firstFee.condition - secondFee.condition else 0
                }
                if (!sortedShipping.isNullOrEmpty()) {
                    for (shipping in sortedShipping) {
                        val fee = shipping.fee
                        if (fee != null) {
                            // Example: A has condition 0 and amount 60, C has condition 0 and
                            // amount 0, and B has condition 490. Sorting gives A, C, B. A is
                            // skipped, and C is chosen because its amount is 0.
                            if (fee.condition > 0 || fee.amount == 0) {
                                lowestShipping = shipping
                                break
                            }
                        }
                    }
                    // This fallback is reached when every option has a null fee, or has condition
                    // 0 with a nonzero amount. In that case the first sorted option is returned
                    // unchanged.
                    if (lowestShipping == null) {
                        lowestShipping = sortedShipping[0]
                    }
                }
            }

            return lowestShipping
        }
    }

    class Shipping {
        companion object {
            const val SHIPPING_ID_POST = 1
            const val SHIPPING_ID_HOME = 2
            const val SHIPPING_ID_LOW_TEMPERATURE = 3
            const val SHIPPING_ID_SEVEN_ELEVEN_PAY_AND_PICK = 80
            const val SHIPPING_ID_ESD = 81
            const val SHIPPING_ID_FAMILY_PAY_AND_PICK = 82
            const val SHIPPING_ID_FAMILY_PAY_AND_PICK_2 = 83
            const val SHIPPING_ID_HI_LIFE_PAY_AND_PICK = 87
            const val SHIPPING_ID_ETICKET_500 = 84
            const val SHIPPING_ID_ETICKET_600 = 85
            const val SHIPPING_ID_HI_LIFE_PAY_ONLY = 86
            const val SHIPPING_ID_SEVEN_ELEVEN_PAY_AND_PICK_2 = 88
            const val SHIPPING_NAME_HI_LIFE_SHIP = "萊爾富純取貨"
        }

        var shippingId: Int = 0
        var name: String? = null
        var description: String? = null
        var cheapnessOrder: Int = 0
        var fee: Fee? = null

        /**
         * The fee type checks below compare this field against exact, case-sensitive strings, so a
         * null or unrecognised feeType makes all three checks return false.
         */
        var feeType: String? = null

        fun isPriceLineFeeType(): Boolean {
            return "PriceLine" == feeType
        }

        fun isFixedFeeType(): Boolean {
            return "Fixed" == feeType
        }

        fun isFreeFeeType(): Boolean {
            return "Free" == feeType
        }
    }

    class Fee {
        var condition: Int = 0
        var amount: Int = 0
    }

    class SpecDimension {
        var specDimensionId: Int = 0
        var specDimensionName: String? = null
        var descriptions: Descriptions? = null

        /**
         * Does a linear scan and returns the first Description whose id matches, so when ids are
         * duplicated the earliest one wins. It returns null when descriptions, its list, or any
         * match is missing.
         */
        fun getDescription(descriptionId: Int): Description? {
            var description: Description? = null
            if (descriptions?.description != null) {
                for (aDescription in descriptions!!.description!!) {
                    if (aDescription.descriptionId == descriptionId) {
                        description = aDescription
                        break
                    }
                }
            }
            return description
        }
    }

    class Description {
        var descriptionId: Int = 0
        var name: String? = null
    }

    class Dimension {
        var specDimensionId: Int = 0
        var description: Description? = null
    }

    class PayTypes {
        var payType: List<PayType>? = null
    }

    class PayType {

        companion object {
            private const val PAY_METHOD_CREDIT_CARD = "creditCard"
            const val PAY_TYPE_ID_ATM = 1
            const val PAY_TYPE_ID_CREDIT_CARD = 2
            const val PAY_TYPE_ID_CREDIT_CARD_2 = 15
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
            const val PAY_TYPE_ID_HI_LIFE_PAY_AND_PICK = 16
            const val PAY_TYPE_ID_LINE_PAY = 17
            const val PAY_TYPE_ID_APPLE_PAY = 18
            const val PAY_TYPE_ID_GOOGLE_PAY = 19
            const val PAY_TYPE_ID_SEVEN_ELEVEN_PAY_AND_PICK_2 = 20
        }

        var payTypeId: Int = 0
        var name: String? = null
        var banks: List<Bank>? = null
        var installment: Int = 0
        var payMethod: String? = null
        var interest: Float = 0.toFloat()
        var pricePerPeriod: PricePerPeriod? = null
        var redeem: Int = 0

        /**
         * Both properties require payMethod to equal "creditCard" exactly. An installment count of
         * 0 or 1 is not treated as an installment plan. The reward check needs redeem to be
         * exactly 1, so any other value gives false.
         */
        val isCreditCardInstallment: Boolean
            get() = PAY_METHOD_CREDIT_CARD == payMethod && installment > 1

        val isCreditCartReward: Boolean
            get() = PAY_METHOD_CREDIT_CARD == payMethod && redeem == 1
    }

    class PricePerPeriod {
        var perPeriod: Int = 0
        var firstPeriod: Int = 0
    }

    class Bank {
        var id: String? = null
        var name: String? = null
    }

    class Freebies {
        var freebie: List<Freebie>? = null
    }

    class Freebie {
        var productId: String? = null
    }

    class Addons {
        var addon: List<Addon>? = null
    }

    class Addon {
        var productId: String? = null
    }

    class SpecDimensions {
        var specDimension: List<SpecDimension>? = null
    }

    class Descriptions {
        var description: List<Description>? = null
    }

    class Dimensions {
        var dimension: List<Dimension>? = null
    }

    companion object {
        const val SALE_TYPE_NORMAL = "Normal"
        const val SALE_TYPE_PRE_SALE_BY_SHIP_DAYS = "PreSaleByShipdays"
        const val SALE_TYPE_PRE_SALE_BY_SHIP_DATE = "PreSaleByShipDate"

        /**
         * A null json skips the cleanup step and passes null straight to
         * GsonDataModel.getResultsInResult.
         */
        fun parse(json: String?): ShpStoreProductDetail? {
            val newJson = if (json == null) null else ShpStringUtils.replaceEmptyArrayByNull(json)
            val result = GsonDataModel.getResultsInResult(newJson)

            // Parsing goes ahead only when a result object exists, GsonDataModel.checkNull on
            // "Result" is false, and "product" is present as a JSON object rather than a primitive
            // or an array. The product object is then serialized back to a string and parsed into
            // ShpStoreProductDetail. Every other case returns null.
            if (result != null && !GsonDataModel.checkNull(result, "Result")
                && result.has("product") && result.get("product").isJsonObject
            ) {
                return GsonDataModel.parse(result.getAsJsonObject("product").toString(), ShpStoreProductDetail::class.java)
            }
            return null
        }
    }
}
