package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function reference used by the promotion code section as the notify-me button action.
 */
private class PromotionCodeNotifyMeReference(fragment: ShpItemPageFragment) :
    FunctionReferenceImpl(0, fragment, ShpItemPageFragment::class.java, "onClickNotifyMeWhenStartButton", "onClickNotifyMeWhenStartButton()V", 0),
    Function0<Any?> {
    /**
     * The name and signature passed above describe this reference for reflection and equality, so
     * they must match the called method.
     */
    override fun invoke() {
        (this.receiver as ShpItemPageFragment).onClickNotifyMeWhenStartButton()
    }
}
