/*
 * Keeps one product's favorite state in step with the shared product collection and turns a tap
 * into an add or remove request. Assigning product and calling setIsAttached register or drop a
 * per-product change listener on that collection. Through it, confirmed changes reach the weakly
 * held UI listener as onToggleProductCollection. toggleProductCollection checks login and pending
 * requests, starts the collection task, calls onProductFavoriteChanged at once and logs a tap
 * event. isFavorite is read from the collection only when a product is bound while attached or
 * when the attached state changes.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.collection.StoProductCollectionTaskHandler
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.lang.ref.WeakReference

class ToggleProductCollectionHelper {

    /**
     * Page value for tracking; when null, toggleProductCollection uses "items".
     */
    private var moduleName: String? = null

    var linkName: String? = null

    /**
     * Position sent with every tap event; stays -1 unless the caller sets it.
     */
    var position: Int = -1

    /**
     * Gates registration in the product setter: a product assigned while detached gets its
     * listener only once setIsAttached(true) runs.
     */
    private var isAttached = false

    private val productCollection: CollectionManager = StoCollectionManager.productCollection

    private val onItemChanged = object : CollectionManager.OnItemChangedListener {
        override fun onItemChanged(
            changeType: CollectionManager.ItemChangeType,
            item: CollectionItem
        ) {
            // Items whose data is not an ECProduct are ignored, and change types other than Add
            // and Remove produce no callback.
            val product = item.data as? ECProduct ?: return
            listenerRef?.get()?.let { listener ->
                when (changeType) {
                    CollectionManager.ItemChangeType.Add -> {
                        listener.onToggleProductCollection(product, true)
                    }
                    CollectionManager.ItemChangeType.Remove -> {
                        listener.onToggleProductCollection(product, false)
                    }
                    else -> {
                        // Do nothing.
                    }
                }
            }
        }
    }

    var product: ECProduct? = null
        set(value) {
            // Ids are compared rather than objects, so assigning another instance with the same id
            // leaves the registration as it is. Example: attached with id "A", setting id "B"
            // removes the listener on "A", reads whether "B" is collected and registers on "B";
            // setting null only removes "A".
            val oldId = field?.productId
            val newId = value?.productId

            field = value

            if (oldId != null && oldId != newId) {
                productCollection.removeOnItemChangedListener(oldId, onItemChanged)
            }

            if (newId != null && newId != oldId && isAttached) {
                isFavorite = productCollection.contains(newId)
                productCollection.addOnItemChangedListener(newId, onItemChanged)
            }
        }

    var isFavorite: Boolean = false
        private set

    fun setModuleName(moduleName: String?) {
        this.moduleName = moduleName
    }

    /**
     * Refreshes isFavorite from the collection, then adds or removes the change listener for the
     * current id; with no product or no id only the flag is stored.
     */
    fun setIsAttached(isAttached: Boolean) {
        this.isAttached = isAttached

        product?.productId?.let { id ->
            isFavorite = productCollection.contains(id)

            if (isAttached) {
                productCollection.addOnItemChangedListener(id, onItemChanged)
            } else {
                productCollection.removeOnItemChangedListener(id, onItemChanged)
            }
        }
    }

    fun toggleProductCollection() {
        val product = product ?: return
        val productId = product.productId ?: return

        // Taken from the collection rather than from isFavorite, so the action follows the
        // collection's current state: true means this tap removes.
        val isChecked: Boolean = productCollection.contains(productId)

        // Tracking
        val pd: String = moduleName ?: "items"
        // Example: moduleName "vouchers" gives pd "vouchers" and linkType "voucher"; moduleName
        // and linkName both null give pd "items" and linkType "".
        val linkType: String = if("vouchers" == pd) {
            "voucher"
        } else {
            linkName ?: ""
        }

        // A logged-out user gets a toast, and the tap is still logged with the action it would
        // have taken, but the collection is left unchanged.
        if (StoAccountManager.getInstance().isNotLogin()) {
            string(R.string.sto_please_login_first).showToast(
                style = ToastStyle.Info,
            )

            YI13NTracker.logEvent("tap", ECEventParams(
                pd, "favorite", linkType, product.productId,
                product.name, position, 0, if (isChecked) "remove" else "add"))

            return
        }

        // A tap while a request for this id is pending is dropped without tracking, so an add and
        // a remove never overlap for one product.
        if (productCollection.isAdding(productId) || productCollection.isRemoving(productId)) {
            return
        }

        if (!isChecked) {
            productCollection.add(
                item = CollectionItem(productId, product),
                listener = StoProductCollectionTaskHandler.AddProduct()
            )
        } else {
            productCollection.remove(
                productId,
                StoProductCollectionTaskHandler.RemoveProduct()
            )
        }

        // Sent before the collection task finishes, carrying the expected new state; the confirmed
        // state arrives later through onItemChanged.
        listenerRef?.get()?.onProductFavoriteChanged(product, !isChecked)

        YI13NTracker.logEvent("tap", ECEventParams(
            pd, "favorite", linkType, product.productId,
            product.name, position, 0, if (isChecked) "remove" else "add"))
    }

    interface OnToggleProductCollectionListener {
        /**
         * Called after collection action is complete.
         */
        fun onToggleProductCollection(product: ECProduct, isFavorite: Boolean)

        /**
         * Called when UI reflect change effectively.
         */
        fun onProductFavoriteChanged(product: ECProduct, isFavorite: Boolean)
    }

    /**
     * Held weakly, so the caller must keep its own reference; once the listener is collected,
     * callbacks stop without error.
     */
    private var listenerRef: WeakReference<OnToggleProductCollectionListener>? = null

    fun setOnToggleProductCollectionListener(listener: OnToggleProductCollectionListener) {
        listenerRef = WeakReference(listener)
    }
}
