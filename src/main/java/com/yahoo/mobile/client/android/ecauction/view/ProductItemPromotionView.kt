/*
 * Opens either a booth page or a promotion link for the given target.
 */
package com.yahoo.mobile.client.android.ecauction.view

interface ProductItemPromotionView {

    fun showBoothPage(targetContent: String)
    fun showPromoLink(targetContent: String)
}
