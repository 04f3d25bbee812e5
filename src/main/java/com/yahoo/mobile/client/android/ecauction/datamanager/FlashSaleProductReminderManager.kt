/*
 * Keeps flash-sale product reminders as database rows, looked up by merchant id and start time,
 * and keeps a scheduled background worker for each start time in step with those rows. addReminder
 * inserts a row and then schedules the worker for that start time. removeReminder deletes a row
 * and cancels the worker only when no rows are left for that start time. Every database call
 * blocks and is meant for a worker thread.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import android.content.Context

import androidx.annotation.WorkerThread

import com.yahoo.mobile.client.android.ecauction.database.AucDatabaseRegistry
import com.yahoo.mobile.client.android.ecauction.database.ECDatabase
import com.yahoo.mobile.client.android.ecauction.database.entity.FlashSellProductReminderEntity
import com.yahoo.mobile.client.android.ecauction.models.FlashSaleProduct

object FlashSaleProductReminderManager {
    /**
     * The getter reads the registry on each access, so this object never holds its own database
     * reference.
     */
    private val database: ECDatabase
        get() = AucDatabaseRegistry.database

    @WorkerThread
    private fun insert(entity: FlashSellProductReminderEntity): Long {
        return database.flashSellProductReminderDao.insert(entity)
    }

    @WorkerThread
    private fun query(merchantId: String, startTimeInEpochSeconds: String): FlashSellProductReminderEntity? {
        return database.flashSellProductReminderDao
            .query(merchantId, startTimeInEpochSeconds)
    }

    @WorkerThread
    private fun delete(entity: FlashSellProductReminderEntity): Int {
        return database.flashSellProductReminderDao.delete(entity)
    }

    @WorkerThread
    fun addReminder(
        appContext: Context,
        flashSaleProduct: FlashSaleProduct,
        startTimeInEpochSeconds: Long
    ): Boolean {
        val rowId = insert(FlashSellProductReminderEntity.from(flashSaleProduct, startTimeInEpochSeconds))

        // A negative row id counts as a failed insert. The worker is scheduled only after a
        // successful insert.
        val success = rowId >= 0
        if (success) {
            AucWorkManager.scheduleFlashSaleProductReminderWorker(appContext, startTimeInEpochSeconds)
        }
        return success
    }

    @WorkerThread
    fun hasReminder(
        flashSaleProduct: FlashSaleProduct,
        startTimeInEpochSeconds: Long
    ): Boolean {
        // The start time is passed as a string because the DAO lookup takes the string form.
        val entity = query(
            flashSaleProduct.merchantId,
            startTimeInEpochSeconds.toString()
        )

        return entity != null
    }

    @WorkerThread
    fun removeReminder(
        appContext: Context,
        flashSaleProduct: FlashSaleProduct,
        startTimeInEpochSeconds: Long
    ): Boolean {
        val rowId = delete(FlashSellProductReminderEntity.from(flashSaleProduct, startTimeInEpochSeconds))

        // The delete returns the number of rows removed, so 0 means no matching reminder existed.
        val success = rowId > 0
        // This count runs after the delete, so it sees only the reminders still left for this
        // start time. Say two products share start time T: removing the first leaves 1 and the
        // worker stays, and removing the second leaves 0 and the worker is cancelled.
        val remaining = queryByStartTime(startTimeInEpochSeconds.toString()).size
        if (success && remaining == 0) {
            AucWorkManager.removeScheduledFlashSaleProductReminderWorker(appContext, startTimeInEpochSeconds)
        }
        return success
    }

    @WorkerThread
    fun deleteAllByStartTime(startTimeInEpochSeconds: String): Int {
        // This returns the number of deleted rows and leaves any worker scheduled for this start
        // time untouched.
        return database.flashSellProductReminderDao.deleteByStartTime(startTimeInEpochSeconds)
    }

    @WorkerThread
    fun queryByStartTime(startTimeInEpochSeconds: String): List<FlashSellProductReminderEntity> {
        return database.flashSellProductReminderDao.queryByStartTime(startTimeInEpochSeconds)
    }
}
