/*
 * Schedules and cancels exact wake-up alarms that send a start-of-sale reminder broadcast to
 * AlarmReceiver. Each scheduled reminder is also kept as a StartSellRemind row in the database.
 * The public add and remove overloads accept promotion details, products or flash-sale products.
 * They convert the source with StartSellRemind.from, build a matching PendingIntent and hand off
 * to the private addReminder or removeReminder. Those methods set or cancel the alarm right away,
 * write the row on the io scheduler, and then notify registered listeners on the main thread. The
 * hasReminder and lookup methods read the database directly and must run off the main thread.
 */
package com.yahoo.mobile.client.android.ecshopping.sql

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.WorkerThread
import androidx.core.app.AlarmManagerCompat
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import com.yahoo.mobile.client.android.ecshopping.receiver.AlarmReceiver
import com.yahoo.mobile.client.android.ecshopping.service.RemindDisplayService
import com.yahoo.mobile.client.android.ecshopping.sql.model.StartSellRemind
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.util.AlarmCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.Objects
import org.jetbrains.annotations.Contract

/**
 * Manage reminders to display push notification for start sell notice.
 */
class StartSellRemindManager private constructor() {

    /**
     * Database handle obtained once when the singleton is created; every DAO call in this class
     * goes through it.
     */
    private val database = ECDataBase.getDataBase()

    /**
     * Listeners are held weakly, so registering one does not keep it alive; entries whose referent
     * was collected stay in the list and are skipped when notifying.
     */
    private val reminderItemUpdateListeners =
        mutableListOf<WeakReference<OnReminderItemUpdateListener>>()

    @WorkerThread
    fun hasReminder(detail: PromotionDetail?): Boolean {
        // A promotion without a start time is answered false without querying the database.
        if (detail?.startTs == null) return false
        return hasReminder(StartSellRemind.from(detail))
    }

    @WorkerThread
    @Contract("null -> false")
    fun hasReminder(product: FlashSaleProduct?): Boolean {
        // A blank product id or a missing start time returns false before any StartSellRemind is
        // built.
        if (product == null || product.productId.isEmpty() || product.flashSaleStartTimeMillis == null) return false
        return hasReminder(StartSellRemind.from(product))
    }

    @WorkerThread
    fun hasReminder(type: Int, id: String?): Boolean {
        if (id == null) return false
        // A reminder exists exactly when a row with this type and id is found.
        return queryById(type, id) != null
    }

    @WorkerThread
    private fun hasReminder(remind: StartSellRemind): Boolean {
        return queryById(remind.type, remind.id) != null
    }

    @WorkerThread
    fun getIdListOfReminderByStartTime(type: Int, startTime: String?): List<String> {
        if (startTime == null) return emptyList()
        // A null query result is treated like no matches, and only the ids of the matching rows
        // are returned.
        return queryByTime(type, startTime)?.map { it.id } ?: emptyList()
    }

    fun addReminder(promotionDetail: PromotionDetail): Boolean {
        if (promotionDetail.startTs == null) return false
        return addReminder(
            StartSellRemind.from(promotionDetail),
            getPendingIntent(promotionDetail)
        )
    }

    fun addReminder(product: Product?): Boolean {
        product ?: return false
        product.startTs ?: return false
        return addReminder(StartSellRemind.from(product), getPendingIntent(product))
    }

    fun addReminder(product: FlashSaleProduct?): Boolean {
        // Unlike the flash-sale hasReminder, an empty start time string is rejected here as well
        // as a null one.
        if (product == null || product.flashSaleStartTimeMillis.isNullOrEmpty()) return false
        return addReminder(
            StartSellRemind.from(product),
            getPendingIntent(product)
        )
    }

    fun removeReminder(detail: PromotionDetail?): Boolean {
        if (detail == null || detail.startTs == null) return false
        return removeReminder(
            StartSellRemind.from(detail),
            getPendingIntent(detail)
        )
    }

    fun removeReminder(product: Product?): Boolean {
        product ?: return false
        product.startTs ?: return false
        return removeReminder(StartSellRemind.from(product), getPendingIntent(product))
    }

    fun removeReminder(product: FlashSaleProduct?): Boolean {
        // The elvis return fires when either the product or its start time is null.
        product?.flashSaleStartTimeMillis ?: return false
        return removeReminder(StartSellRemind.from(product), getPendingIntent(product))
    }

    @Deprecated("")
    fun removeReminder(details: ECProductDetails?): Boolean {
        // A start time of 0 is treated as unset.
        if (details == null || details.startTime == 0L) return false
        return removeReminder(
            StartSellRemind.from(details),
            getPendingIntent(details)
        )
    }

    /**
     * Deletes the stored reminder with the given type and id from the DB.
     */
    @WorkerThread
    fun deleteReminderInDBById(type: Int, id: String) {
        // Deletes the stored row found by type and id, so a missing row makes this a no-op;
        // listeners are not notified here.
        queryById(type, id)?.let { delete(it) }
    }

    fun addReminderUpdateListener(reminderItemUpdateListener: OnReminderItemUpdateListener) {
        // Duplicates are detected by identity against the live referents, so the same listener is
        // registered at most once.
        if (reminderItemUpdateListeners.any { it.get() === reminderItemUpdateListener }) return
        reminderItemUpdateListeners.add(WeakReference(reminderItemUpdateListener))
    }

    fun removeReminderUpdateListener(reminderItemUpdateListener: OnReminderItemUpdateListener) {
        for (weakReference in reminderItemUpdateListeners) {
            if (weakReference.get() === reminderItemUpdateListener) {
                // Breaking right after the removal means the loop never continues over a list it
                // has just modified.
                reminderItemUpdateListeners.remove(weakReference)
                break
            }
        }
    }

    interface OnReminderItemUpdateListener {
        fun onReminderItemUpdate(type: Int, id: String, isAdd: Boolean)
    }

    private fun addReminder(remind: StartSellRemind, pendingIntent: PendingIntent): Boolean {
        // ItemPageUtils derives the remind time from the start time; a null result means no alarm
        // is set and false is returned.
        val calendar = ItemPageUtils.getRemindTimeMillis(remind.startTimeMillis.toLong())
            ?: return false
        val context: Context = ECShoppingApplication.getContext()
        val alarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return false
        // Without permission to schedule exact alarms, nothing is scheduled or stored.
        if (!AlarmCheckerUtils.canScheduleExactAlarms(context)) {
            return false
        }
        // RTC_WAKEUP with the allow-while-idle variant makes the alarm fire at wall-clock time
        // even while the device is idle.
        AlarmManagerCompat.setExactAndAllowWhileIdle(
            alarmManager, AlarmManager.RTC_WAKEUP,
            calendar.timeInMillis,
            pendingIntent
        )
        // The row is inserted asynchronously after the alarm is already set. An insert error is
        // swallowed by onErrorComplete, so listeners are notified only on success, while the
        // method still returns true.
        Completable.fromCallable { insert(remind) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { notifyReminderItemChanged(remind.type, remind.id, true) }
            .onErrorComplete()
            .subscribe()
        return true
    }

    private fun removeReminder(remind: StartSellRemind, pendingIntent: PendingIntent): Boolean {
        val context: Context = ECShoppingApplication.getContext()
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        if (alarmManager != null) {
            // Both the alarm and the PendingIntent itself are cancelled. The rebuilt intent
            // matches the scheduled one because it uses the same request code, action, component
            // and package.
            alarmManager.cancel(pendingIntent)
            pendingIntent.cancel()
        }
        // The row is deleted even when AlarmManager is unavailable, and listeners hear about it on
        // the main thread once the delete finishes.
        Completable.fromCallable { delete(remind) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                notifyReminderItemChanged(
                    remind.type,
                    remind.id, false
                )
            }
            .subscribe()
        // Always reports true; the result of the delete is not reflected.
        return true
    }

    private fun getPendingIntent(promotionDetail: PromotionDetail): PendingIntent {
        val bundle = Bundle()
        // Each source type puts its own intent_type value and a form of the source into the bundle
        // that AlarmReceiver receives.
        bundle.putInt("intent_type", 2)
        bundle.putString("intent_info_data", promotionDetail.toString())

        val context = ECShoppingApplication.getContext()
        val intent = Intent().apply {
            setClass(context, AlarmReceiver::class.java)
            putExtra(
                "type",
                RemindDisplayService.JobType.START_SELL_REMIND.toString()
            )
            putExtra("intent_bundle", bundle)
            action = "com.yahoo.mobile.client.android.ecshopping.alarm.reminder"
            `package` = context.packageName
        }
        // FLAG_ONE_SHOT limits the PendingIntent to one send; appendMutabilityFlag adds the
        // mutability flag.
        val flags = appendMutabilityFlag(PendingIntent.FLAG_ONE_SHOT, true)
        // The request code is derived from the id, so adding and removing the same promotion
        // resolve to the same PendingIntent. With one argument, Objects.hash returns 31 plus the
        // id's hashCode, so an id whose hashCode is 96354 gives request code 96385.
        return PendingIntent.getBroadcast(context, Objects.hash(promotionDetail.id), intent, flags)
    }

    private fun getPendingIntent(product: Product): PendingIntent {
        val bundle = Bundle()
        bundle.putInt("intent_type", 0)
        // The product is passed as its toString form, as PromotionDetail is.
        bundle.putString("intent_info_data", product.toString())

        val context = ECShoppingApplication.getContext()
        val intent = Intent().apply {
            setClass(context, AlarmReceiver::class.java)
            putExtra(
                "type",
                RemindDisplayService.JobType.START_SELL_REMIND.toString()
            )
            putExtra("intent_bundle", bundle)
            action = "com.yahoo.mobile.client.android.ecshopping.alarm.reminder"
            `package` = context.packageName
        }
        val flags = appendMutabilityFlag(PendingIntent.FLAG_ONE_SHOT, true)
        return PendingIntent.getBroadcast(context, Objects.hash(product.id), intent, flags)
    }

    private fun getPendingIntent(product: FlashSaleProduct): PendingIntent {
        val bundle = Bundle()
        bundle.putInt("intent_type", 1)
        // A flash-sale product is put in whole as a Parcelable rather than as a string.
        bundle.putParcelable("intent_info_data", product)

        val context = ECShoppingApplication.getContext()
        val intent = Intent().apply {
            setClass(context, AlarmReceiver::class.java)
            putExtra(
                "type",
                RemindDisplayService.JobType.START_SELL_REMIND.toString()
            )
            putExtra("intent_bundle", bundle)
            action = "com.yahoo.mobile.client.android.ecshopping.alarm.reminder"
            `package` = context.packageName
        }
        val flags = appendMutabilityFlag(PendingIntent.FLAG_ONE_SHOT, true)
        // The request code comes from productId, the same field the flash-sale hasReminder checks.
        return PendingIntent.getBroadcast(
            context,
            Objects.hash(product.productId),
            intent,
            flags
        )
    }

    @Suppress("DEPRECATION")
    @Deprecated("")
    private fun getPendingIntent(details: ECProductDetails): PendingIntent {
        val bundle = Bundle()
        bundle.putInt("intent_type", 0)
        bundle.putString("intent_info_data", details.toString())

        val context = ECShoppingApplication.getContext()
        val intent = Intent().apply {
            setClass(context, AlarmReceiver::class.java)
            putExtra(
                "type",
                RemindDisplayService.JobType.START_SELL_REMIND.toString()
            )
            putExtra("intent_bundle", bundle)
            action = "com.yahoo.mobile.client.android.ecshopping.alarm.reminder"
            `package` = context.packageName
        }
        val flags = appendMutabilityFlag(PendingIntent.FLAG_ONE_SHOT, true)
        return PendingIntent.getBroadcast(context, Objects.hash(details.id), intent, flags)
    }

    @WorkerThread
    private fun insert(reminder: StartSellRemind): Long {
        return database.startSellRemindDao().insert(reminder)
    }

    @WorkerThread
    private fun delete(remind: StartSellRemind): Int {
        return database.startSellRemindDao().delete(remind)
    }

    @WorkerThread
    private fun queryById(type: Int, id: String?): StartSellRemind? {
        return database.startSellRemindDao().queryById(type, id)
    }

    @WorkerThread
    private fun queryByTime(type: Int, startTime: String?): List<StartSellRemind>? {
        return database.startSellRemindDao().queryByTime(type, startTime)
    }

    private fun notifyReminderItemChanged(type: Int, id: String, added: Boolean) {
        // Cleared weak references are skipped by the null check on get(); the rest are called in
        // registration order.
        if (reminderItemUpdateListeners.isEmpty()) return

        for (weakReference in reminderItemUpdateListeners) {
            weakReference.get()?.onReminderItemUpdate(type, id, added)
        }
    }

    companion object {
        private const val TAG = "StartSellRemindManager"

        @Volatile
        private lateinit var instance: StartSellRemindManager

        fun getInstance(): StartSellRemindManager {
            synchronized(this) {
                // Lazy creation inside the synchronized block builds one instance even when first
                // calls race.
                if (!::instance.isInitialized) instance = StartSellRemindManager()
                return instance
            }
        }
    }
}
