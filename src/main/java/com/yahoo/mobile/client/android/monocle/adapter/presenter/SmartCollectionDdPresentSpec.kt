/*
 * Carries a product's smart collection, or null, for presenting it.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollection

data class SmartCollectionDdPresentSpec(
    val style: MNCSmartCollection? = null
)
