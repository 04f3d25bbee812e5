/*
 * Binds one store to the shared store collection so that store's favorite flag and UI callbacks
 * follow it, and turns a tap into an add or remove request. The store setter and setIsAttached
 * move a per-store change listener between ids. That listener forwards confirmed Add and Remove
 * events as onStoreFavoriteChanged. toggleStoreCollection refuses logged-out users and ids with a
 * pending request. It then starts the task, calls onToggleStoreCollection right away with the
 * expected state and logs the tap. The flow matches the product helper except for the tracking
 * values.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.collection.StoStoreCollectionTaskHandler
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.lang.ref.WeakReference

class ToggleStoreCollectionHelper {

    /**
     * In this class onToggleStoreCollection is called from toggleStoreCollection as soon as a
     * request starts, and onStoreFavoriteChanged is called from collection change events.
     */
    interface OnToggleStoreCollectionListener {

        /**
         * Called when UI reflect change effectively.
         */
        fun onToggleStoreCollection(store: ECStore, isFavorite: Boolean)

        /**
         * Called after collection action is complete.
         */
        fun onStoreFavoriteChanged(store: ECStore, isFavorite: Boolean)
    }

    /**
     * Weak reference: the listener receives nothing once nothing else holds it strongly.
     */
    private var listenerRef: WeakReference<OnToggleStoreCollectionListener>? = null

    /**
     * While false, assigning a store records it but registers no change listener.
     */
    private var isAttached = false

    private val storeCollection: CollectionManager = StoCollectionManager.storeCollection

    private val onItemChanged = object : CollectionManager.OnItemChangedListener {
        override fun onItemChanged(
            changeType: CollectionManager.ItemChangeType,
            item: CollectionItem
        ) {
            // Data that is not an ECStore, or a change type other than Add or Remove, leads to no
            // callback.
            val store = item.data as? ECStore ?: return

            listenerRef?.get()?.let { listener ->
                when (changeType) {
                    CollectionManager.ItemChangeType.Add -> {
                        listener.onStoreFavoriteChanged(store, true)
                    }
                    CollectionManager.ItemChangeType.Remove -> {
                        listener.onStoreFavoriteChanged(store, false)
                    }
                    else -> {
                        // Do nothing
                    }
                }
            }
        }
    }

    var store: ECStore? = null
        set(value) {
            // Example: attached on store "S1", assigning "S2" removes the "S1" listener, sets
            // isFavorite from the collection and listens on "S2"; assigning a store with the same
            // id changes nothing in the registration.
            val oldId = field?.storeId
            val newId = value?.storeId

            field = value

            if (oldId != null && oldId != newId) {
                storeCollection.removeOnItemChangedListener(oldId, onItemChanged)
            }

            if (newId != null && newId != oldId && isAttached) {
                isFavorite = storeCollection.contains(newId)
                storeCollection.addOnItemChangedListener(newId, onItemChanged)
            }
        }

    var isFavorite: Boolean = false
        private set

    /**
     * Always re-reads isFavorite for the current store id, then adds or removes the change
     * listener depending on the new state.
     */
    fun setIsAttached(isAttached: Boolean) {
        this.isAttached = isAttached

        store?.storeId?.let { id ->
            isFavorite = storeCollection.contains(id)

            if (isAttached) {
                storeCollection.addOnItemChangedListener(id, onItemChanged)
            } else {
                storeCollection.removeOnItemChangedListener(id, onItemChanged)
            }
        }
    }

    fun toggleStoreCollection() {
        val store = store ?: return
        val storeId = store.storeId ?: return
        // The pre-tap state decides both the action and the tracking page: already collected gives
        // pd "collected_stores" and a "remove" event, otherwise pd "recommended_stores" and "add".
        val isChecked = storeCollection.contains(storeId)

        // Tracking
        val pd: String = if (isChecked) "collected_stores" else "recommended_stores"
        val linkType: String = "store"

        // When logged out, only the toast and the tap event happen; the collection request is
        // skipped.
        if (StoAccountManager.getInstance().isNotLogin()) {
            string(R.string.sto_please_login_first).showToast(
                style = ToastStyle.Info,
            )

            YI13NTracker.logEvent("tap", ECEventParams(
                pd, "favorite", linkType, store.storeId, store.storeName, 0, 0,
                if (isChecked) "remove" else "add"))

            return
        }

        // Ignores repeated taps while an add or remove for this id is still pending; such taps are
        // not logged.
        if (storeCollection.isAdding(storeId) || storeCollection.isRemoving(storeId)) {
            return
        }

        if (!isChecked) {
            storeCollection.add(
                item = CollectionItem(storeId, store),
                listener = StoStoreCollectionTaskHandler.AddStore(),
            )
        } else {
            storeCollection.remove(
                id = storeId,
                listener = StoStoreCollectionTaskHandler.RemoveStore()
            )
        }

        // Fired before the task completes, with the state the tap should produce.
        listenerRef?.get()?.onToggleStoreCollection(
            store = store,
            isFavorite = !isChecked
        )

        // Tracking
        YI13NTracker.logEvent("tap", ECEventParams(
            pd, "favorite", linkType, store.storeId, store.storeName, 0, 0,
            if (isChecked) "remove" else "add"))
    }

    fun setOnToggleStoreCollectionListener(listener: OnToggleStoreCollectionListener) {
        listenerRef = WeakReference(listener)
    }
}
