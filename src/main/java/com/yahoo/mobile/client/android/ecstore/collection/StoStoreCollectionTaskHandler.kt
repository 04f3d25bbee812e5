/*
 * Turns the outcome of store add and remove tasks into toasts. The search-store variants also
 * report the result to a listener. Each onComplete receives null on success or else the error the
 * task threw. The search variants show the parent's toast first and then notify their delegate,
 * but only if it is still reachable. The delegate is held weakly, so a pending task does not keep
 * it alive.
 */
package com.yahoo.mobile.client.android.ecstore.collection

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.exception.StoCollectionLimitException
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import java.lang.ref.WeakReference

sealed class StoStoreCollectionTaskHandler : CollectionManager.OnTaskCompleteListener {
    /**
     * Open so that AddSearchStore can extend it and keep its toast behaviour.
     */
    open class AddStore : StoStoreCollectionTaskHandler() {
        override fun onComplete(e: Throwable?) {
            if (e == null) {
                string(R.string.sto_error_add_favorite_store_success).showToast(style = ToastStyle.Success)
            } else if (e is StoCollectionLimitException) {
                string(R.string.sto_error_collection_limited).showToast(style = ToastStyle.Attention)
            } else {
                string(R.string.sto_error_add_favorite_store_fail).showToast(style = ToastStyle.Attention)
            }
        }
    }

    open class RemoveStore : StoStoreCollectionTaskHandler() {
        override fun onComplete(e: Throwable?) {
            if (e == null) {
                string(R.string.sto_error_remove_favorite_store_success).showToast(style = ToastStyle.Success)
            } else {
                string(R.string.sto_error_remove_favorite_store_fail).showToast(style = ToastStyle.Attention)
            }
        }
    }

    /**
     * The delegate may already be collected by the time the task completes; in that case only the
     * toast is shown.
     */
    class AddSearchStore(
        private val searchStore: MNCSeller,
        private val delegateRef: WeakReference<MonocleEnvironment.IMNCLikeStatusListener>
    ) : AddStore() {
        override fun onComplete(e: Throwable?) {
            super.onComplete(e)
            // Success means no throwable was passed, so a limit error also counts as a failure
            // here.
            val isSuccess = e == null
            // Passing true marks this as an add, while RemoveSearchStore passes false for the same
            // callback.
            delegateRef.get()?.onLikeUpdateComplete(searchStore, true, isSuccess)
        }
    }

    class RemoveSearchStore(
        private val searchStore: MNCSeller,
        private val delegateRef: WeakReference<MonocleEnvironment.IMNCLikeStatusListener>
    ) : RemoveStore() {
        override fun onComplete(e: Throwable?) {
            super.onComplete(e)
            val isSuccess = e == null
            delegateRef.get()?.onLikeUpdateComplete(searchStore, false, isSuccess)
        }
    }
}
