/*
 * Holds one cached data set for a cache type, the time it was last replaced, and the listeners
 * told of each change. updateDataCache and clearCache swap the whole set, while insertData and
 * removeData edit single items only when the set is a DataCollectionEditor. Each change ends in
 * notifyListeners, which runs the callbacks later on the main thread.
 */
package com.yahoo.mobile.client.android.ecstore.datamanager.impl

import androidx.annotation.UiThread

import com.yahoo.mobile.client.android.ecstore.datamanager.DataChangedListener
import com.yahoo.mobile.client.android.ecstore.datamanager.DataCollectionEditor
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DataCacheManager<Editor : Any, DataModel : Any>(
        private val type: ECDataCacheManager.CacheDataType
) {
    var data: Editor? = null
        private set
    /**
     * Epoch milliseconds of the last updateDataCache call; it is 0 until then, and clearCache
     * leaves it unchanged.
     */
    var lastUpdateTime: Long = 0
        private set

    /**
     * Copy-on-write, so notification loops iterate a snapshot that concurrent registration does
     * not alter.
     */
    private val listeners = CopyOnWriteArrayList<DataChangedListener>()

    /**
     * The cached data set as an editor; null when the data set does not support item edits.
     */
    @Suppress("UNCHECKED_CAST")
    private val editor: DataCollectionEditor<DataModel>?
        get() = data as? DataCollectionEditor<DataModel>

    /**
     * A second clear finds data already null and sends nothing.
     */
    fun clearCache() {
        if (data != null) {
            data = null
            notifyListeners(
                ECDataCacheManager.DataChangeType.CLEAR_DATA_SET,
                null
            )
        }
    }

    fun insertData(dataItem: DataModel?): Boolean {
        return if (dataItem != null && data != null) {
            // The result is false when the set is not an editor, but INSERT is still sent whenever
            // both the item and the cache are non-null.
            val ret = editor?.insertDataItem(dataItem) ?: false
            notifyListeners(
                ECDataCacheManager.DataChangeType.INSERT,
                dataItem
            )
            ret
        } else {
            false
        }
    }

    /**
     * Register data listener to data cache changes
     */
    @UiThread
    @Synchronized
    fun registerDataListener(listener: DataChangedListener?) {
        // The contains check keeps duplicates out, so each listener gets one callback per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeData(dataItem: DataModel?): DataModel? {
        var dataInCache: DataModel? = null
        if (dataItem != null && data != null) {
            dataInCache =
                editor?.removeDataItem(dataItem)
            // REMOVE is sent only when the editor actually returned a removed item.
            if (dataInCache != null) {
                notifyListeners(
                    ECDataCacheManager.DataChangeType.REMOVE,
                    dataItem
                )
            }
        }
        return dataInCache
    }

    /**
     * Unregister data listener to data cache changes
     */
    @UiThread
    @Synchronized
    fun unregisterDataListener(listener: DataChangedListener?) {
        if (listener != null) {
            listeners.remove(listener)
        }
    }

    @Synchronized
    fun updateDataCache(dataSet: Editor?) {
        // Null is accepted here and still stamps the time and sends REPLACE_DATA_SET.
        data = dataSet
        lastUpdateTime = System.currentTimeMillis()
        notifyListeners(
            ECDataCacheManager.DataChangeType.REPLACE_DATA_SET,
            null
        )
    }

    private fun notifyListeners(
        changeType: ECDataCacheManager.DataChangeType,
        changedDataItem: DataModel?
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            for (listener in listeners) {
                // Items that are not an ECDataModel reach listeners as null.
                listener.onDataChanged(type, changeType, changedDataItem as? ECDataModel)
            }
        }
    }
}
