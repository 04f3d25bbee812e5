/*
 * Checks ShpStartSellRemindManager's sell-start reminders. addReminder sets an exact alarm five
 * minutes before the product's start time and stores a row. Firing the alarm's PendingIntent makes
 * ShpAlarmReceiver enqueue ShpRemindDisplayWorker work. removeReminder cancels the alarm.
 * WorkManager is set up so work is recorded but never run, and the stored row is checked from a
 * background thread by polling.
 */
package com.yahoo.mobile.client.android.ecshopping.sql

import android.app.AlarmManager
import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.receiver.ShpAlarmReceiver
import com.yahoo.mobile.client.android.ecshopping.service.ShpRemindDisplayWorker
import com.yahoo.mobile.client.android.ecshopping.sql.model.ShpStartSellRemind
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowLooper

/** A sell-start reminder sets an exact alarm that reaches the reminder worker. */
@RunWith(RobolectricTestRunner::class)
class ShpStartSellRemindManagerTest {

    /**
     * Both fields are set in setUp from the Robolectric application.
     */
    private lateinit var context: Context
    private lateinit var alarms: AlarmManager

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        ContextRegistry.setApplicationContextRef(WeakReference(context))
        alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    /**
     * A product whose sale starts ten minutes from now.
     */
    private fun product(id: String) = ShpProduct().apply {
        this.id = id
        startTs = Date(System.currentTimeMillis() + 10 * 60_000L)
    }

    @Test
    fun remindsBeforeTheSaleStartsThroughTheAlarmReceiver() {
        // Work is recorded but never run: the test looks at what the receiver enqueues. WorkManager
        // is one per test process; another test may have started it.
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder()
            .setExecutor(Executor { })
            .setTaskExecutor(Executors.newSingleThreadExecutor())
            .build())
        // addReminder only sets an alarm when exact alarms are allowed (see the second test).
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // A shared instance, reused by both tests.
        val manager = ShpStartSellRemindManager.getInstance()
        val product = product("p1")

        assertTrue(manager.addReminder(product))
        val alarm = shadowOf(alarms).peekNextScheduledAlarm()!!
        // Five minutes before a start ten minutes away.
        assertEquals(product.startTs!!.time - 5 * 60_000L, alarm.triggerAtMs)
        // Runs the tasks posted to the main looper.
        ShadowLooper.idleMainLooper()
        // The row is written off the main thread, and so is it read.
        waitFor { manager.hasReminder(ShpStartSellRemind.START_SELL_REMINDER_SHOPPING_NORMAL_PRODUCT, "p1") }

        // The alarm goes off: the manifest's receiver hands the reminder to the display worker.
        alarm.operation!!.send()
        ShadowLooper.idleMainLooper()
        // get() blocks until WorkManager's query completes.
        val work = WorkManager.getInstance(context).getWorkInfosByTag(ShpRemindDisplayWorker::class.java.name).get()
        assertEquals(1, work.size)

        // Removing the reminder must also cancel its alarm.
        assertTrue(manager.removeReminder(product))
        assertNull(shadowOf(alarms).peekNextScheduledAlarm())
    }

    @Test
    fun setsNoAlarmWithoutExactAlarmsOrStartTime() {
        val manager = ShpStartSellRemindManager.getInstance()
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        // Without exact-alarm permission the reminder is refused.
        assertFalse(manager.addReminder(product("p2")))
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // A product with no startTs is refused as well.
        assertFalse(manager.addReminder(ShpProduct().apply { id = "p3" }))
        assertNull(shadowOf(alarms).peekNextScheduledAlarm())
    }

    /**
     * Runs condition on a separate thread and waits for each answer. Between tries it sleeps 20 ms
     * and idles the main looper, so main-thread callbacks can proceed. After 5 seconds check
     * throws "timed out".
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        val worker = Executors.newSingleThreadExecutor()
        while (!worker.submit(condition).get()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }
}
