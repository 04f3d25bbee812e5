/*
 * Applies the fragment's recommended products to its detail adapter when run.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct

internal class RecommendProductsRunnable<T: List<SearchSdkProduct>?>(
        val listener: RecommendProductsLoadedListener<T>,
        val recommendedProducts: T) : Runnable {
    override fun run() {
        // This reads the fragment's current list rather than the constructor argument, so a queued
        // run applies whatever list was stored most recently.
        listener.fragment.productItemDetailAdapter?.setRecommendedProducts(listener.fragment.currentRecommendProducts)
    }
}
