/*
 * A singleton that forwards each promotion-reminder operation, unchanged, to
 * ShpProductPromotionRemindDao on the shared ShpDatabase instance.
 */
package com.yahoo.mobile.client.android.ecshopping.sql

import androidx.annotation.WorkerThread
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.reminder.ShpProductPromoReminder

/**
 * Database operations for product promotion reminds.
 */
@StabilityInferred(parameters = 1)
object ShpProductPromotionRemindManager {

    /**
     * This is read once, when the object is first used, and builds the shared database if no
     * instance is cached yet. ECSuperEnvironment.context must already be set at that point.
     */
    private val database = ShpDatabase.getDataBase()

    /**
     * Every method here blocks. The ShpDatabase builder never allows main-thread queries, so Room
     * throws if one of these calls runs on the main thread.
     */
    @WorkerThread
    fun count(): Int {
        return database.productPromotionRemindDao().count()
    }

    @WorkerThread
    fun delete(productPromotionRemind: ShpProductPromoReminder.Remind): Int {
        return database.productPromotionRemindDao().delete(productPromotionRemind)
    }

    @WorkerThread
    fun insert(productPromotionRemind: ShpProductPromoReminder.Remind): Long {
        return database.productPromotionRemindDao().insert(productPromotionRemind)
    }

    @WorkerThread
    fun query(productDetailId: String): ShpProductPromoReminder.Remind? {
        return database.productPromotionRemindDao().query(productDetailId)
    }
}
