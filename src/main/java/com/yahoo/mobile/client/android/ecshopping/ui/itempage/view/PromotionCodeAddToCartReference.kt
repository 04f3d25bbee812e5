package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function reference used by the promotion code section as the "add to cart" action.
 */
private class PromotionCodeAddToCartReference(fragment: ShpItemPageFragment) :
    FunctionReferenceImpl(0, fragment, ShpItemPageFragment::class.java, "onClickAddToCartButton", "onClickAddToCartButton()V", 0),
    Function0<Any?> {
    /**
     * Calls the fragment bound as receiver; the name and signature strings above must keep naming
     * this same method.
     */
    override fun invoke() {
        (this.receiver as ShpItemPageFragment).onClickAddToCartButton()
    }
}
