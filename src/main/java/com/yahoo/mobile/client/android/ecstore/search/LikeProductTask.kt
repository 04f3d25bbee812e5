/*
 * Adds a product to the collection through the inherited task. When the task finishes, it reports
 * the outcome for that product to a weakly held listener and passes the Monocle like-status
 * delegate reference along unchanged.
 */
package com.yahoo.mobile.client.android.ecstore.search

import com.yahoo.mobile.client.android.ecstore.models.InsertCollectionResult
import com.yahoo.mobile.client.android.ecstore.models.StoreApiResponse
import com.yahoo.mobile.client.android.ecstore.tasks.AddToProductCollectionTask
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

import java.lang.ref.WeakReference

class LikeProductTask(
    private val product: MNCProduct,
    private val delegateRef: WeakReference<MonocleEnvironment.IMNCLikeStatusListener>,
    listener: OnProductLikeChangedListener
) : AddToProductCollectionTask() {

    private val listenerRef: WeakReference<OnProductLikeChangedListener> = WeakReference(listener)

    override fun onPostExecute(result: StoreApiResponse<InsertCollectionResult>?) {
        super.onPostExecute(result)
        // A null result counts as failure, and so does a response whose isOk is false.
        val success = result?.let { (it.isOk) } ?: false
        listenerRef.get()?.onProductLikeChanged(product, true, success, delegateRef)
    }
}
