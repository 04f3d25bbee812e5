package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function reference used by the promotion code section as the replenishment notification button action.
 */
private class PromotionCodeReplenishNotifyReference(fragment: ShpItemPageFragment) :
    FunctionReferenceImpl(0, fragment, ShpItemPageFragment::class.java, "onClickReplenishNotifyButton", "onClickReplenishNotifyButton()V", 0),
    Function0<Any?> {
    /**
     * The bound receiver is always the constructor's fragment, so this cast holds; the strings
     * above must match the target.
     */
    override fun invoke() {
        (this.receiver as ShpItemPageFragment).onClickReplenishNotifyButton()
    }
}
