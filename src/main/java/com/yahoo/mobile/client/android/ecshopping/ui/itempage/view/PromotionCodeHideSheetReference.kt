package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function reference used by the promotion code section to hide the bottom sheet dialog.
 */
private class PromotionCodeHideSheetReference(fragment: ShpItemPageFragment) :
    FunctionReferenceImpl(0, fragment, ShpItemPageFragment::class.java, "hideBottomSheetDialog", "hideBottomSheetDialog()V", 0),
    Function0<Any?> {
    /**
     * Takes no arguments, matching arity 0; invoking always acts on the fragment supplied at
     * construction.
     */
    override fun invoke() {
        (this.receiver as ShpItemPageFragment).hideBottomSheetDialog()
    }
}
