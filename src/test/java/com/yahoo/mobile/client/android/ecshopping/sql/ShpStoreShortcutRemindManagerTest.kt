/*
 * Checks how ShpStoreShortcutRemindManager decides when a store's home-screen shortcut is offered.
 * Each visit stores a timestamp, then reads back the store's row. shouldShowReminder is expected
 * to turn true on the third visit within a week. Two declines through ShortcutReminderListener
 * make the row never-show. Visits older than a week, and an offer made a day ago, keep the
 * reminder from showing.
 */
package com.yahoo.mobile.client.android.ecshopping.sql

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.sql.model.ShpStoreShortcutRemind
import com.yahoo.mobile.client.android.ecshopping.ui.store.ShortcutReminderListener
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** A store visited three times in a week offers a home-screen shortcut, until it is declined twice. */
@RunWith(RobolectricTestRunner::class)
class ShpStoreShortcutRemindManagerTest {

    /**
     * A store id unique to this test instance, so rows written for other stores do not affect
     * these counts.
     */
    private val store = "store-" + System.nanoTime()

    @Before
    fun setUp() = ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))

    /** What the store page does on each visit (ShortcutReminderChecker). */
    private fun visit() = runBlocking {
        // first() waits for the first value of each flow, so the timestamp is stored before the
        // row is read.
        ShpStoreShortcutRemindManager.addTimeStamp(store).first()
        ShpStoreShortcutRemindManager.queryStoreShortcutRemind(store).first()
    }

    @Test
    fun offersTheShortcutOnTheThirdVisitUntilDeclinedTwice() {
        assertFalse(visit().shouldShowReminder(System.currentTimeMillis()))
        assertFalse(visit().shouldShowReminder(System.currentTimeMillis()))
        // The third visit is the first that offers the shortcut.
        assertTrue(visit().shouldShowReminder(System.currentTimeMillis()))

        val dialog = ShortcutReminderListener(store, ShpStore())
        dialog.onCanceled()
        // Two declines of the offer.
        dialog.onCanceled()
        val deadline = System.currentTimeMillis() + 5_000
        // The declines are stored asynchronously, so this polls. Each poll is itself a visit that
        // adds another timestamp.
        while (!visit().isNeverShow()) {
            check(System.currentTimeMillis() < deadline) { "the declines were not stored" }
            ShadowLooper.idleMainLooper()
        }
        // Never-show wins even though the visits keep adding up.
        assertFalse(visit().shouldShowReminder(System.currentTimeMillis()))
    }

    @Test
    fun visitsOlderThanAWeekAndRecentRemindersDoNotCount() {
        val now = System.currentTimeMillis()
        val eightDaysAgo = now - TimeUnit.DAYS.toMillis(8)
        runBlocking(Dispatchers.IO) {
            // Two visits from eight days ago, with no previous offer and 0 for the last field.
            ShpStoreShortcutRemindManager.insert(ShpStoreShortcutRemind(store, "$eightDaysAgo,$eightDaysAgo", null, 0))
        }
        val remind = visit()
        // Only the visit just made is listed; the two eight-day-old entries are not counted.
        assertEquals(1, remind.getTimestampList().size)
        assertFalse(remind.shouldShowReminder(now))
        // Three fresh visits, but the shortcut was offered yesterday.
        val offered = ShpStoreShortcutRemind(store, "$now,$now,$now", (now - TimeUnit.DAYS.toMillis(1)).toString(), 0)
        assertFalse(offered.shouldShowReminder(now))
    }
}
