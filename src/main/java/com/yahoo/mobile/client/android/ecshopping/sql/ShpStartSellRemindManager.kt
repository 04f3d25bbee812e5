/*
 * Schedules, cancels and tracks start-of-sale reminders for flash-sale products, products and
 * promotions. Each public add or remove overload first checks that its item has a start time. It
 * then turns the item into a ShpStartSellRemind row plus a broadcast PendingIntent aimed at
 * ShpAlarmReceiver, and hands both to a private worker. Adding sets an exact wake-up alarm first
 * and then inserts the row on the IO dispatcher; removing cancels the alarm and deletes the row
 * the same way. After a successful database write, registered listeners are told on the main
 * thread which type and id changed, while the hasReminder and query methods read the database
 * synchronously and so are marked for worker threads.
 */
package com.yahoo.mobile.client.android.ecshopping.sql

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.annotation.WorkerThread
import androidx.core.app.AlarmManagerCompat
import com.yahoo.mobile.client.android.ecshopping.gson.ShpGsonRegistry
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpLegacyProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.receiver.ShpAlarmReceiver
import com.yahoo.mobile.client.android.ecshopping.service.ShpRemindDisplayWorker
import com.yahoo.mobile.client.android.ecshopping.sql.model.ShpStartSellRemind
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpAlarmCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.appendMutabilityFlag
import java.lang.ref.WeakReference
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.Contract

class ShpStartSellRemindManager private constructor() {

    companion object {
        private const val TAG = "ShpStartSellRemindManager"

        @Volatile
        private var instance: ShpStartSellRemindManager? = null

        /**
         * The check-and-create runs under the companion's lock, so concurrent first calls still
         * produce a single instance that every later call returns.
         */
        fun getInstance(): ShpStartSellRemindManager {
            synchronized(this) {
                if (instance == null) {
                    instance = ShpStartSellRemindManager()
                }
                return instance ?: throw UninitializedPropertyAccessException("instance")
            }
        }
    }

    /**
     * Callbacks come from the coroutine launched on the main scope after each insert or delete, so
     * they run on the main thread.
     */
    fun interface OnReminderItemUpdateListener {
        /**
         * @param type reminder type
         * @param id string format of productId/promoID
         * @param hasReminder true if add, false if delete
         */
        fun onReminderItemUpdate(type: Int, id: String, hasReminder: Boolean)
    }

    /**
     * Database writes are launched here and their results are handled back on the main dispatcher;
     * nothing in this class cancels the scope.
     */
    private val mainScope = MainScope()

    private val database: ShpDatabase
    /**
     * Listeners are held weakly so this singleton does not keep a registered object alive; entries
     * whose referent was collected stay in the list and are skipped when notifying.
     */
    private val reminderItemUpdateListeners = mutableListOf<WeakReference<OnReminderItemUpdateListener>>()

    init {
        // The database handle is fetched once at construction and reused for every DAO call below.
        database = ShpDatabase.getDataBase()
    }

    fun addReminderUpdateListener(reminderItemUpdateListener: OnReminderItemUpdateListener) {
        // Comparison is by identity, so registering the same listener twice leaves one entry,
        // while a distinct object that is merely equal is still added.
        if (!reminderItemUpdateListeners.any { it.get() === reminderItemUpdateListener }) {
            reminderItemUpdateListeners += WeakReference(reminderItemUpdateListener)
        }
    }

    fun removeReminderUpdateListener(reminderItemUpdateListener: OnReminderItemUpdateListener) {
        val iterator = reminderItemUpdateListeners.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Only the first matching entry is removed, and the break leaves the loop right after
            // the list changes, so the iterator is never advanced over a modified list.
            if (item.get() === reminderItemUpdateListener) {
                reminderItemUpdateListeners.remove(item)
                break
            }
        }
    }

    private fun notifyReminderItemChanged(type: Int, id: String, hasReminder: Boolean) {
        if (reminderItemUpdateListeners.isNotEmpty()) {
            reminderItemUpdateListeners.forEach {
                // get() returns null once the listener has been collected, and such entries are
                // passed over silently.
                it.get()?.onReminderItemUpdate(type, id, hasReminder)
            }
        }
    }

    /**
     * add [ShpStartSellRemind] entity into database
     * @param startReminder an entity associated with db operation
     * @return positive integer indicates valid data index(rowId)
     */
    @WorkerThread
    private fun insert(startReminder: ShpStartSellRemind): Long {
        return database.startSellRemindDao().insert(startReminder)
    }

    /**
     * check all [ShpStartSellRemind] entity with same id
     * @param type id type
     * @param id product id or promoId
     * @return [ShpStartSellRemind] or null if cannot be found by giving id
     */
    @WorkerThread
    private fun queryById(type: Int, id: String): ShpStartSellRemind? {
        return database.startSellRemindDao().queryById(type, id)
    }

    /**
     * find all [ShpStartSellRemind] entities with same start time
     * @param type id type that need to be queried
     * @param startTimeMillis start time of target product or promotion
     * @return list of matching [ShpStartSellRemind] entities
     */
    @WorkerThread
    private fun queryByTime(type: Int, startTimeMillis: String): List<ShpStartSellRemind> {
        return database.startSellRemindDao().queryByTime(type, startTimeMillis).orEmpty()
    }

    /**
     * delete [ShpStartSellRemind] entity from database
     * @param reminder an entity associated with db operation
     * @return amount of affected rows
     */
    @WorkerThread
    private fun delete(reminder: ShpStartSellRemind): Int {
        return database.startSellRemindDao().delete(reminder)
    }

    /**
     * Returns false without scheduling when the flash-sale start time is null or empty; otherwise
     * the alarm fires at triggerAtMillis if given, else at the remind time derived from the stored
     * start time.
     */
    fun addReminder(flashSaleProduct: ShpFlashSaleProduct, triggerAtMillis: Long? = null): Boolean {
        val sellTimestamp = flashSaleProduct.flashSaleStartTimeMillis

        return if (sellTimestamp.isNullOrEmpty()) {
            false
        } else {
            addReminder(ShpStartSellRemind.from(flashSaleProduct), getPendingIntent(flashSaleProduct), triggerAtMillis)
        }
    }
    /**
     * Only a null startTs is rejected here; the promotion overload below applies the same rule.
     */
    fun addReminder(product: ShpProduct, triggerAtMillis: Long? = null): Boolean {
        val sellTimestamp = product.startTs

        return if (sellTimestamp == null) {
            false
        } else {
            addReminder(ShpStartSellRemind.from(product), getPendingIntent(product), triggerAtMillis)
        }
    }

    fun addReminder(promoDetail: ShpPromotionDetail, triggerAtMillis: Long? = null): Boolean {
        val sellTimestamp = promoDetail.startTs

        return if (sellTimestamp == null) {
            false
        } else {
            addReminder(ShpStartSellRemind.from(promoDetail), getPendingIntent(promoDetail), triggerAtMillis)
        }
    }

    /**
     * Returns false for a null item or a missing start time. The PendingIntent is rebuilt with the
     * same request code, receiver class, action and package used when scheduling; extras take no
     * part in PendingIntent matching, so cancelling it reaches the alarm set earlier.
     */
    fun removeReminder(flashSaleProduct: ShpFlashSaleProduct?): Boolean {
        return if (flashSaleProduct?.flashSaleStartTimeMillis == null) {
            false
        } else {
            removeReminder(ShpStartSellRemind.from(flashSaleProduct), getPendingIntent(flashSaleProduct))
        }
    }

    fun removeReminder(product: ShpProduct?): Boolean {
        return if (product?.startTs == null) {
            false
        } else {
            removeReminder(ShpStartSellRemind.from(product), getPendingIntent(product))
        }
    }

    fun removeReminder(promoDetail: ShpPromotionDetail?): Boolean {
        return if (promoDetail?.startTs == null) {
            false
        } else {
            removeReminder(ShpStartSellRemind.from(promoDetail), getPendingIntent(promoDetail))
        }
    }

    @Deprecated("")
    fun removeReminder(productDetails: ShpLegacyProductDetails?): Boolean {
        // Legacy details count as having no reminder when startTime is 0, in addition to being
        // null.
        return if (productDetails == null || productDetails.startTime == 0L) {
            false
        } else {
            removeReminder(ShpStartSellRemind.from(productDetails), getPendingIntent(productDetails))
        }
    }

    private fun addReminder(
        startReminder: ShpStartSellRemind,
        pendingIntent: PendingIntent,
        triggerAtMillis: Long? = null
    ): Boolean {
        // Example: triggerAtMillis 1_700_000_000_000 is used as is; with null, the stored start
        // time string is parsed with toLong and passed to getRemindTimeMillis. A null remind time
        // returns false before any alarm is set, and a start time that is not a number makes
        // toLong throw.
        val remindTime = if (triggerAtMillis == null) {
            ShpItemPageUtils.getRemindTimeMillis(startReminder.startTimeMillis.toLong())
        } else {
            ECSuperInstant.ofEpochMilli(triggerAtMillis)
        } ?: return false

        val context = ECSuperEnvironment.context
        // Without an AlarmManager or the exact-alarm permission the method returns false before
        // anything is scheduled or written, so no row is stored for an alarm that was never set.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return false

        /**
         * exact alarms must be allowed before the alarm is set
         */
        if (!ShpAlarmCheckerUtils.canScheduleExactAlarms(context)) {
            return false
        }
        // RTC_WAKEUP with allow-while-idle makes the alarm fire at the wall-clock remind time and
        // wake the device even while it is idle.
        AlarmManagerCompat.setExactAndAllowWhileIdle(
            /* manager = */ alarmManager,
            /* type = */ AlarmManager.RTC_WAKEUP,
            /* triggerAtMillis = */ remindTime.toEpochMilli(),
            /* operation = */ pendingIntent
        )

        // persist the reminder, then notify listeners on success
        mainScope.launch {
            // runCatching keeps a failed insert from propagating out of the coroutine; on failure
            // the alarm stays scheduled but no listener is notified.
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    insert(startReminder)
                }
            }

            if (result.isSuccess) {
                notifyReminderItemChanged(startReminder.type, startReminder.id, true)
            }
        }

        // True means the alarm was scheduled; the insert finishes later and its outcome does not
        // change this value.
        return true
    }

    private fun removeReminder(
        startReminder: ShpStartSellRemind,
        pendingIntent: PendingIntent
    ): Boolean {
        val context = ECSuperEnvironment.context

        (context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.let { alarmManager ->
            alarmManager.cancel(pendingIntent)
            pendingIntent.cancel()
        }

        // This mirrors the add path: delete on IO, then on success notify listeners on the main
        // thread with hasReminder false.
        mainScope.launch {
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    delete(startReminder)
                }
            }

            if (result.isSuccess) {
                notifyReminderItemChanged(startReminder.type, startReminder.id, false)
            }
        }

        // This worker always reports true; only the public overloads return false, for a missing
        // start time.
        return true
    }

    @WorkerThread
    @Contract("null -> false")
    fun hasReminder(flashSaleProduct: ShpFlashSaleProduct?): Boolean {

        // Null input returns false, matching the contract, and so does an empty product id or a
        // missing start time, each without touching the database.
        if (flashSaleProduct == null || flashSaleProduct.productId.isEmpty() ||
            flashSaleProduct.flashSaleStartTimeMillis == null) {
            return false
        } else {
            return hasReminder(ShpStartSellRemind.from(flashSaleProduct))
        }
    }

    @WorkerThread
    fun hasReminder(detail: ShpPromotionDetail?): Boolean {
        return if (detail?.startTs == null) {
            false
        } else {
            hasReminder(ShpStartSellRemind.from(detail))
        }
    }

    /**
     * A null id returns false without a query; otherwise the result is true when a row with this
     * type and id exists.
     */
    @WorkerThread
    fun hasReminder(
        type: Int,
        id: String?
    ) = if (id == null) {
        false
    } else {
        queryById(type, id) != null
    }

    /**
     * The lookup uses only type and id, so the start time carried by the built entity plays no
     * part in the answer.
     */
    @WorkerThread
    private fun hasReminder(
        startReminder: ShpStartSellRemind
    ) = queryById(startReminder.type, startReminder.id) != null

    @Deprecated("")
    private fun getPendingIntent(productDetails: ShpLegacyProductDetails): PendingIntent {
        val context: Context = ECSuperEnvironment.context

        val intent = Intent().apply {
            setClass(context, ShpAlarmReceiver::class.java)
            putExtra("job_type", ShpRemindDisplayWorker.JobType.START_SELL_REMIND.value)
            // Legacy details are sent with intent_type 0, the same value the product overload
            // uses.
            putExtra("intent_type", 0)
            putExtra("intent_info_data", productDetails.toString())
            action = "com.yahoo.mobile.client.android.ecshopping.alarm.reminder"
            `package` = context.packageName
        }

        // The request code is the hash of the id, and FLAG_ONE_SHOT lets the broadcast be
        // delivered only once.
        return PendingIntent.getBroadcast(
            /* context = */ context,
            /* requestCode = */ Objects.hash(productDetails.id),
            /* intent = */ intent,
            /* flags = */ appendMutabilityFlag(PendingIntent.FLAG_ONE_SHOT, true)
        )
    }

    private fun getPendingIntent(
        promo: ShpPromotionDetail
    ) : PendingIntent {
        val context: Context = ECSuperEnvironment.context

        val intent = Intent().apply {
            setClass(context, ShpAlarmReceiver::class.java)
            putExtra("job_type", ShpRemindDisplayWorker.JobType.START_SELL_REMIND.value)
            /**
             * 0: product
             * 1: flash sale
             * 2: promotion
             */
            putExtra("intent_type", 2)
            // The payload format depends on intent_type: toString() output for products and
            // promotions, and Gson JSON for flash sales.
            putExtra("intent_info_data", promo.toString())
            action = "com.yahoo.mobile.client.android.ecshopping.alarm.reminder"
            `package` = context.packageName
        }

        return PendingIntent.getBroadcast(
            /* context = */ context,
            /* requestCode = */ Objects.hash(promo.id),
            /* intent = */ intent,
            /* flags = */ appendMutabilityFlag(PendingIntent.FLAG_ONE_SHOT, true)
        )
    }

    private fun getPendingIntent(
        product: ShpProduct
    ) : PendingIntent {
        val context: Context = ECSuperEnvironment.context

        val intent = Intent().apply {
            setClass(context, ShpAlarmReceiver::class.java)
            putExtra("job_type", ShpRemindDisplayWorker.JobType.START_SELL_REMIND.value)
            /**
             * 0: product
             * 1: flash sale
             * 2: promotion
             */
            putExtra("intent_type", 0)
            putExtra("intent_info_data", product.toString())
            action = "com.yahoo.mobile.client.android.ecshopping.alarm.reminder"
            `package` = context.packageName
        }

        return PendingIntent.getBroadcast(
            /* context = */ context,
            /* requestCode = */ Objects.hash(product.id),
            /* intent = */ intent,
            /* flags = */ appendMutabilityFlag(PendingIntent.FLAG_ONE_SHOT, true)
        )
    }

    private fun getPendingIntent(
        flashSaleProduct: ShpFlashSaleProduct
    ) : PendingIntent {
        val context: Context = ECSuperEnvironment.context

        val intent = Intent().apply {
            setClass(context, ShpAlarmReceiver::class.java)
            putExtra("job_type", ShpRemindDisplayWorker.JobType.START_SELL_REMIND.value)
            /**
             * 0: product
             * 1: flash sale
             * 2: promotion
             */
            putExtra("intent_type", 1)
            // Flash sales are serialized with the shared ShpGsonRegistry instance rather than
            // toString().
            putExtra("intent_info_data", flashSaleProduct.toJson(ShpGsonRegistry.gson))
            action = "com.yahoo.mobile.client.android.ecshopping.alarm.reminder"
            `package` = context.packageName
        }

        return PendingIntent.getBroadcast(
            /* context = */ context,
            /* requestCode = */ Objects.hash(flashSaleProduct.productId),
            /* intent = */ intent,
            /* flags = */ appendMutabilityFlag(PendingIntent.FLAG_ONE_SHOT, true)
        )
    }

    /**
     * Find all [ShpStartSellRemind] entities associated with certain start time of a promotion or product
     * @param type reminder type
     * @param startTimeMillis the start time of target product or promotion needs to be queried
     * @return a list of [ShpStartSellRemind] item ids
     */
    @WorkerThread
    fun getIdListOfReminderByStartTime(
        type: Int,
        startTimeMillis: String?
    ): List<String> {
        // A null start time yields an empty list without a query. Otherwise the result holds the
        // ids of every row of this type whose start time string equals the argument, in the order
        // the DAO returns them, or an empty list when none match.
        if (startTimeMillis == null) {
            return emptyList()
        } else {
            val reminderItems = queryByTime(type, startTimeMillis)

            return mutableListOf<String>().apply {
                if (reminderItems.isNotEmpty()) {
                    reminderItems.forEach { item ->
                        this.add(item.id)
                    }
                }
            }
        }
    }

    /**
     * delete [ShpStartSellRemind] item by id in database
     * @param type reminder type
     * @param id product id or promotion id
     */
    @WorkerThread
    fun deleteReminderInDBById(
        type: Int,
        id: String
    ) {
        // This touches only the database: no alarm is cancelled and no listener is notified, and
        // nothing happens when no row matches.
        queryById(type, id)?.let {
            delete(it)
        }
    }
}
