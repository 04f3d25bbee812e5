/*
 * Builds a lazy supplier of CreationExtras for view-model creation.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Order of choice: the caller's producer, then the owner's default extras, then
 * CreationExtras.Empty; the owner Lazy is read only when no producer is given.
 */
internal fun Lazy<ViewModelStoreOwner>.viewModelsExtrasProducer(
    extrasProducer: (() -> CreationExtras)?,
): () -> CreationExtras = {
    extrasProducer?.invoke()
        ?: (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
}
