/*
 * Receives recommended products, stores them on the fragment, and hands them to the fragment's
 * detail adapter through a runnable. While the fragment has no item-page product, the runnable is
 * added to the fragment's pending pre-refresh jobs. Once a product is present, the runnable runs
 * immediately.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct

internal class RecommendProductsLoadedListener<T: List<SearchSdkProduct>?>(
        val fragment: ECProductItemActivityFragment
): OnTaskCompletedListener<T> {

    override fun onTaskCompleted(recommendedProducts: T?) {
        fragment.isValid()
        recommendedProducts?.isEmpty()
        fragment.currentRecommendProducts = recommendedProducts
        @Suppress("UNCHECKED_CAST")
        val runnable = RecommendProductsRunnable(this, recommendedProducts as T)
        // Defer until the product itself has been loaded
        if (fragment.itemPageProduct == null) {
            fragment.pendingJobsOnProductPreRefresh.add(runnable)
        } else {
            runnable.run()
        }
    }
}
