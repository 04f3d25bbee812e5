package com.yahoo.mobile.client.android.ecauction.datamanager

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.fragments.AucFlashSaleListMainFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucFlashSaleProductListFragment
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Flash sale: on the flash sale page (the /flashsale link) the user sets a reminder on a
 * product whose sale opens later; it is stored and scheduled with WorkManager, and when the sale
 * opens the reminder worker notifies the user and clears it. Tapping the notification hands the
 * Auction activity the product's item page link.
 */
@RunWith(RobolectricTestRunner::class)
class FlashSaleProductReminderManagerTest {

    @Test
    fun reminderNotifiesWhenTheSaleOpens() {
        val app = RuntimeEnvironment.getApplication()
        // On a device the app's process is named after its package; Robolectric leaves the name unset,
        // and WorkManager's in-process scheduler then takes itself for a secondary process and runs nothing.
        app.applicationInfo.processName = app.packageName
        // Today's hourly flash sale (the CMS module auc_promo_hourly) opens 10 s after it is asked
        // for; WorkManager times its delay by the wall clock.
        val today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)
        var opensAt = 0L
        outside.routeRequest("graphql.ec.yahoo.com", "/app/auc/v1/cms") { request ->
            if ("auc_promo_hourly" !in request.body || today !in request.body) return@routeRequest null
            if (opensAt == 0L) opensAt = System.currentTimeMillis() / 1000 + 10
            // One sale: its time block and one product block, as a JSON string under the content.
            val sale = """{"b_hourlysale_time":{"fields":{"f_title":"10:00 deals","f_start":"${opensAt * 1000}"}},""" +
                """"b_hourlysale1":{"fields":{"mid":"$ITEM","title":"$TITLE","tag":"Hot","img":"","quantity":"5","sort":"1"}}}"""
            """{"content":{"s1":${org.json.JSONObject.quote(sale)}}}"""
        }
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        val api = capybara.path!!.trimEnd('/')
        outside.route(capybara.host!!, "$api/api/item/v1/bid/batch/listings") { """[{"code":200,"id":"$ITEM","result":$LISTING}]""" }

        val program = AucProgram.startController(AucProgram.linkIntent("https://tw.bid.portal.example/flashsale"))
        val activity = program.get()
        // The product's reminder button on the sale's page, as laid out now.
        fun reminderButton(): View? {
            val sale = activity.navigationController.topFragment as? AucFlashSaleListMainFragment
            val list = sale?.childFragmentManager?.fragments?.filterIsInstance<AucFlashSaleProductListFragment>()?.firstOrNull()
            val items = list?.view?.findViewById<RecyclerView>(R.id.recycler_view)
            return items?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.action_button)?.takeIf { it.isShown }
        }
        val remindMe = app.getString(R.string.auc_flash_sale_item_state_remind_me)
        assertTrue("top: ${activity.navigationController.topFragment}; requests: ${outside.requests}",
            AucProgram.waitFor(20_000) { reminderButton() != null && TITLE in AucProgram.shownTexts(activity) && remindMe in AucProgram.shownTexts(activity) })

        // The user sets the reminder: stored and scheduled; nothing is shown before the sale opens.
        AucProgram.tap(activity, remindMe)
        val cancelReminder = app.getString(R.string.auc_flash_sale_item_state_cancel_reminder)
        assertTrue(AucProgram.shownTexts(activity).toString(), AucProgram.waitFor(5_000) { cancelReminder in AucProgram.shownTexts(activity) })
        // The stored reminders of the sale (the database is read off the main thread, as the app does).
        fun stored(): Boolean {
            var found = false
            Thread { found = FlashSaleProductReminderManager.queryByStartTime(opensAt.toString()).isNotEmpty() }.apply { start(); join() }
            return found
        }
        assertTrue(stored())
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue("notified before the sale opened", shadowOf(notifications).allNotifications.isEmpty())

        // The sale's start comes: WorkManager's delay timer fires, the worker notifies.
        assertTrue(AucProgram.waitFor(30_000) { shadowOf(notifications).allNotifications.isNotEmpty() })
        assertTrue(System.currentTimeMillis() / 1000 >= opensAt)
        val posted = shadowOf(notifications).allNotifications.single()
        assertEquals(app.getString(R.string.auc_flash_sale_notification_alert_title), posted.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString())
        val body = app.getString(R.string.auc_flash_sale_notification_flash_sale_product_is_going_to_open, TITLE)
        assertEquals(body, posted.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString())
        assertTrue("the reminder is left", AucProgram.waitFor(5_000) { !stored() })

        // The user taps it: the running Auction activity (single task) gets the notification's
        // intent, which carries the product's item page link.
        val tapped = shadowOf(posted.contentIntent).savedIntent
        assertEquals(ECAuctionActivity::class.java.name, tapped.component?.className)
        val model = IntentCompat.getParcelableExtra(tapped, "com.yahoo.mobile.client.android.ecauction.core.notification.model", NotificationModel::class.java)
        assertEquals(AucEndpointManager.getProductDetailsUrl(ITEM), model?.universalLink)
        program.newIntent(tapped)
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        private const val ITEM = "100200300"
        private const val TITLE = "Film camera body"
        private const val LISTING = """{"id":"$ITEM","url":"https://tw.bid.yahoo.com/item/$ITEM","title":"$TITLE",
            "status":"new","type":"basic","viewer":"stranger","category":{"id":"2300012"},
            "seller":{"ecid":"Y1234567890","storeName":"Camera attic"},
            "price":{"currency":"TWD","selling":"99","original":"4500","isMultiplePrice":false},"quantity":{"stock":5,"sold":0},
            "payments":[],"isApplyShippingRule":false,"shipments":[],"useStatus":"used",
            "description":{"brief":"","detail":"Working"},"images":[],"listing":{}}"""

        private lateinit var outside: LocalOutsideServices

        /** The application's start reaches its outside hosts: stood in for on this machine, before it starts. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
