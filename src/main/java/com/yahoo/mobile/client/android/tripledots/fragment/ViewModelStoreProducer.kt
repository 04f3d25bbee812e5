/*
 * Returns the ViewModelStore of a lazily resolved owner. The owner is produced on the first call
 * and the same one is used afterwards.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.functions.Function0

class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
