/*
 * Exposes a lazily resolved owner's ViewModelStore through a lambda.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Reading value forces the Lazy on first call.
 */
internal fun Lazy<ViewModelStoreOwner>.viewModelsStoreProducer(): () -> ViewModelStore = {
    this.value.viewModelStore
}
