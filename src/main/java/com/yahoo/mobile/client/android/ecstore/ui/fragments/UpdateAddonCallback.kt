package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.viewmodel.StoProductDetailViewModel

/**
 * A callback bound to this view model that is notified when the selected addon id set has
 * been changed.
 */
internal fun StoProductDetailViewModel.updateAddonCallback(): (Set<String>?) -> Unit {
    // Bound reference, so each call updates this view model's addon set; null is passed through.
    return ::updateAddon
}
