/*
 * Binds a view holder position and product into a callback that, given the child product list,
 * asks the fragment to show the spec chooser.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProduct

internal class SpecChooserDisplayer(
    private val fragment: PromotionProductsFragment,
    private val viewHolderPosition: Int,
    private val prod: PromotionProduct
) : (List<PromotionProduct>?) -> Unit {

    override fun invoke(child: List<PromotionProduct>?) {
        // A null child list is passed through unchanged.
        fragment.displaySpecChooser(viewHolderPosition, prod, child)
    }
}
