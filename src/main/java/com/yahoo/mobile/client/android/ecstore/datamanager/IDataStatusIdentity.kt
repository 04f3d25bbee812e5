package com.yahoo.mobile.client.android.ecstore.datamanager

/**
 * Identity interface that the data object will implement to support status management
 * There are 2 information that needs to be provided;
 * - collectionListType: Identifier of the change type in terms of product, cart, message etc.
 * - dataStatusId: Unique id of the data object that will subscribe to data status changes
 */
interface IDataStatusIdentity {
    /**
     * Collection list change flag
     */
    val collectionListType: ECDataStatusManager.CollectionListType

    /**
     * Data id, uniquely identifies the data model that subscribes to data status changes
     * This id can be for example, product id, store id, cart id etc.
     */
    val dataStatusId: String
}
