/*
 * Holds two process-wide CollectionManager instances, one for sellers and one for products, which
 * share a single main-thread coroutine scope. preloadData and clearAll apply the same call to both
 * managers. addProduct and removeProduct turn the product manager's callback API into suspend
 * functions. A null error returns ShpResult.DEFAULT_SUCCESS, and a ShpProductCollectionException
 * returns its result. Any other error is thrown from the suspend call.
 */
package com.yahoo.mobile.client.android.ecshopping.collection

import com.yahoo.mobile.client.android.ecshopping.exception.ShpProductCollectionException
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpResult
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object ShpCollectionManager {
    /**
     * MainScope runs on the main dispatcher with a supervisor job, so a failing child does not
     * cancel the other; nothing here ever cancels the scope.
     */
    private val coroutineScope = MainScope()

    internal val sellerCollection: CollectionManager = CollectionManager(
        coroutineScope,
        ShpSellerCollectionRepository()
    )

    internal val productCollection: CollectionManager = CollectionManager(
        coroutineScope,
        ShpProductCollectionRepository()
    )

    fun preloadData() {
        sellerCollection.preloadItems()
        productCollection.preloadItems()
    }

    fun clearAll() {
        sellerCollection.clear()
        productCollection.clear()
    }

    suspend fun addProduct(productId: String): ShpResult = suspendCancellableCoroutine { c ->
        val productCollectionItem = CollectionItem(productId, productId)
        productCollection.add(productCollectionItem, object : CollectionManager.OnTaskCompleteListener {
            // The continuation may be resumed only once, so each branch returns right after it
            // resumes.
            override fun onComplete(error: Throwable?) {
                if (error == null) {
                    c.resume(ShpResult.DEFAULT_SUCCESS)
                    return
                }
                // Collection failures of this type become a normal ShpResult for the caller
                // instead of an exception.
                if (error is ShpProductCollectionException) {
                    c.resume(error.result)
                    return
                }
                c.resumeWithException(error)
            }
        })
    }

    /**
     * Removal is keyed only by the product id and maps its outcome exactly as addProduct does.
     */
    suspend fun removeProduct(productId: String): ShpResult = suspendCancellableCoroutine { c ->
        productCollection.remove(productId, object : CollectionManager.OnTaskCompleteListener {
            override fun onComplete(error: Throwable?) {
                if (error == null) {
                    c.resume(ShpResult.DEFAULT_SUCCESS)
                    return
                }
                if (error is ShpProductCollectionException) {
                    c.resume(error.result)
                    return
                }
                c.resumeWithException(error)
            }
        })
    }
}
