/*
 * Wraps the fragment's onLoadStatesChanged as a one-argument function object, so it can be handed
 * wherever a (CombinedLoadStates) -> Any? callback is accepted.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.paging.CombinedLoadStates

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to AucPopularLivesFragment.onLoadStatesChanged.
internal class OnLoadStatesChangedReference(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        AucPopularLivesFragment::class.java,
        "onLoadStatesChanged",
        "onLoadStatesChanged(Landroidx/paging/CombinedLoadStates;)V",
        0
    ),
    Function1<CombinedLoadStates, Any?> {

    /**
     * The stored receiver must be an AucPopularLivesFragment or this cast throws
     * ClassCastException; invoke returns Unit.
     */
    override fun invoke(p1: CombinedLoadStates) {
        (receiver as AucPopularLivesFragment).onLoadStatesChanged(p1)
    }
}
