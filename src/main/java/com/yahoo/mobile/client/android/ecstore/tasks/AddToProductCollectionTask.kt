/*
 * Adds a product to the collection by its id, then brings local state in line with the outcome:
 * the product's favorite flag, the cached collection list and a data-change notice, followed by a
 * success or failure toast. The product is held only weakly between the background step and
 * onPostExecute. If it is gone by then, the local updates are skipped but the toast still shows.
 */
package com.yahoo.mobile.client.android.ecstore.tasks

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataStatusManager
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.InsertCollectionResult
import com.yahoo.mobile.client.android.ecstore.models.StoreApiResponse
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.lang.ref.WeakReference

open class AddToProductCollectionTask : ECAsyncTask<ECProduct, Void, StoreApiResponse<InsertCollectionResult>>() {

    private var productRef: WeakReference<ECProduct?>? = null

    override fun doInBackground(vararg params: ECProduct): StoreApiResponse<InsertCollectionResult>? {
        val product = params[0]
        productRef = WeakReference(product)
        // A product without an id sends no request, and the null result is then treated as a
        // failure.
        product.productId?.let {
            return client.insertProductIntoCollection(it)
        }
        return null
    }

    override fun onPostExecute(result: StoreApiResponse<InsertCollectionResult>?) {
        super.onPostExecute(result)

        val isOK = result?.isOk ?: false

        productRef?.get()?.let { product ->
            product.updateFavorite(isOK)
            if (isOK) {
                ECDataCacheManager.collectionProducts.insertData(product)
            }

            ECDataStatusManager.notifyDataStatusChanged(ECDataStatusManager.DataChangeType.INSERT, product)
        }

        if (isOK) {
            showToast(string(R.string.sto_error_add_product_collection_success))
        } else {
            val errors = result?.response?.result?.errorList?.errors
            // Only the first error's code is checked. 10301 gets its own message, and any other
            // code, or no error list at all, gets the generic failure message.
            when (errors?.firstOrNull()?.errorCode) {
                10301 -> showToast(string(R.string.sto_error_collection_limited))
                else -> showToast(string(R.string.sto_error_add_product_collection_fail))
            }
        }
    }
}
