/*
 * Removes one product from the user's collection on a background thread, then on the main thread
 * marks it as no longer a favorite, drops it from the collection cache, broadcasts a REMOVE change
 * and shows a success or failure toast. doInBackground stores the product in productRef so
 * onPostExecute can act on the same object after the request. Both the product and the context are
 * held weakly, so the cache update or the toast is skipped if either has been collected.
 */
package com.yahoo.mobile.client.android.ecstore.tasks

import android.content.Context
import android.widget.Toast

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataStatusManager
import com.yahoo.mobile.client.android.ecstore.models.ECProduct

import java.lang.ref.WeakReference

/**
 * Delete a product from user's collection list on Yahoo Server
 */
open class DeleteFromProductCollectionTask : ECAsyncTask<ECProduct?, Void, Boolean>() {

    /**
     * Captured when the task object is constructed, not when it runs.
     */
    private val contextRef = WeakReference<Context>(
        ECStoreApplication.getContext()
    )
    private var productRef: WeakReference<ECProduct>? = null

    override fun doInBackground(vararg params: ECProduct?): Boolean {
        // A null first argument yields false without contacting the server.
        return if (params[0] == null) {
            false
        } else run {
            productRef = WeakReference(params[0] as ECProduct)
            return@run productRef?.get()?.let { product ->
                product.productId?.let {
                    // This return leaves doInBackground directly, and a null product id or a null
                    // server reply both become false.
                    return client.deleteProductFromCollection(it) ?: false
                } ?: false
            } ?: false
        }
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        // Shadows the nullable parameter so that a null result counts as a failure.
        val result = result == true
        if (result) {
            productRef?.get()?.let { deletedProduct ->
                deletedProduct.updateFavorite(false)
                ECDataCacheManager.collectionProducts.removeData(deletedProduct)
                ECDataStatusManager.notifyDataStatusChanged(
                    ECDataStatusManager.DataChangeType.REMOVE,
                    deletedProduct
                )
            }
        }
        contextRef.get()?.let { context ->
            if (result) {
                Toast.makeText(
                    context,
                    R.string.sto_error_remove_product_collection_success,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    context, R.string.sto_error_remove_product_collection_fail,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
