/*
 * Maps a status id to the set of listeners watching that id, and delivers status changes and
 * collection-list changes to them. Every public method, including registration and clearing, only
 * launches a coroutine on the main dispatcher. Map updates and callbacks therefore happen later on
 * the main thread rather than inside the caller.
 */
package com.yahoo.mobile.client.android.ecstore.datamanager.impl

import com.yahoo.mobile.client.android.ecstore.datamanager.DataStatusChangedListener
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataStatusManager
import com.yahoo.mobile.client.android.ecstore.datamanager.IDataStatusIdentity

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class DataStatusManager<T : IDataStatusIdentity> {

    private val dataStatusIdListenerMap =
        ConcurrentHashMap<String, CopyOnWriteArraySet<DataStatusChangedListener>>()

    fun clear() {
        GlobalScope.launch(Dispatchers.Main) {
            // Clears every listener set as well as the map itself.
            for (entry in dataStatusIdListenerMap.entries) {
                entry.value.clear()
            }
            dataStatusIdListenerMap.clear()
        }
    }

    /**
     * Notifies every registered listener that a collection list changed
     * @param collectionListType the type of collection that changed
     */
    fun notifyCollectionListChanged(collectionListType: ECDataStatusManager.CollectionListType) {
        GlobalScope.launch(Dispatchers.Main) {
            // The change goes to the listeners of every id, not to those of a single id.
            for (entry in dataStatusIdListenerMap.entries) {
                for (listener in entry.value) {
                    listener.onCollectionListChanged(collectionListType)
                }
            }
        }
    }

    fun notifyDataStatusChanged(changeType: ECDataStatusManager.DataChangeType, data: IDataStatusIdentity?) {
        data?.let {
            GlobalScope.launch(Dispatchers.Main) {
                // Listeners are looked up by the data's dataStatusId when the coroutine runs, and
                // ids with no listeners are skipped.
                dataStatusIdListenerMap[data.dataStatusId]?.let {
                    for (listener in it) {
                        listener.onDataStatusChanged(changeType, data)
                    }
                }
            }
        }
    }

    fun registerDataStatusListener(id: String, listener: DataStatusChangedListener) {
        GlobalScope.launch(Dispatchers.Main) {
            // Gets the id's set or creates it; the set ignores a listener that is added twice.
            val listeners = dataStatusIdListenerMap[id] ?: CopyOnWriteArraySet()
            dataStatusIdListenerMap[id] = listeners
            listeners.add(listener)
        }
    }

    fun unregisterDataStatusListener(id: String, listener: DataStatusChangedListener) {
        GlobalScope.launch(Dispatchers.Main) {
            dataStatusIdListenerMap[id]?.let {
                it.remove(listener)
                // Removing an emptied set keeps ids that have no listeners out of the map.
                if (it.isEmpty()) {
                    dataStatusIdListenerMap.remove(id)
                }
            }
        }
    }
}
