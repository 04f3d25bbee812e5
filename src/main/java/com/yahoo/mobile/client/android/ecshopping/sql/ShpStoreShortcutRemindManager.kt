/*
 * Keeps per-store shortcut-reminder rows in the database returned by ShpDatabase.getDataBase(),
 * through its storeShortcutRemindDao. The insert and update methods block and return the DAO
 * result as a Long, so they belong on a worker thread. The Flow-returning methods run their
 * database work on Dispatchers.IO when collected. The nullable-id methods launch fire-and-forget
 * writes into mainScope and return nothing. Timestamps are kept as one comma-separated string of
 * epoch milliseconds.
 */
package com.yahoo.mobile.client.android.ecshopping.sql

import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.sql.model.ShpStoreShortcutRemind
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map

internal object ShpStoreShortcutRemindManager {

    /**
     * Scope that the fire-and-forget writes launch into; their emitted values are never read.
     */
    private val mainScope = MainScope()

    @WorkerThread
    fun insert(shortcutRemind: ShpStoreShortcutRemind): Long {
        return ShpDatabase.getDataBase().storeShortcutRemindDao().insert(shortcutRemind)
    }

    @WorkerThread
    fun updateCancelCount(storeId: String, cancelCount: Int): Long {
        return ShpDatabase.getDataBase().storeShortcutRemindDao().updateCancelCount(storeId, cancelCount).toLong()
    }

    @WorkerThread
    fun updateTimestamps(storeId: String, timestamps: String): Long {
        return ShpDatabase.getDataBase().storeShortcutRemindDao().updateTimestamps(storeId, timestamps).toLong()
    }

    fun addTimeStamp(storeId: String): Flow<Long> {

        // Appends the current time only while fewer than 3 timestamps exist, e.g. "t1,t2" becomes
        // "t1,t2,now"; otherwise it emits -1 and writes nothing.
        return query(storeId).map { shortcutRemind ->
            if (shortcutRemind.getTimestampList().size < 3) {
                val newTimestamps = "${shortcutRemind.timestamps},${System.currentTimeMillis()}"
                updateTimestamps(storeId, newTimestamps)
            } else {
                -1L
            }
        }.catch {
            emit(
                insert(
                    ShpStoreShortcutRemind(
                        storeId = storeId,
                        timestamps =
                        System.currentTimeMillis().toString(),
                        lastReminded = null,
                        cancelCount = 0
                    )
                )
            )
        }.flowOn(Dispatchers.IO)
    }

    fun incrementCancelCount(storeId: String?) {
        // A null id is ignored silently, with no database access.
        if (storeId == null) return
        flow {
            emit(ShpDatabase.getDataBase().storeShortcutRemindDao().incrementCancelCount(storeId))
        }.flowOn(Dispatchers.IO).launchIn(mainScope)
    }

    fun query(storeId: String): Flow<ShpStoreShortcutRemind> {
        return flow {
            // requireNotNull turns a missing row into an IllegalArgumentException, so collectors
            // get an error rather than null.
            emit(requireNotNull(ShpDatabase.getDataBase().storeShortcutRemindDao().query(storeId)))
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Warning: This function can have side effects on database; e.g., update timestamps.
     */
    fun queryStoreShortcutRemind(storeId: String): Flow<ShpStoreShortcutRemind> {
        return query(storeId).map { shortcutRemind ->
            if (shortcutRemind.removeExpiredTimestamps(System.currentTimeMillis())) {
                updateTimestamps(storeId, shortcutRemind.timestamps)
            }
            shortcutRemind
        }.flowOn(Dispatchers.IO)
    }

    fun setNeverShow(storeId: String?) {
        if (storeId == null) return
        flow {
            // A cancel count of 2 marks the reminder as never to be shown again
            emit(updateCancelCount(storeId, 2))
        }.flowOn(Dispatchers.IO).launchIn(mainScope)
    }

    fun updateLastReminded(storeId: String?) {
        if (storeId == null) return
        flow {
            emit(
                ShpDatabase.getDataBase().storeShortcutRemindDao()
                    .updateLastReminded(storeId, System.currentTimeMillis().toString())
            )
        }.flowOn(Dispatchers.IO).launchIn(mainScope)
    }
}
