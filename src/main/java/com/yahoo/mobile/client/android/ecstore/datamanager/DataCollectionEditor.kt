package com.yahoo.mobile.client.android.ecstore.datamanager

/**
 * Item-level editing for a collection of T; null items are accepted by the signatures.
 */
interface DataCollectionEditor<T> {
    /**
     * Insert data item
     * @param item The item that needs to be added to collection
     * @return boolean The result of insert data item operation
     */
    fun insertDataItem(item: T?): Boolean

    /**
     * Remove data Item
     * @param item The item that needs to be removed from collection
     * @return T Removed data item
     */
    fun removeDataItem(item: T?): T?
}
