/*
 * Wraps an owner-producing lambda, calling it again on each invocation.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.ViewModelStoreOwner

internal fun (() -> ViewModelStoreOwner).viewModelsOwnerProducer(): () -> ViewModelStoreOwner = {
    this.invoke()
}
