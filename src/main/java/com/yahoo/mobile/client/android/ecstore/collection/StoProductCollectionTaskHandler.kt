/*
 * Completion listeners for collection add and remove tasks that report the outcome to the user as
 * a toast. A null throwable means success and shows a Success toast; any throwable shows an
 * Attention toast. AddProduct also picks a separate message for StoCollectionLimitException. The
 * search variants reuse the parent toast and then report the result to a like-status listener held
 * through a WeakReference.
 */
package com.yahoo.mobile.client.android.ecstore.collection

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.exception.StoCollectionLimitException
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import java.lang.ref.WeakReference

sealed class StoProductCollectionTaskHandler : CollectionManager.OnTaskCompleteListener {

    open class AddProduct : StoProductCollectionTaskHandler() {
        override fun onComplete(e: Throwable?) {
            when {
                e == null -> {
                    string(R.string.sto_error_add_product_collection_success).showToast(
                        style = ToastStyle.Success
                    )
                }

                // This is the exception that StoProductCollectionRepository.addItem throws for
                // error code 10301.
                e is StoCollectionLimitException -> {
                    string(R.string.sto_error_collection_limited).showToast(
                        style = ToastStyle.Attention
                    )
                }

                else -> {
                    string(R.string.sto_error_add_product_collection_fail).showToast(
                        style = ToastStyle.Attention
                    )
                }
            }
        }
    }

    open class RemoveProduct : StoProductCollectionTaskHandler() {
        override fun onComplete(e: Throwable?) {
            if (e == null) {
                string(R.string.sto_error_remove_product_collection_success).showToast(
                    style = ToastStyle.Success
                )
            } else {
                string(R.string.sto_error_remove_product_collection_fail).showToast(
                    style = ToastStyle.Attention
                )
            }
        }
    }

    /**
     * The listener is held weakly, so this handler does not keep it alive. If it has already been
     * collected, only the toast is shown.
     */
    class AddSearchProduct(
        private val searchProduct: MNCProduct,
        private val delegateRef: WeakReference<MonocleEnvironment.IMNCLikeStatusListener>,
    ) : AddProduct() {
        override fun onComplete(e: Throwable?) {
            // The toast is shown first, and the listener is called after it.
            super.onComplete(e)

            // true marks this as an add. The last argument is true only when the task finished
            // without error.
            delegateRef.get()?.onLikeUpdateComplete(searchProduct, true, e == null)
        }
    }

    class RemoveSearchProduct(
        private val searchProduct: MNCProduct,
        private val delegateRef: WeakReference<MonocleEnvironment.IMNCLikeStatusListener>,
    ) : RemoveProduct() {
        override fun onComplete(e: Throwable?) {
            super.onComplete(e)
            // false marks this as a removal, in contrast to AddSearchProduct.
            delegateRef.get()?.onLikeUpdateComplete(searchProduct, false, e == null)
        }
    }
}
