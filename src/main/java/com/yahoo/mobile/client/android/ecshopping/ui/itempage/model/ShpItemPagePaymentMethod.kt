/*
 * Builds the payment methods shown on an item page, either from ShpPaymentType lists or from store
 * product pay types. Each method pairs a type with an ordered set of icon drawables. Instances are
 * made only through the companion factories, which map each source value with a private valueOf
 * and give UNDEFINED for anything unmapped. Identity rests on type alone: equals, hashCode and
 * compareTo ignore icons, which lets addOrUpdate find an existing method of the same type and
 * merge icons into it. The product-detail factory merges this way, while the other two keep one
 * entry per input.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import android.content.Context
import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPaymentType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductDetail
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import java.util.Objects

class ShpItemPagePaymentMethod private constructor(
    val type: Type,
    @DrawableRes vararg iconIds: Int,
) : Comparable<ShpItemPagePaymentMethod> {
    enum class Type(
        val title: String,
    ) {
        LINE_PAY("LINE Pay"),
        ATM("ATM"),
        CVS_PAY_ONLY("超商付款不取貨"),
        CVS_PAY_AND_PICK("超商付款取貨"),
        WELFARE_FUND("福利金"),
        CASH_ON_DELIVERY("貨到付款"),
        EASY_PAY("輕鬆付"),
        FULL_PAY("全額折抵"),
        CREDIT_CARD("信用卡"),
        CREDIT_CARD_REWARD("信用卡紅利"),
        CREDIT_CARD_INSTALMENT("信用卡分期"),
        AFTER_PAY_AFTEE("AFTEE先享後付"),
        AFTER_PAY_ATOME("Atome 0利率分期"),
        NON_CREDIT_CARD_INSTALLMENT("zingala銀角零卡"),
        UNDEFINED(""),
    }

    /**
     * Mutable and kept in insertion order without repeats. addOrUpdate adds icons to an element
     * already in a list, and ShpItemPagePaymentIconType.listOf reads these ids to choose pick-up
     * store icons.
     */
    val icons: LinkedHashSet<Int>
    val title: String
        get() = type.title

    init {
        icons = LinkedHashSet(iconIds.toList())
    }

    companion object {
        /**
         * Because equality compares type only, indexOf finds an entry of the same type even when
         * its icons differ. That entry's icons then absorb the new ones, and the new object is
         * dropped. For example, pay type ids 11 then 13 give one CVS_PAY_AND_PICK entry with icons
         * [shp_ic_seven_eleven, shp_ic_familymart].
         */
        private fun addOrUpdate(
            methods: MutableList<ShpItemPagePaymentMethod>,
            newMethod: ShpItemPagePaymentMethod,
        ) {
            methods.indexOf(newMethod).takeIf { it >= 0 }?.let { index ->
                methods[index].icons.addAll(newMethod.icons)
            } ?: methods.add(newMethod)
        }

        /**
         * A null or unlisted payment type becomes UNDEFINED with no icons. Several types carry no
         * icon, and four take their drawable from a theme attribute resolved against the context.
         */
        private fun valueOf(context: Context, paymentType: ShpPaymentType?): ShpItemPagePaymentMethod {
            return when (paymentType) {
                ShpPaymentType.ATM -> ShpItemPagePaymentMethod(Type.ATM, R.drawable.shp_ic_atm)
                ShpPaymentType.CV_PAY_ONLY -> ShpItemPagePaymentMethod(
                    Type.CVS_PAY_ONLY,
                    R.drawable.shp_ic_familymart,
                )
                ShpPaymentType.CV_PAY_PICK -> ShpItemPagePaymentMethod(
                    Type.CVS_PAY_AND_PICK,
                    R.drawable.shp_ic_seven_eleven,
                    R.drawable.shp_ic_familymart,
                )
                ShpPaymentType.CREDIT_CARD -> ShpItemPagePaymentMethod(Type.CREDIT_CARD, R.drawable.shp_ic_creditcard)
                ShpPaymentType.CREDIT_REWARD -> ShpItemPagePaymentMethod(Type.CREDIT_CARD_REWARD)
                ShpPaymentType.CREDIT_INSTALMENT -> ShpItemPagePaymentMethod(Type.CREDIT_CARD_INSTALMENT)
                ShpPaymentType.WELFARE_FUND -> ShpItemPagePaymentMethod(Type.WELFARE_FUND)
                ShpPaymentType.PAY_ON_DELIVERY -> ShpItemPagePaymentMethod(Type.CASH_ON_DELIVERY)
                ShpPaymentType.EASY_PAY -> ShpItemPagePaymentMethod(Type.EASY_PAY)
                ShpPaymentType.LINE_PAY -> ShpItemPagePaymentMethod(
                    Type.LINE_PAY,
                    getStyledAttrs(context).getDrawableRes(R.attr.shpLinePayRectangleDrawable),
                )
                ShpPaymentType.NON_CREDIT_CARD_BASED_INSTALLMENT_PAY -> ShpItemPagePaymentMethod(
                    Type.NON_CREDIT_CARD_INSTALLMENT,
                    getStyledAttrs(context).getDrawableRes(R.attr.shpZingalaLogoWithBrandTextDrawable),
                )
                ShpPaymentType.AFTER_PAY_AFTEE -> ShpItemPagePaymentMethod(
                    Type.AFTER_PAY_AFTEE,
                    getStyledAttrs(context).getDrawableRes(R.attr.shpAfteeTextDrawable),
                )
                ShpPaymentType.AFTER_PAY_ATOME -> ShpItemPagePaymentMethod(
                    Type.AFTER_PAY_ATOME,
                    getStyledAttrs(context).getDrawableRes(R.attr.shpAtomeLogoDrawable),
                )
                ShpPaymentType.FULL_PAY -> ShpItemPagePaymentMethod(Type.FULL_PAY)
                else -> ShpItemPagePaymentMethod(Type.UNDEFINED)
            }
        }

        /**
         * Maps each entry in order with no merging, so repeated types and UNDEFINED entries stay
         * in the result.
         */
        fun listOf(context: Context, paymentTypes: List<ShpPaymentType>): List<ShpItemPagePaymentMethod> {
            return mutableListOf<ShpItemPagePaymentMethod>().apply {
                paymentTypes.forEach { paymentType ->
                    add(valueOf(context, paymentType))
                }
            }
        }

        fun listOf(context: Context, promotionDetail: ShpPromotionDetail): List<ShpItemPagePaymentMethod> {
            val availablePaymentTypes = promotionDetail.availablePaymentTypes
            // A null or empty list of available types gives an empty list. Otherwise the mapping
            // matches the overload above.
            return if (availablePaymentTypes.isNullOrEmpty()) {
                emptyList()
            } else {
                mutableListOf<ShpItemPagePaymentMethod>().apply {
                    availablePaymentTypes.forEach { paymentType ->
                        add(valueOf(context, paymentType))
                    }
                }
            }
        }

        fun listOf(context: Context, productDetails: ShpStoreProductDetail?): List<ShpItemPagePaymentMethod> {
            // Missing details, or details whose hasPayType is false, give an empty list. A null
            // payTypes or payType list past that check also gives an empty list.
            return if (productDetails == null || !productDetails.hasPayType()) {
                emptyList()
            } else {
                mutableListOf<ShpItemPagePaymentMethod>().apply {
                    productDetails.payTypes?.payType?.forEach { payType ->
                        val itemPagePayType = valueOf(context, payType)
                        // Entries appear in the order each type is first met and are not sorted
                        // here.
                        addOrUpdate(this, itemPagePayType)
                        // A pay type flagged for card reward also adds a CREDIT_CARD_REWARD entry
                        // without icons. Later flags merge into that same entry.
                        if (payType.isCreditCartReward) {
                            addOrUpdate(this, ShpItemPagePaymentMethod(Type.CREDIT_CARD_REWARD))
                        }
                    }
                }
            }
        }

        private fun valueOf(
            context: Context,
            payType: ShpStoreProductDetail.PayType?,
        ): ShpItemPagePaymentMethod {
            // A null pay type or an unlisted id gives UNDEFINED. Several ids share one type, and
            // only the merge in the product-detail listOf collapses them into one entry.
            return when (payType?.payTypeId) {
                1 -> ShpItemPagePaymentMethod(Type.ATM, R.drawable.shp_ic_atm)
                // Ids 11 and 20 give the same type and icon, so after merging the icon appears
                // once.
                11, 20 -> ShpItemPagePaymentMethod(Type.CVS_PAY_AND_PICK, R.drawable.shp_ic_seven_eleven)
                12 -> ShpItemPagePaymentMethod(Type.CVS_PAY_ONLY, R.drawable.shp_ic_familymart)
                13, 14 -> ShpItemPagePaymentMethod(Type.CVS_PAY_AND_PICK, R.drawable.shp_ic_familymart)
                16 -> ShpItemPagePaymentMethod(Type.CVS_PAY_AND_PICK, R.drawable.shp_ic_hi_life)
                2, 15 -> ShpItemPagePaymentMethod(Type.CREDIT_CARD, R.drawable.shp_ic_creditcard)
                3, 4, 5, 6, 7, 8, 9, 10 -> ShpItemPagePaymentMethod(Type.CREDIT_CARD_INSTALMENT)
                17 -> ShpItemPagePaymentMethod(
                    Type.LINE_PAY,
                    getStyledAttrs(context).getDrawableRes(R.attr.shpLinePayRectangleDrawable),
                )
                else -> ShpItemPagePaymentMethod(Type.UNDEFINED)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            // Comparing runtime classes means an object of any other class is never equal, even
            // one with the same type value.
            other == null || other.javaClass != ShpItemPagePaymentMethod::class.java -> false
            else -> type == (other as ShpItemPagePaymentMethod).type
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(type)
    }

    /**
     * Difference of ordinals: negative when this type is declared earlier, and 0 for the same
     * type, which agrees with equals.
     */
    override fun compareTo(other: ShpItemPagePaymentMethod): Int {
        return this.type.ordinal - other.type.ordinal
    }
}
