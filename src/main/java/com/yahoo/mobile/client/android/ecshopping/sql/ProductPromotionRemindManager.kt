package com.yahoo.mobile.client.android.ecshopping.sql

import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.reminder.ProductPromoReminder

/**
 * Database operations for product promotion reminds, on the shared shopping database. Room rejects
 * queries on the main thread, so every call must run on a worker thread.
 */
class ProductPromotionRemindManager private constructor() {

    private val dao: ProductPromotionRemindDao
        get() = ECDataBase.getDataBase().productPromotionRemindDao()

    @WorkerThread
    fun count(): Int = dao.count()

    @WorkerThread
    fun delete(productPromotionRemind: ProductPromoReminder.Remind): Int = dao.delete(productPromotionRemind)

    @WorkerThread
    fun insert(productPromotionRemind: ProductPromoReminder.Remind): Long = dao.insert(productPromotionRemind)

    @WorkerThread
    fun query(productDetailId: String): ProductPromoReminder.Remind? = dao.query(productDetailId)

    companion object {
        private val sharedInstance by lazy { ProductPromotionRemindManager() }

        @JvmStatic
        fun getInstance(): ProductPromotionRemindManager = sharedInstance
    }
}
