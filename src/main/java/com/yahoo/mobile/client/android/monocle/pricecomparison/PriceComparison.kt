/*
 * Loads a feebee runtime once, when the object is constructed, and passes every search keyword and
 * the close call straight to that same runtime.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison

import com.yahoo.mobile.client.android.monocle.plugin.IMNCFeebeeRuntime
import com.yahoo.mobile.client.android.monocle.plugin.MNCFeebeeRuntimeLoader

class PriceComparison {
    private val feebee: IMNCFeebeeRuntime

    init {
        feebee = MNCFeebeeRuntimeLoader.loadService()
    }

    fun close() {
        feebee.close()
    }

    fun search(keyword: String) {
        feebee.search(keyword)
    }
}
