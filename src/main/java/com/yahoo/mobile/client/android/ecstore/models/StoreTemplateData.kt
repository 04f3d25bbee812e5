package com.yahoo.mobile.client.android.ecstore.models

import kotlin.jvm.JvmField

/**
 * A holder class that contains a store template
 */
data class StoreTemplateData(
        @JvmField val storeTemplate: StoreTemplate? = null
) {
    /**
     * Prints the nested template, which itself renders as json.
     */
    override fun toString() = "StoreTemplateData(storeTemplate=$storeTemplate)"
}
