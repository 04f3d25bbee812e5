/*
 * Calls the owner producer again on each invocation and returns its result, exposing it as a
 * function of no arguments.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.lifecycle.ViewModelStoreOwner

internal class DefaultCollectionBubbleEditorFragmentViewModels2(private val ownerProducer:
    () -> ViewModelStoreOwner) : Function0<ViewModelStoreOwner> {
    /**
     * Returns the same [ViewModelStoreOwner]
     */
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
