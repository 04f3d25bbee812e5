/*
 * Turns payment-type data from promotions or product details into display entries, each holding a
 * Type (the title) and a set of drawable resource ids for icons. The companion's listOf overloads
 * map each input through a private valueOf. Only the ESProductDetails path merges entries of the
 * same Type through addOrUpdate, which unions their icons. Equality, hashing and ordering depend
 * only on type, so sorting follows the Type declaration order.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import android.content.Context
import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PaymentType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductDetails
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import java.util.Objects

/**
 * Every constructor is private, so instances come only from the companion; icons are set at
 * construction or added later by addOrUpdate.
 */
class ItemPagePaymentMethod private constructor(
    val type: Type
) : Comparable<ItemPagePaymentMethod> {

    /**
     * Mutable so addOrUpdate can add icons to an entry that is already in a list; equals and
     * hashCode ignore it.
     */
    private val iconSet: MutableSet<Int> = mutableSetOf()

    val title: String
        get() = type.title
    /**
     * Returns iconSet itself under a read-only type, so later merges show through this view.
     */
    val icons: Set<Int>
        get() = iconSet

    /**
     * Declaration order sets the sort order used by compareTo; title is the display text and is
     * empty for UNDEFINED.
     */
    enum class Type(val title: String) {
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
     * Kotlin picks this over the vararg constructor when exactly one icon is passed; a call with
     * no icon goes to the primary constructor and leaves the set empty.
     */
    private constructor(type: Type, @DrawableRes icon: Int) : this(type) {
        iconSet.add(icon)
    }

    /**
     * Duplicate icon ids collapse because they are stored in a set.
     */
    private constructor(type: Type, @DrawableRes vararg icons: Int) : this(type) {
        iconSet.addAll(icons.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Needs an exact class match, then compares only type, so two entries with different icons
        // are still equal.
        if (other == null || ItemPagePaymentMethod::class.java != other.javaClass) {
            return false
        }

        val method = other as ItemPagePaymentMethod

        return type === method.type
    }

    /**
     * Returns the ordinal difference: CREDIT_CARD (8) against ATM (1) gives 7, so ATM sorts first.
     */
    override fun compareTo(other: ItemPagePaymentMethod): Int = type.ordinal - other.type.ordinal

    override fun hashCode(): Int = Objects.hash(type)

    companion object {
        @JvmStatic
        fun listOf(context: Context, paymentTypes: List<PaymentType>): List<ItemPagePaymentMethod> {
            val result = mutableListOf<ItemPagePaymentMethod>()
            for (type in paymentTypes) {
                result.add(valueOf(context, type))
            }
            return result
        }

        @JvmStatic
        fun listOf(
            context: Context,
            promotionDetail: PromotionDetail
        ): List<ItemPagePaymentMethod> {
            // Empty input returns an empty list; otherwise the mapping matches the overload above,
            // with no merging.
            return if (promotionDetail.availablePaymentTypes.isEmpty()) {
                emptyList()
            } else {
                val result = mutableListOf<ItemPagePaymentMethod>()
                for (type in promotionDetail.availablePaymentTypes) {
                    result.add(valueOf(context, type))
                }
                result
            }
        }

        @JvmStatic
        fun listOf(context: Context, details: ESProductDetails?): List<ItemPagePaymentMethod> {
            // Returns an empty list when details is null or reports no pay types; a null payTypes
            // list also leaves the result empty.
            return if (details == null || !details.hasPayType()) {
                emptyList()
            } else {
                val result = mutableListOf<ItemPagePaymentMethod>()
                for (type in details.payTypes?.payType ?: emptyList()) {
                    // Entries whose ids map to the same Type merge here: ids 11 and 13 both give
                    // CVS_PAY_AND_PICK, leaving one entry with the seven-eleven and familymart
                    // icons.
                    addOrUpdate(result, valueOf(context, type))
                    // 支援信用卡紅利的付款方式，也多加一種「信用卡紅利」支付方式
                    if (type.isCreditCartReward) {
                        // This entry has no icon, so a later match only finds the existing entry
                        // and adds nothing.
                        addOrUpdate(result, ItemPagePaymentMethod(Type.CREDIT_CARD_REWARD))
                    }
                }
                result
            }
        }

        // indexOf uses equals, so matching is by Type alone. On a match the new icons go into the
        // existing entry and the new object is dropped, so the entry keeps the position where it
        // was first seen.
        private fun addOrUpdate(list: MutableList<ItemPagePaymentMethod>, new: ItemPagePaymentMethod) {
            val index = list.indexOf(new)

            if (index >= 0) {
                list[index].iconSet.addAll(new.iconSet)
            } else {
                list.add(new)
            }
        }

        // Null and unlisted values become UNDEFINED, as do APPLE_PAY, GOOGLE_PAY and NONE; the
        // listOf methods do not filter these out.
        private fun valueOf(context: Context, type: PaymentType?): ItemPagePaymentMethod = when(type) {
            PaymentType.ATM -> ItemPagePaymentMethod(Type.ATM, R.drawable.shp_ic_atm)
            PaymentType.CV_PAY_ONLY -> ItemPagePaymentMethod(Type.CVS_PAY_ONLY, R.drawable.shp_ic_familymart)
            PaymentType.CV_PAY_PICK -> ItemPagePaymentMethod(Type.CVS_PAY_AND_PICK, R.drawable.shp_ic_seven_eleven, R.drawable.shp_ic_familymart)

            PaymentType.CREDIT_CARD -> ItemPagePaymentMethod(Type.CREDIT_CARD, R.drawable.shp_ic_creditcard)
            PaymentType.CREDIT_REWARD -> ItemPagePaymentMethod(Type.CREDIT_CARD_REWARD)
            PaymentType.CREDIT_INSTALMENT -> ItemPagePaymentMethod(Type.CREDIT_CARD_INSTALMENT)

            PaymentType.WELFARE_FUND -> ItemPagePaymentMethod(Type.WELFARE_FUND)
            PaymentType.PAY_ON_DELIVERY -> ItemPagePaymentMethod(Type.CASH_ON_DELIVERY)

            PaymentType.EASY_PAY -> ItemPagePaymentMethod(Type.EASY_PAY)
            // The icon comes from a theme attribute resolved through context, so it follows that
            // context's theme.
            PaymentType.LINE_PAY -> ItemPagePaymentMethod(Type.LINE_PAY, context.getStyledAttrs().getDrawableRes(R.attr.shpLinePayRectangleDrawable))
            PaymentType.NON_CREDIT_CARD_BASED_INSTALLMENT_PAY -> ItemPagePaymentMethod(Type.NON_CREDIT_CARD_INSTALLMENT, context.getStyledAttrs().getDrawableRes(R.attr.shpZingalaLogoWithBrandTextDrawable))
            PaymentType.AFTER_PAY_AFTEE -> ItemPagePaymentMethod(Type.AFTER_PAY_AFTEE, context.getStyledAttrs().getDrawableRes(R.attr.shpAfteeTextDrawable))
            PaymentType.AFTER_PAY_ATOME -> ItemPagePaymentMethod(Type.AFTER_PAY_ATOME, context.getStyledAttrs().getDrawableRes(R.attr.shpAtomeLogoDrawable))
            PaymentType.FULL_PAY -> ItemPagePaymentMethod(Type.FULL_PAY)

            PaymentType.APPLE_PAY,
            PaymentType.GOOGLE_PAY,
            PaymentType.NONE -> ItemPagePaymentMethod(Type.UNDEFINED)

            else -> ItemPagePaymentMethod(Type.UNDEFINED)
        }

        // Matches on the numeric payTypeId. A null type or null id equals no constant and falls in
        // no range, so it becomes UNDEFINED.
        private fun valueOf(context: Context, type: ESProductDetails.PayType?): ItemPagePaymentMethod {
            val typeId: Int? = type?.payTypeId
            return when {
                typeId == 1 -> ItemPagePaymentMethod(Type.ATM, R.drawable.shp_ic_atm)

                typeId == 12 -> ItemPagePaymentMethod(
                    Type.CVS_PAY_ONLY,
                    R.drawable.shp_ic_familymart
                )
                typeId == 11 || typeId == 20 -> ItemPagePaymentMethod(
                    Type.CVS_PAY_AND_PICK,
                    R.drawable.shp_ic_seven_eleven
                )
                typeId == 13 || typeId == 14 -> ItemPagePaymentMethod(
                    Type.CVS_PAY_AND_PICK,
                    R.drawable.shp_ic_familymart
                )
                typeId == 16 -> ItemPagePaymentMethod(
                    Type.CVS_PAY_AND_PICK,
                    R.drawable.shp_ic_hi_life
                )

                typeId == 2 || typeId == 15 -> ItemPagePaymentMethod(Type.CREDIT_CARD, R.drawable.shp_ic_creditcard)

                // Every id from 3 to 10 inclusive maps to one icon-less instalment entry.
                typeId in 3..10 -> ItemPagePaymentMethod(Type.CREDIT_CARD_INSTALMENT)

                typeId == 17 -> ItemPagePaymentMethod(Type.LINE_PAY, context.getStyledAttrs().getDrawableRes(R.attr.shpLinePayRectangleDrawable))

                else -> ItemPagePaymentMethod(Type.UNDEFINED)
            }
        }
    }

}
