/*
 * Function object that calls its owner producer on each invocation and returns that owner's view
 * model store.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelsStoreProvider(val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
