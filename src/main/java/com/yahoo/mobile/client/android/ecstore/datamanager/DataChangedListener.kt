package com.yahoo.mobile.client.android.ecstore.datamanager

import com.yahoo.mobile.client.android.ecstore.models.ECDataModel

/**
 * Single-method interface, so a lambda can be passed wherever a listener is expected.
 */
fun interface DataChangedListener {
    /**
     * Listener for data changed
     * @param type Type of change data
     * @param changeType Type of change
     * @param changedDataItem Changed item data
     */
    fun onDataChanged(type: ECDataCacheManager.CacheDataType,
                      changeType: ECDataCacheManager.DataChangeType,
                      changedDataItem: ECDataModel?)
}
