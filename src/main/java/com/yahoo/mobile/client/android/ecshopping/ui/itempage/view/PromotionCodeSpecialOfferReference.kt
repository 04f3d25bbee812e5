package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer.SpecialOffer

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function reference used by the promotion code section when the user taps a special offer.
 */
private class PromotionCodeSpecialOfferReference(fragment: ShpItemPageFragment) :
    FunctionReferenceImpl(1, fragment, ShpItemPageFragment::class.java, "interactWithSpecialOffer", "interactWithSpecialOffer(Lcom/yahoo/mobile/client/android/ecshopping/ui/itempage/model/ShpItemPageSpecialOffer\$SpecialOffer;)V", 0),
    Function1<SpecialOffer, Any?> {
    /**
     * Arity 1 matches Function1; the signature string must keep naming the nested SpecialOffer
     * type, because reflection and reference equality read that string, not the invoked call.
     */
    override fun invoke(offer: SpecialOffer) {
        (this.receiver as ShpItemPageFragment).interactWithSpecialOffer(offer)
    }
}
