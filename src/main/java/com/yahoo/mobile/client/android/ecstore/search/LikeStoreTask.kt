/*
 * Inserts a store into the collection through the inherited task. When the task completes, it
 * tells a weakly held listener whether the insert worked for that seller and forwards the Monocle
 * delegate reference unchanged.
 */
package com.yahoo.mobile.client.android.ecstore.search

import com.yahoo.mobile.client.android.ecstore.models.InsertCollectionResult
import com.yahoo.mobile.client.android.ecstore.models.StoreApiResponse
import com.yahoo.mobile.client.android.ecstore.tasks.InsertStoreCollectionTask
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.model.MNCSeller

import java.lang.ref.WeakReference

class LikeStoreTask(
    private val seller: MNCSeller,
    private val delegateRef: WeakReference<MonocleEnvironment.IMNCLikeStatusListener>,
    listener: OnStoreLikeChangedListener
) : InsertStoreCollectionTask() {

    /**
     * Held weakly, so a listener that has already been collected is simply not notified.
     */
    private val listenerRef: WeakReference<OnStoreLikeChangedListener> = WeakReference(listener)

    override fun onPostExecute(result: StoreApiResponse<InsertCollectionResult>?) {
        super.onPostExecute(result)
        val success = result != null && result.isOk
        // The second argument is always true here.
        listenerRef.get()?.onStoreLikeChanged(seller, true, success, delegateRef)
    }
}
