/*
 * Keeps an in-memory map of collection items keyed by id, applies each add or remove to that map
 * and notifies listeners at once, then saves the change through the repository in a coroutine and
 * rolls it back if saving fails. List listeners get the whole snapshot plus a change type whose
 * isComplete flag is false for the immediate local update and true once the repository call ends;
 * item listeners get per-id Add or Remove events. The first access loads the repository's items
 * once through awaitPreloadItems, and add, remove and batchRemove wait for it before saving and
 * check the preloaded map again. Each pending save is kept in addingJobs or removingJobs under its
 * id, so a newer operation on the same id cancels the older one, and clear cancels all of them.
 */
package com.yahoo.mobile.client.android.libs.ecmix.collection

import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * An in-memory item manager that provides data manipulation as well as data change notification.
 */
internal class CollectionManager(
    private val coroutineScope: CoroutineScope,
    private val repository: CollectionRepository
) {

    internal interface OnTaskCompleteListener {
        fun onComplete(error: Throwable?)
    }

    internal sealed class ListChangeType(val isComplete: Boolean) {
        class BatchAdd(val changedItems: List<CollectionItem>, isComplete: Boolean) : ListChangeType(isComplete)
        class BatchRemove(val changedItems: List<CollectionItem>, isComplete: Boolean) : ListChangeType(isComplete)
        object Clear : ListChangeType(true)
        class Add(val changedItem: CollectionItem, isComplete: Boolean) : ListChangeType(isComplete)
        class Remove(val changedItem: CollectionItem, isComplete: Boolean) : ListChangeType(isComplete)
        object Replace : ListChangeType(true)
    }

    internal enum class ItemChangeType { Add, Remove }

    internal interface OnListChangedListener {
        fun onListChanged(changeType: ListChangeType, items: List<CollectionItem>)
    }

    internal interface OnItemChangedListener {
        fun onItemChanged(changeType: ItemChangeType, item: CollectionItem)
    }

    private var deferredPreloadItems: CompletableDeferred<Boolean>? = null
    private var hasPreloadItems = false

    private val addingJobs = mutableMapOf<String, Job>()
    private val removingJobs = mutableMapOf<String, Job>()
    private val itemMap = mutableMapOf<String, CollectionItem>()
    private val itemChangedListeners = mutableMapOf<String, CopyOnWriteArraySet<OnItemChangedListener>>()
    private val listChangedListeners = CopyOnWriteArraySet<OnListChangedListener>()

    /**
     * Cancels any pending add or remove for this id. All ids of one batchRemove share a single
     * Job, so cancelling one id stops the whole batch, and every other id mapped to that Job is
     * also dropped from removingJobs so they no longer report isRemoving.
     */
    private fun cancelPreviousOperations(id: String) {
        addingJobs.remove(id)?.cancel()
        removingJobs.remove(id)?.let { job ->
            job.cancel()
            removingJobs.values.removeAll { it == job }
        }
    }

    private fun notifyOnItemChanged(item: CollectionItem, changeType: ItemChangeType) {
        itemChangedListeners[item.id]?.forEach { it.onItemChanged(changeType, item) }
    }

    private fun notifyOnListChanged(items: List<CollectionItem>, changeType: ListChangeType) {
        listChangedListeners.forEach { it.onListChanged(changeType, items) }
    }

    /**
     * Once preloading has finished, adding an id that is already present completes at once without
     * touching the repository.
     */
    fun add(item: CollectionItem, listener: OnTaskCompleteListener? = null) {
        if (hasPreloadItems && itemMap.containsKey(item.id)) {
            listener?.onComplete(null)
            return
        }

        cancelPreviousOperations(item.id)

        // The coroutine below runs as a child of this Job, so cancelling the stored Job through
        // cancelPreviousOperations or clear stops it.
        val job = Job()
        itemMap[item.id] = item
        notifyOnItemChanged(item, ItemChangeType.Add)
        notifyOnListChanged(createItemsSnapshot(), ListChangeType.Add(item, false))
        addingJobs[item.id] = job

        coroutineScope.launch(job) {
            // Preloading calls replace, which rebuilds itemMap from the repository's items and
            // drops this local item. If the repository already had the id, no save is needed.
            if (!hasPreloadItems) {
                awaitPreloadItems()

                // If the item already exists in the preloaded items, stop processing.
                if (itemMap.containsKey(item.id)) {
                    addingJobs.remove(item.id)
                    listener?.onComplete(null)
                    return@launch
                }
            }

            val result = runCatching { repository.addItem(item) }
            addingJobs.remove(item.id)

            if (result.isSuccess) {
                // The item is put back because a preload that finished in the meantime may have
                // removed it from the map.
                itemMap[item.id] = item
                notifyOnListChanged(createItemsSnapshot(), ListChangeType.Add(item, true))
                listener?.onComplete(null)
            } else {
                itemMap.remove(item.id)
                notifyOnItemChanged(item, ItemChangeType.Remove)
                notifyOnListChanged(createItemsSnapshot(), ListChangeType.Remove(item, true))
                listener?.onComplete(result.exceptionOrNull())
            }
        }
    }

    fun addOnItemChangedListener(id: String, listener: OnItemChangedListener) {
        itemChangedListeners.getOrPut(id) { CopyOnWriteArraySet() }.add(listener)
    }

    fun addOnListChangedListener(listener: OnListChangedListener) {
        listChangedListeners.add(listener)
    }

    /**
     * Runs on the main dispatcher, so checks and updates of the preload state happen on that one
     * thread. Callers that arrive while a load is running wait on the same deferred instead of
     * starting a second load.
     */
    suspend fun awaitPreloadItems() {
        withContext(Dispatchers.Main) {
            if (hasPreloadItems) return@withContext

            var deferred = deferredPreloadItems
            if (deferred != null) {
                // The waiter does not check the result, so after a failed load hasPreloadItems is
                // still false and callers go on as if nothing was preloaded.
                deferred.await()
                return@withContext
            } else {
                deferred = CompletableDeferred()
                deferredPreloadItems = deferred
            }

            val result = runCatching { repository.preloadItems() }
            if (result.isSuccess) {
                // A null result from the repository is treated as an empty list, which empties the
                // map.
                replace(result.getOrNull().orEmpty())
                hasPreloadItems = true
            }
            deferred.complete(result.isSuccess)
            // clear may have already dropped or replaced the shared deferred, so it is only reset
            // when it is still the one this call created. Resetting it after a failure lets the
            // next call try again.
            if (deferredPreloadItems === deferred) deferredPreloadItems = null
        }
    }

    fun batchRemove(ids: List<String>, listener: OnTaskCompleteListener? = null) {
        // Before preloading has finished, ids are not filtered here; ids missing from the map are
        // dropped below by mapNotNull. For example, with ids [a, b, c] and only a and c loaded,
        // idList is [a, c].
        val idList = if (hasPreloadItems) ids.filter { itemMap.containsKey(it) } else ids
        if (idList.isEmpty()) {
            listener?.onComplete(null)
            return
        }

        idList.forEach { id -> cancelPreviousOperations(id) }

        val job = Job()
        // The list is mutable because it may shrink after preloading. The same list is also passed
        // to the BatchRemove and BatchAdd notifications.
        val needRemoveItems = idList.mapNotNull { id -> itemMap.remove(id) }.toMutableList()

        needRemoveItems.forEach { item ->
            notifyOnItemChanged(item, ItemChangeType.Remove)
            // Every id in the batch maps to the same Job.
            removingJobs[item.id] = job
        }
        notifyOnListChanged(createItemsSnapshot(), ListChangeType.BatchRemove(needRemoveItems, false))

        coroutineScope.launch(job) {
            if (!hasPreloadItems) {
                awaitPreloadItems()

                // Keep only the items that still exist after preloading.
                needRemoveItems.removeAll { !itemMap.containsKey(it.id) }
                if (needRemoveItems.isEmpty()) {
                    listener?.onComplete(null)
                    return@launch
                }
            }

            val result = runCatching { repository.batchRemoveItems(needRemoveItems) }
            removingJobs.keys.removeAll(needRemoveItems.map { it.id })

            if (result.isSuccess) {
                // Removed again because a preload that finished during the wait may have put some
                // of them back.
                needRemoveItems.forEach { itemMap.remove(it.id) }
                notifyOnListChanged(createItemsSnapshot(), ListChangeType.BatchRemove(needRemoveItems, true))
                listener?.onComplete(null)
            } else {
                // On failure every item in the batch is restored and item listeners get Add; list
                // listeners get a single BatchAdd.
                needRemoveItems.forEach { item ->
                    itemMap[item.id] = item
                    notifyOnItemChanged(item, ItemChangeType.Add)
                }
                notifyOnListChanged(createItemsSnapshot(), ListChangeType.BatchAdd(needRemoveItems, true))
                listener?.onComplete(result.exceptionOrNull())
            }
        }
    }

    fun clear() {
        addingJobs.values.forEach { it.cancel() }
        addingJobs.clear()

        removingJobs.values.forEach { it.cancel() }
        removingJobs.clear()

        // Item listeners only hear Remove for ids that are in the map at this point; no per-item
        // event is sent for items that have no listener.
        itemChangedListeners.keys.toList().forEach { id ->
            val removedItem = itemMap[id]
            if (removedItem != null) {
                notifyOnItemChanged(removedItem, ItemChangeType.Remove)
            }
        }

        itemMap.clear()
        // Resetting the preload state makes the next access load the repository's items again.
        hasPreloadItems = false
        deferredPreloadItems = null

        notifyOnListChanged(emptyList(), ListChangeType.Clear)
    }

    /**
     * Ids that are still being added count as present even before the repository confirms them.
     */
    operator fun contains(id: String): Boolean {
        // contains is not suspending, so we can get no result if it's called before to preloadItems() done.
        // Leave it just like this for now.
        if (!hasPreloadItems) {
            coroutineScope.launch {
                awaitPreloadItems()
            }
        }
        // Before preloading has finished, this answer reflects only local changes, because the
        // load started above has not run yet.
        return isAdding(id) || itemMap.containsKey(id)
    }

    fun createItemsSnapshot(): List<CollectionItem> = itemMap.values.toList()

    fun getItemData(id: String): Any? = itemMap[id]?.data

    fun isAdding(id: String) = addingJobs.containsKey(id)

    fun isEmpty() = itemMap.isEmpty()

    fun isNotEmpty() = !isEmpty()

    fun isRemoving(id: String) = removingJobs.containsKey(id)

    fun preloadItems() {
        if (!hasPreloadItems) {
            coroutineScope.launch {
                awaitPreloadItems()
            }
        }
    }

    /**
     * Notifies Clear first and then, once the load ends, Replace with the repository's items.
     */
    fun refresh() {
        clear()
        preloadItems()
    }

    fun remove(id: String, listener: OnTaskCompleteListener? = null) {
        // Once preloading has finished, removing an unknown id completes at once without touching
        // the repository.
        if (hasPreloadItems && !itemMap.containsKey(id)) {
            listener?.onComplete(null)
            return
        }

        cancelPreviousOperations(id)

        val job = Job()
        // If preloading hasn't finished and the id isn't in the map, this completes at once as a
        // no-op.
        val item = itemMap.remove(id) ?: run {
            listener?.onComplete(null)
            return
        }

        notifyOnItemChanged(item, ItemChangeType.Remove)
        notifyOnListChanged(createItemsSnapshot(), ListChangeType.Remove(item, false))
        removingJobs[id] = job

        coroutineScope.launch(job) {
            if (!hasPreloadItems) {
                awaitPreloadItems()

                // The item is removed when preloading items, stop processing.
                if (!itemMap.containsKey(item.id)) {
                    listener?.onComplete(null)
                    return@launch
                }
            }

            val result = runCatching { repository.removeItem(item) }
            removingJobs.remove(id)

            if (result.isSuccess) {
                // Removed again because the preloaded items may have restored it to the map.
                itemMap.remove(item.id)
                notifyOnListChanged(createItemsSnapshot(), ListChangeType.Remove(item, true))
                listener?.onComplete(null)
            } else {
                // On failure the item goes back into the map and both kinds of listener are told
                // it was added.
                itemMap[item.id] = item
                notifyOnItemChanged(item, ItemChangeType.Add)
                notifyOnListChanged(createItemsSnapshot(), ListChangeType.Add(item, true))
                listener?.onComplete(result.exceptionOrNull())
            }
        }
    }

    fun removeOnItemChangedListener(id: String, listener: OnItemChangedListener) {
        itemChangedListeners[id]?.let { listeners ->
            listeners.remove(listener)
            // Empty listener sets are dropped so the map does not keep entries for ids that nobody
            // watches.
            if (listeners.isEmpty()) {
                itemChangedListeners.remove(id)
            }
        }
    }

    fun removeOnListChangedListener(listener: OnListChangedListener) {
        listChangedListeners.remove(listener)
    }

    /**
     * Items that were dropped from the map get no per-item Remove event; only the new items get
     * Add, followed by one Replace notification.
     */
    fun replace(items: List<CollectionItem>) {
        itemMap.clear()
        items.forEach { item ->
            itemMap[item.id] = item
            notifyOnItemChanged(item, ItemChangeType.Add)
        }
        notifyOnListChanged(createItemsSnapshot(), ListChangeType.Replace)
    }
}
