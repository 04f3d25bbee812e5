/*
 * A click callback that hands the whole list of promotion code offers, unchanged and possibly
 * empty, to the fragment's section handler.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer

internal class ShpPromotionCodeSectionClick(
    private val fragment: ShpItemPageFragment
) : (List<ShpItemPageSpecialOffer.PromotionCodeOffer>) -> Unit {
    override fun invoke(offers: List<ShpItemPageSpecialOffer.PromotionCodeOffer>) {
        fragment.onPromotionCodeSectionClicked(offers)
    }

}
