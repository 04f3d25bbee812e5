/*
 * Sends a "Like" for a product review on behalf of the logged-in user and reports whether the
 * server call returned a result. Tracking names are set through the chained setters before calling
 * send; a Flurry or Splunk event is only logged when its setter was used.
 */
package com.yahoo.mobile.client.android.ecstore.tasks

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoLikeProductReviewRequest {

    private var flurryEventName: String? = null
    private var splunkFromWhere: String? = null

    suspend fun send(review: MyReview): Boolean {
        // A review without an id returns false before the login check, so no toast is shown.
        val reviewId = review.id ?: return false

        return if (StoAccountManager.getInstance().isNotLogin()) {
            string(R.string.sto_please_login_first).showToast(style = ToastStyle.Info)
            false
        } else {
            val result: String? = ECStoreClient.insertProductReview(reviewId, "Like")
            // Tracking runs after the call whether or not the result is null.
            flurryEventName?.let { eventName ->
                val params = ECFlurryParams().apply {
                    linkName = "useful"
                }
                FlurryTracker.logFlurryEvent(eventName, params)
            }

            splunkFromWhere?.let {
                // Missing product fields are sent to Splunk as empty strings.
                val productId = review.productId ?: ""
                val productTitle = review.productTitle ?: ""
                SplunkTracker.logProductReviewLikeEvent(
                    "like", it, productId, productTitle
                )
            }

            result != null
        }
    }

    /**
     * Returns this so the setters can be chained in front of send.
     */
    fun setFlurryEventName(name: String): StoLikeProductReviewRequest {
        flurryEventName = name
        return this
    }

    fun setSplunkFromWhere(where: String): StoLikeProductReviewRequest {
        splunkFromWhere = where
        return this
    }
}
