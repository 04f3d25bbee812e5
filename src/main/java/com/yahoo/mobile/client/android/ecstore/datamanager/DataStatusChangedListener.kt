package com.yahoo.mobile.client.android.ecstore.datamanager

/**
 * Item-level and collection-level events arrive through separate callbacks, and a listener
 * receives only one kind per notification.
 */
interface DataStatusChangedListener {
    /**
     * Listener for data status change
     * @param changeType Type of change
     * @param changedDataItem Changed item data
     */
    fun onDataStatusChanged(changeType: ECDataStatusManager.DataChangeType,
                            changedDataItem: IDataStatusIdentity)

    /**
     * Listener for collection list changed
     * @param collectionListType The type of the data list
     */
    fun onCollectionListChanged(collectionListType: ECDataStatusManager.CollectionListType)
}
