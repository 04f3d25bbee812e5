package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function reference used by the promotion code section when the user taps a promotion code to copy it.
 */
private class PromotionCodeCopyReference(fragment: ShpItemPageFragment) :
    FunctionReferenceImpl(1, fragment, ShpItemPageFragment::class.java, "onClickCopyCode", "onClickCopyCode(Ljava/lang/String;)V", 0),
    Function1<String, Any?> {
    /**
     * The tapped code string is forwarded unchanged; arity 1 and the signature string match the
     * single String parameter.
     */
    override fun invoke(code: String) {
        (this.receiver as ShpItemPageFragment).onClickCopyCode(code)
    }
}
