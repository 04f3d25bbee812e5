/*
 * Reduces a list of item-page payment methods to the distinct icon kinds shown for them. Each kind
 * carries either a drawable resource or a theme attribute to resolve one from. The companion
 * listOf reads each method's type, and for store pick-up payment also the drawable ids in its
 * icons, so it depends on the drawable ids the method factories put there.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * A value of 0 in either field means no resource of that kind. Entries given only a drawable keep
 * iconAttrId at 0, and some entries set both fields to 0.
 */
enum class ShpItemPagePaymentIconType(
    @DrawableRes val iconIdRes: Int,
    @AttrRes val iconAttrId: Int = 0,
) {
    /**
     * Declaration order is display order, because listOf sorts its result by ordinal.
     */
    CREDIT_CARD(R.drawable.shp_ic_creditcard_mode),
    LINE_PAY(iconIdRes = 0, iconAttrId = R.attr.shpLinePaySquareDrawable),
    APPLE_PAY(0),
    GOOGLE_PAY(0),
    ATM(R.drawable.shp_ic_atm_mode),
    SEVEN_ELEVEN_PAY_AND_PICK(R.drawable.shp_ic_seven_eleven_mode),
    FAMILY_PAY_AND_PICK(R.drawable.shp_ic_familymart_mode),
    HI_LIFE_PAY_AND_PICK(R.drawable.shp_ic_hi_life_mode),
    CASH_ON_DELIVERY(R.drawable.shp_ic_cash_on_delivery_mode),
    AFTER_PAY_AFTEE(iconIdRes = 0, iconAttrId = R.attr.shpAfteeLogoDrawable),
    AFTER_PAY_ATOME(R.drawable.shp_ic_atome_small_icons),
    NON_CREDIT_CARD(iconIdRes = 0, iconAttrId = R.attr.shpZingalaLogoDrawable),
    WELFARE_FUND(R.drawable.shp_ic_welfare_fund_mode),
    EASY_PAY(0);

    companion object {
        /**
         * A null list gives an empty result. Collecting into a set drops repeats, so the three
         * credit card method types yield one CREDIT_CARD. For example, methods typed
         * CREDIT_CARD_REWARD, ATM and CREDIT_CARD give the set {CREDIT_CARD, ATM}, which is
         * returned as [CREDIT_CARD, ATM].
         */
        fun listOf(paymentMethods: List<ShpItemPagePaymentMethod>?): List<ShpItemPagePaymentIconType> {
            return mutableSetOf<ShpItemPagePaymentIconType>().apply {
                paymentMethods?.forEach { method ->
                    when (method.type) {
                        ShpItemPagePaymentMethod.Type.LINE_PAY -> add(LINE_PAY)
                        ShpItemPagePaymentMethod.Type.ATM -> add(ATM)
                        ShpItemPagePaymentMethod.Type.CVS_PAY_ONLY -> add(FAMILY_PAY_AND_PICK)
                        ShpItemPagePaymentMethod.Type.CVS_PAY_AND_PICK -> {
                            // Icons other than these three drawables are ignored, so a pick-up
                            // method whose icons match none of them adds nothing.
                            method.icons.forEach { id ->
                                when (id) {
                                    R.drawable.shp_ic_familymart -> add(FAMILY_PAY_AND_PICK)
                                    R.drawable.shp_ic_seven_eleven -> add(SEVEN_ELEVEN_PAY_AND_PICK)
                                    R.drawable.shp_ic_hi_life -> add(HI_LIFE_PAY_AND_PICK)
                                }
                            }
                        }
                        ShpItemPagePaymentMethod.Type.WELFARE_FUND -> add(WELFARE_FUND)
                        ShpItemPagePaymentMethod.Type.CASH_ON_DELIVERY -> add(CASH_ON_DELIVERY)
                        ShpItemPagePaymentMethod.Type.EASY_PAY -> add(EASY_PAY)
                        ShpItemPagePaymentMethod.Type.CREDIT_CARD,
                        ShpItemPagePaymentMethod.Type.CREDIT_CARD_REWARD,
                        ShpItemPagePaymentMethod.Type.CREDIT_CARD_INSTALMENT,
                        -> add(CREDIT_CARD)
                        ShpItemPagePaymentMethod.Type.AFTER_PAY_AFTEE -> add(AFTER_PAY_AFTEE)
                        ShpItemPagePaymentMethod.Type.AFTER_PAY_ATOME -> add(AFTER_PAY_ATOME)
                        // Types not listed here, such as FULL_PAY and UNDEFINED, add no icon.
                        ShpItemPagePaymentMethod.Type.NON_CREDIT_CARD_INSTALLMENT -> add(NON_CREDIT_CARD)
                        else -> {
                        }
                    }
                }
            }.toList().sortedBy { it.ordinal }
        }
    }
}
