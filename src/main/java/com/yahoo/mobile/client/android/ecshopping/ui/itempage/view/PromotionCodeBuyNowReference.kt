package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function reference used by the promotion code section as the "buy now" action.
 */
private class PromotionCodeBuyNowReference(fragment: ShpItemPageFragment) :
    FunctionReferenceImpl(0, fragment, ShpItemPageFragment::class.java, "onClickBuyNowButton", "onClickBuyNowButton()V", 0),
    Function0<Any?> {
    /**
     * Arity 0 matches Function0, and the receiver is always the fragment given to the constructor,
     * so the cast holds.
     */
    override fun invoke() {
        (this.receiver as ShpItemPageFragment).onClickBuyNowButton()
    }
}
