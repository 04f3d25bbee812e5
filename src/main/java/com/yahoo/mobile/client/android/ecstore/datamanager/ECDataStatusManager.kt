package com.yahoo.mobile.client.android.ecstore.datamanager

import androidx.annotation.UiThread
import com.yahoo.mobile.client.android.ecstore.datamanager.impl.DataStatusManager
import com.yahoo.mobile.client.android.ecstore.models.NotSeenMessageCount
import java.util.HashMap
import kotlin.jvm.JvmStatic

/**
 * Main entry point for data status changed callback management.
 * This main interface provides APIs to register/unregister listener to specific data collection
 * status changed, and also provide API to notify listeners to take action.
 */
object ECDataStatusManager {
    /**
     * Every CollectionListType gets a sub-manager in init, so lookups by a listed type find a
     * manager.
     */
    private val subManagerMap =
        HashMap<CollectionListType, DataStatusManager<*>>()

    /**
     * Available data change types identify the behavior of the data change
     */
    enum class DataChangeType {
        INSERT,
        REMOVE,
        UPDATE,
    }

    /**
     * Available collection list types identify the behavior of the collection change
     */
    enum class CollectionListType {
        /**
         * The keys used to route notifications and registrations to a sub-manager.
         */
        PRODUCT,
        STORE,
        SHOPPING_CART_LIST,
        NOT_SEEN_MESSAGE_COUNT,
    }

    /**
     * Sub-managers are created once, when this object first loads, and are kept for its lifetime.
     */
    init {
        subManagerMap[CollectionListType.PRODUCT] =
            DataStatusManager<IDataStatusIdentity>()
        subManagerMap[CollectionListType.STORE] = DataStatusManager<IDataStatusIdentity>()
        subManagerMap[CollectionListType.SHOPPING_CART_LIST] =
            DataStatusManager<IDataStatusIdentity>()
        subManagerMap[CollectionListType.NOT_SEEN_MESSAGE_COUNT] =
            DataStatusManager<NotSeenMessageCount>()
    }

    /**
     * Notify data status change from data collection.
     * This is the bubble up event from internal data collection
     * Listeners will only receive item level change event, but not collection change event
     * @param changeType Type of data change
     * @param data Item data changed
     */
    @UiThread
    @JvmStatic
    fun notifyDataStatusChanged(changeType: DataChangeType, data: IDataStatusIdentity) {
        // The item's own collectionListType picks the sub-manager, so only listeners registered
        // under that type are notified.
        val subManager = subManagerMap[data.collectionListType]
        subManager?.notifyDataStatusChanged(changeType, data)
    }

    /**
     * Notify collection list change from data collection.
     * This is the bubble up event from collection management page.
     * Listeners will not receive item data changed event, but only for collection level event
     * @param collectionListType Type identifier of the collection page
     */
    @UiThread
    @JvmStatic
    fun notifyCollectionListChanged(collectionListType: CollectionListType) {
        // This reaches only the sub-manager for this type; listeners under other types hear
        // nothing.
        val subManager = subManagerMap[collectionListType]
        subManager?.notifyCollectionListChanged(collectionListType)
    }

    /**
     * Register listener on specific data item
     * @param data Data item to bind with the listener
     * @param listener Listener to bind with the data item
     */
    @UiThread
    @JvmStatic
    fun registerDataStatusListener(
        data: IDataStatusIdentity,
        listener: DataStatusChangedListener,
    ) {
        // Delegates with the item's type and dataStatusId, so it registers under the same key the
        // notifications use.
        registerDataStatusListener(data.collectionListType, data.dataStatusId, listener)
    }

    /**
     * Unregister listener on specific data item
     * @param data Data item to bind with the listener
     * @param listener Listener to bind with the data item
     */
    @UiThread
    @JvmStatic
    fun unregisterDataStatusListener(
        data: IDataStatusIdentity,
        listener: DataStatusChangedListener,
    ) {
        // Must resolve to the same type and id used at registration for the listener to be found.
        unregisterDataStatusListener(data.collectionListType, data.dataStatusId, listener)
    }

    /**
     * Unregister all listeners on all status managers
     */
    @UiThread
    @JvmStatic
    fun unregisterAllDataStatusListeners() {
        // This clears listeners in every sub-manager but keeps the sub-managers in the map.
        for (subManager in subManagerMap.values) {
            subManager.clear()
        }
    }

    /**
     * Register listener on specific collection list
     * @param type Collection list type to bind with the listener
     * @param id Unique id of to bind with data item
     * @param listener Listener to bind with the data item
     */
    @UiThread
    @JvmStatic
    fun registerDataStatusListener(
        type: CollectionListType,
        id: String?,
        listener: DataStatusChangedListener?,
    ) {
        // A null id or listener makes the call do nothing, without raising an error.
        if (id != null && listener != null) {
            val subManager = subManagerMap[type]
            subManager?.registerDataStatusListener(id, listener)
        }
    }

    /**
     * Unregister listener on specific collection list
     * @param type Collection list type to bind with the listener
     * @param id Unique id of to bind with data item
     * @param listener Listener to bind with the data item
     */
    @UiThread
    @JvmStatic
    fun unregisterDataStatusListener(
        type: CollectionListType,
        id: String?,
        listener: DataStatusChangedListener?,
    ) {
        // With a null id or listener nothing is removed.
        if (id != null && listener != null) {
            val subManager = subManagerMap[type]
            subManager?.unregisterDataStatusListener(id, listener)
        }
    }
}
