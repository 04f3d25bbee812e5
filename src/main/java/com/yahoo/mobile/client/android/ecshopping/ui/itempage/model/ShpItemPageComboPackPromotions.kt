/*
 * Mutable container collecting the combo pack promotions shown on an item page.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

class ShpItemPageComboPackPromotions {
    val promotions = mutableListOf<ShpItemPageComboPackPromotion>()
}
