/*
 * Keeps per-store shortcut reminder state through storeShortcutRemindDao: a cancel count, a
 * last-reminded time and a comma-joined timestamp string. The setters and counters fire and forget
 * on the io scheduler. The read methods return Singles that query the row first and may then
 * update it.
 */
package com.yahoo.mobile.client.android.ecshopping.sql

import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.sql.model.StoreShortcutRemind
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

object StoreShortcutRemindManager {

    fun setNeverShow(storeId: String?) {
        storeId ?: return
        // A cancel count of 2 marks the shortcut reminder as never shown again
        Observable.fromCallable { updateCancelCount(storeId, 2) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * The DAO does the increment in a single call; nothing is read and written back here.
     */
    fun incrementCancelCount(storeId: String?) {
        storeId ?: return
        Observable.fromCallable {
            ECDataBase.getDataBase().storeShortcutRemindDao().incrementCancelCount(storeId)
        }.subscribeOn(Schedulers.io())
            .subscribe()
    }

    fun updateLastReminded(storeId: String?) {
        storeId ?: return
        // The time is stored as a string of epoch milliseconds.
        Observable.fromCallable {
            ECDataBase.getDataBase().storeShortcutRemindDao()
                .updateLastReminded(storeId, System.currentTimeMillis().toString())
        }.subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Emits the updated row count when a timestamp was appended, or -1 once three timestamps
     * already exist. Any upstream error, including a null row that Single.fromCallable rejects,
     * leads to inserting a fresh row seeded with the current time and emitting its insert result.
     */
    fun addTimeStamp(storeId: String?): Single<Long> {
        return query(storeId).subscribeOn(Schedulers.io())
            .map { storeShortcutRemind ->
                if (storeShortcutRemind.timestampList.size < 3) {
                    // For stored timestamps "1000,2000" at time 3000, the new value is
                    // "1000,2000,3000".
                    val newTimeStamps = storeShortcutRemind.timestamps + "," + System.currentTimeMillis()
                    updateTimestamps(storeId, newTimeStamps)
                } else {
                    -1L
                }
            }
            .onErrorReturn { insert(StoreShortcutRemind(storeId, System.currentTimeMillis().toString(), null, 0)) }

    }

    fun queryStoreShortcutRemind(storeId: String?): Single<StoreShortcutRemind> {
        return query(storeId).subscribeOn(Schedulers.io())
            .map {
                // Expired timestamps are removed in memory and written back only when
                // removeExpiredTimestamps reports a change, so the emitted object already holds
                // the pruned list.
                if (it.removeExpiredTimestamps(System.currentTimeMillis())) {
                    updateTimestamps(storeId, it.timestamps)
                }
                it
            }

    }

    fun query(storeId: String?): Single<StoreShortcutRemind> {
        return Single.fromCallable {
            ECDataBase.getDataBase().storeShortcutRemindDao().query(storeId)
        }.subscribeOn(Schedulers.io())
    }

    @WorkerThread
    private fun insert(storeShortcutRemind: StoreShortcutRemind): Long {
        return ECDataBase.getDataBase().storeShortcutRemindDao().insert(storeShortcutRemind)
    }

    @WorkerThread
    fun updateTimestamps(storeId: String?, timestamps: String): Long {
        // The DAO's update result is widened to Long so it fits the Single<Long> returned by
        // addTimeStamp.
        return ECDataBase.getDataBase().storeShortcutRemindDao().updateTimestamps(storeId, timestamps).toLong()
    }

    @WorkerThread
    private fun updateCancelCount(storeId: String?, count: Int): Long {
        return ECDataBase.getDataBase().storeShortcutRemindDao().updateCancelCount(storeId, count).toLong()
    }
}
