/*
 * Maps the item page's payment methods to a deduplicated, ordered set of payment icons. Each entry
 * names its icon by either a drawable resource id or a theme attribute id, with 0 marking the one
 * it doesn't use. listOf collapses several method types onto one icon, expands convenience-store
 * methods into per-store icons, and returns the icons in declaration order. Reordering the entries
 * changes the order in which icons appear.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes

import com.yahoo.mobile.client.android.ecshopping.core.R

import kotlin.jvm.JvmStatic

/**
 * A helper enum to manage the payment method icons.
 */
internal enum class ItemPagePaymentIconType(@DrawableRes val iconIdRes: Int = 0, @AttrRes val iconAttrId: Int = 0) {
    CREDIT_CARD(R.drawable.shp_ic_creditcard_mode),
    LINE_PAY(iconAttrId = R.attr.shpLinePaySquareDrawable),
    /**
     * These three entries, and EASY_PAY below, set neither a drawable nor an attribute id.
     */
    APPLE_PAY(0),
    GOOGLE_PAY(0),
    ATM(R.drawable.shp_ic_atm_mode),
    SEVEN_ELEVEN_PAY_AND_PICK(R.drawable.shp_ic_seven_eleven_mode), // place 7-11 before family mart and hi life to match the order
    FAMILY_PAY_AND_PICK(R.drawable.shp_ic_familymart_mode), // place Family before hi life to match the order
    HI_LIFE_PAY_AND_PICK(R.drawable.shp_ic_hi_life_mode),
    CASH_ON_DELIVERY(R.drawable.shp_ic_cash_on_delivery_mode),
    AFTER_PAY_AFTEE(iconAttrId = R.attr.shpAfteeLogoDrawable),
    AFTER_PAY_ATOME(R.drawable.shp_ic_atome_small_icons),
    NON_CREDIT_CARD(iconAttrId = R.attr.shpZingalaLogoDrawable),
    WELFARE_FUND(R.drawable.shp_ic_welfare_fund_mode),
    EASY_PAY(0),
    ;

    companion object {
        @JvmStatic
        fun listOf(paymentMethods: List<ItemPagePaymentMethod>?): List<ItemPagePaymentIconType> {
            val typeSet = mutableSetOf<ItemPagePaymentIconType>()
            paymentMethods?.forEach {
                when(it.type) {
                    // All three credit-card method types share the single CREDIT_CARD icon, and
                    // the set keeps only one copy.
                    ItemPagePaymentMethod.Type.CREDIT_CARD, ItemPagePaymentMethod.Type.CREDIT_CARD_REWARD, ItemPagePaymentMethod.Type.CREDIT_CARD_INSTALMENT -> {
                        typeSet.add(CREDIT_CARD)
                    }
                    ItemPagePaymentMethod.Type.LINE_PAY -> {
                        typeSet.add(LINE_PAY)
                    }
                    ItemPagePaymentMethod.Type.AFTER_PAY_AFTEE -> {
                        typeSet.add(AFTER_PAY_AFTEE)
                    }
                    ItemPagePaymentMethod.Type.AFTER_PAY_ATOME -> {
                        typeSet.add(AFTER_PAY_ATOME)
                    }
                    ItemPagePaymentMethod.Type.ATM -> {
                        typeSet.add(ATM)
                    }
                    ItemPagePaymentMethod.Type.CVS_PAY_AND_PICK -> {
                        // The method's icon drawables are matched by resource id against the three
                        // store icons. Any other drawable is ignored.
                        it.icons.forEach { drawableResource ->
                            when(drawableResource) {
                                R.drawable.shp_ic_seven_eleven -> typeSet.add(SEVEN_ELEVEN_PAY_AND_PICK)
                                R.drawable.shp_ic_familymart -> typeSet.add(FAMILY_PAY_AND_PICK)
                                R.drawable.shp_ic_hi_life -> typeSet.add(HI_LIFE_PAY_AND_PICK)
                            }
                        }
                    }
                    ItemPagePaymentMethod.Type.CVS_PAY_ONLY -> {
                        // A pay-only convenience-store method is shown with the FamilyMart
                        // pay-and-pick icon.
                        typeSet.add(FAMILY_PAY_AND_PICK)
                    }
                    ItemPagePaymentMethod.Type.NON_CREDIT_CARD_INSTALLMENT -> typeSet.add(NON_CREDIT_CARD)
                    ItemPagePaymentMethod.Type.CASH_ON_DELIVERY -> typeSet.add(CASH_ON_DELIVERY)
                    ItemPagePaymentMethod.Type.WELFARE_FUND -> typeSet.add(WELFARE_FUND)
                    ItemPagePaymentMethod.Type.EASY_PAY -> typeSet.add(EASY_PAY)
                    else -> {}
                }
            }
            // Sorting by ordinal makes the result follow declaration order, not input order. For
            // example, ATM, CREDIT_CARD_REWARD and LINE_PAY become CREDIT_CARD, LINE_PAY, ATM.
            return typeSet.toList().sortedBy { it.ordinal }
        }
    }
}
