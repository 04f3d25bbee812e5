/*
 * Handles like and unlike for products and sellers shown in search results. Requests from a
 * logged-out user are refused with a toast. Otherwise, a product or seller is converted to an
 * ECProduct or ECStore and added to, or removed from, the shared product or store collection. The
 * target and the weak listener are passed to the matching AddSearch or RemoveSearch task handler.
 * isLiked answers from the same collections, keyed by id.
 */
package com.yahoo.mobile.client.android.ecstore.search

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.collection.StoProductCollectionTaskHandler.AddSearchProduct
import com.yahoo.mobile.client.android.ecstore.collection.StoProductCollectionTaskHandler.RemoveSearchProduct
import com.yahoo.mobile.client.android.ecstore.collection.StoStoreCollectionTaskHandler.AddSearchStore
import com.yahoo.mobile.client.android.ecstore.collection.StoStoreCollectionTaskHandler.RemoveSearchStore
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment.IMNCLikeDelegate
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment.IMNCLikeStatusListener
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSeller

import java.lang.ref.WeakReference

class StoSearchLikeDelegate : IMNCLikeDelegate {

    /**
     * Both are taken from StoCollectionManager at construction, so likes share state with the rest
     * of the app's collections.
     */
    private val productCollection: CollectionManager
    private val storeCollection: CollectionManager

    init {
        productCollection = StoCollectionManager.productCollection
        storeCollection = StoCollectionManager.storeCollection
    }

    /**
     * Liking builds a full ECProduct for the collection entry. Unliking only needs the id.
     */
    private fun updateProductStatus(target: MNCProduct, like: Boolean, listener: WeakReference<IMNCLikeStatusListener>) {
        val productId: String = target.id
        if (like) {
            val ecProduct = ECProduct()
            ecProduct.productId = productId
            // The same default image URL is used for both the small and the large image.
            ecProduct.smallMainImageUrl = target.getDefaultImageUrl()
            ecProduct.largeMainImageUrl = target.getDefaultImageUrl()
            ecProduct.price = target.listPrice.toString()
            ecProduct.productName = target.getTitle()
            val seller = target.extra?.seller
            // The store is attached only when the product has seller extras. Otherwise the
            // ECProduct keeps its default store.
            if (seller != null) {
                ecProduct.store = ECStore(
                    seller.id,
                    _storeName = seller.storeName,
                    _ratingAvg = seller.ratingAvg.toString())
            }
            // The entry is keyed by productId, which is the same key isLiked checks.
            productCollection.add(
                CollectionItem(productId, ecProduct),
                AddSearchProduct(target, listener)
            )
        } else {
            // Removal is by id alone, and the task handler gets the original target and listener.
            productCollection.remove(productId, RemoveSearchProduct(target, listener))
        }
    }

    private fun updateSellerStatus(target: MNCSeller, like: Boolean, listener: WeakReference<IMNCLikeStatusListener>) {
        val sellerId: String = target.id
        if (like) {
            // Only the id, logo and name are copied into the ECStore.
            val store = ECStore(sellerId, iconUrl = target.logoUrl, _storeName = target.storeName)
            storeCollection.add(
                CollectionItem(sellerId, store),
                AddSearchStore(target, listener)
            )
        } else {
            storeCollection.remove(sellerId, RemoveSearchStore(target, listener))
        }
    }

    /**
     * Targets that are neither a product nor a seller always report false.
     */
    override fun isLiked(target: Any): Boolean {
        return if (target is MNCProduct) {
            productCollection.contains(target.id)
        } else if (target is MNCSeller) {
            storeCollection.contains(target.id)
        } else {
            false
        }
    }

    override fun updateStatus(
        target: Any,
        like: Boolean,
        listener: WeakReference<IMNCLikeStatusListener>
    ) {
        // When logged out, the listener is told the update failed (false) for the requested like
        // value. A toast is shown and no collection is touched.
        if (StoAccountManager.getInstance().isNotLogin()) {
            listener.get()?.onLikeUpdateComplete(target, like, false)
            string(R.string.sto_please_login_first).showToast(style = ToastStyle.Info)
            return
        }
        // Targets of any other type are ignored, and no listener callback is made.
        if (target is MNCProduct) {
            updateProductStatus(target, like, listener)
        } else if (target is MNCSeller) {
            updateSellerStatus(target, like, listener)
        }
    }
}
