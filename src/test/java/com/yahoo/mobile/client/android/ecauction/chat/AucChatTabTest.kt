package com.yahoo.mobile.client.android.ecauction.chat

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalChatService
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.adapters.AucOrdersPagedListAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyOrderDetailFragment
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.tripledots.R as TdsR
import java.util.UUID
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Chat: a signed-in user taps the chat tab; the chat signs in to the IM server with the token
 * of the chat service, asks it for the user's channels and PAPI for their details, and lists them.
 * A tap on a channel opens it with its messages; a message typed and sent goes to the service over
 * IM and shows, and a message another member sends is delivered to the open channel. A message
 * that arrives while the user is on another tab shows in the chat tab's dot (the chat asks the
 * service for the unread counts); an order card in a channel opens the order's detail; the
 * product that a chat-with-product link attaches can be removed before it is sent. (One test: the
 * chat's IM session is set up once a JVM, by the first chat screen.)
 */
@RunWith(RobolectricTestRunner::class)
class AucChatTabTest {

    @Test
    fun chatTabListsTheUsersChannels() {
        val outside = LocalOutsideServices.shared()
        val chat = LocalChatService.shared(outside)
        chat.addChannel(LocalChatService.Channel("g-camera-club", "group", "Camera club", "Y0000000002", mutableListOf("Y0000000001", "Y0000000002")))
        chat.addChannel(LocalChatService.Channel("g-bird-watchers", "group", "Bird watchers", "Y0000000003", mutableListOf("Y0000000001", "Y0000000003")))
        chat.addChannel(LocalChatService.Channel("g-lamp-buyers", "group", "Lamp buyers", "Y0000000004", mutableListOf("Y0000000001", "Y0000000004")))
        chat.nicknames["Y0000000002"] = "Amy"
        chat.post("g-camera-club", "Y0000000002", text("Leica M6 meetup on Sunday"))
        // A seller shares the order the user placed with them (the user is its buyer).
        chat.post("g-lamp-buyers", "Y0000000004", """{"content":{"id":"2468013579","role":1},"messageType":"order","platform":"android","version":"1","transId":"${UUID.randomUUID()}"}""")
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        outside.route(capybara.host!!, "${capybara.path!!.trimEnd('/')}/api/item/v1/bid/listings/100200300") {
            """{"id":"100200300","title":"Brass desk lamp, 1950s","type":"basic","price":{"currency":"TWD","selling":"4200"},"images":[]}"""
        }
        val asked = chat.answered.size
        val program = AucProgram.startController()
        val activity = program.get()
        SignedInUser.signIn(outside, activity)

        activity.findViewById<View>(R.id.tab_chat)!!.performClick()

        val listed = AucProgram.waitFor(30_000) { "Camera club" in AucProgram.shownTexts(activity) }
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET papi.example/api/im/v1/channels?") && "g-camera-club" in it.substringAfter("channelId=") })
        assertTrue(AucProgram.shownTexts(activity).toString(), listed)

        // Connected, the chat has asked for the unread counts (answered as they are before Ben's
        // message). The user goes to another tab; Ben writes in his channel: the chat tab's dot
        // shows one more unread message.
        assertTrue(chat.answered.toString(), AucProgram.waitFor(30_000) { "get_user_unread_channels" in chat.answered.drop(asked) })
        activity.findViewById<View>(R.id.tab_feeds)!!.performClick()
        val unread = chat.channels.values.filter { "Y0000000001" in it.members }.sumOf { chat.unreadCount(it, "Y0000000001") }
        chat.send("g-bird-watchers", "Y0000000003", text("A kingfisher at the pond"))
        val badge = { tabBar(activity.window.decorView)!!.getBadge(R.id.tab_chat) }
        val dot = AucProgram.waitFor(30_000) { badge()?.isVisible == true && badge()!!.number == unread + 1 }
        assertTrue("badge ${badge()?.isVisible} ${badge()?.number}, unread before $unread", dot)
        activity.findViewById<View>(R.id.tab_chat)!!.performClick()

        // The user opens the channel: its messages show.
        rowOf(activity.window.decorView, "Camera club")!!.performClick()
        val opened = AucProgram.waitFor(30_000) { "Leica M6 meetup on Sunday" in dialogTexts() }
        assertTrue(dialogTexts().toString(), opened)

        // The user types a message and sends it: the service keeps it for the channel and it shows.
        val dialog = ShadowDialog.getLatestDialog()!!
        dialog.findViewById<EditText>(TdsR.id.tds_keyboard_input)!!.setText("Count me in")
        shadowOf(Looper.getMainLooper()).idle()
        dialog.findViewById<View>(TdsR.id.tds_keyboard_send)!!.performClick()
        val sent = AucProgram.waitFor(30_000) { chat.received.any { "Count me in" in it.content } && "Count me in" in dialogTexts() }
        assertTrue(chat.received.map { it.content }.toString() + dialogTexts(), sent)
        assertEquals("Y0000000001", chat.received.single { "Count me in" in it.content }.senderId)

        // Amy answers in the channel: the service delivers her message to the user's open channel.
        chat.send("g-camera-club", "Y0000000002", text("See you there"))
        assertTrue(dialogTexts().toString(), AucProgram.waitFor(30_000) { "See you there" in dialogTexts() })

        // The user closes the channel and opens the sellers' one: a tap on the order card opens
        // the order's detail, where the user is the buyer.
        dialog.findViewById<View>(TdsR.id.tds_channel_header_left_button)!!.performClick()
        assertTrue(AucProgram.waitFor(15_000) { !dialog.isShowing })
        rowOf(activity.window.decorView, "Lamp buyers")!!.performClick()
        assertTrue(dialogTexts().toString(), AucProgram.waitFor(30_000) { "2468013579" in dialogTexts() })
        ShadowDialog.getLatestDialog()!!.findViewById<View>(TdsR.id.tds_vg_message_bubble_order)!!.performClick()
        val detail = { activity.navigationController.topFragment as? AucMyOrderDetailFragment }
        assertTrue(activity.navigationController.topFragment.toString(), AucProgram.waitFor(30_000) { detail()?.isResumed == true })
        assertEquals("2468013579", detail()!!.requireArguments().getString("orderId"))
        assertEquals(ECConstants.OrderViewType.BUYER, detail()!!.requireArguments().getSerializable("viewType"))

        // A link to chat with a seller about a product reaches the running activity: the chat
        // opens with the product attached, and the user removes it before sending.
        program.pause().newIntent(AucProgram.linkIntent("https://tw.bid.portal.example/chat/Y0000000005?mid=100200300")).resume()
        val attached = AucProgram.waitFor(30_000) { "Brass desk lamp, 1950s" in dialogTexts() }
        assertTrue(dialogTexts().toString() + outside.requests.takeLast(10), attached)
        val remove = ShadowDialog.getLatestDialog()!!.findViewById<View>(TdsR.id.tds_iv_message_bubble_listing_remove)!!
        assertTrue(remove.isShown)
        remove.performClick()
        assertTrue(dialogTexts().toString(), AucProgram.waitFor(15_000) { "Brass desk lamp, 1950s" !in dialogTexts() })
    }

    /**
     * The orders picker that a channel opens lists the orders with a spacer row after them: the
     * rows it reports added and removed add up to the rows it has, as its list loads and empties.
     */
    @Test
    fun ordersPickerReportsItsSpacerRow() {
        val adapter = AucOrdersPagedListAdapter(AucUserRole.BUYER, object : AucOrdersPagedListAdapter.OrderListItemViewHolder.OrderListItemEventListener {
            override fun onOrderCheckedChanged(buttonView: CompoundButton, isChecked: Boolean, order: AucOrder) = Unit
            override fun onOrderItemClicked(order: AucOrder) = Unit
        })
        var reported = 0
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { reported += itemCount }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { reported -= itemCount }
        })

        MainScope().launch { adapter.submitData(PagingData.from(listOf(Gson().fromJson("""{"orderId":"2468013579"}""", AucOrder::class.java)))) }
        assertTrue(AucProgram.waitFor { adapter.itemCount == 2 })
        assertEquals(2, reported)
        MainScope().launch { adapter.submitData(PagingData.empty()) }
        assertTrue(AucProgram.waitFor { adapter.itemCount == 0 })
        assertEquals(0, reported)
    }

    /** The shell's tab bar. */
    private fun tabBar(view: View): BottomNavigationView? = when (view) {
        is BottomNavigationView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { tabBar(view.getChildAt(it)) }
        else -> null
    }

    /** A text message as the app writes it into the chat service's message content. */
    private fun text(text: String) = """{"content":{"content":"$text"},"messageType":"text","platform":"android","version":"1","transId":"${UUID.randomUUID()}"}"""

    /** The list row (a child of the list) that shows [text]. */
    private fun rowOf(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { rowOf(view.getChildAt(it), text) }
        else -> null
    }?.let { found -> generateSequence(found) { it.parent as? View }.first { it.parent is RecyclerView } }

    /** The texts that the latest dialog's window (the channel opens as a dialog) shows. */
    private fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.window?.let { AucProgram.shownTexts(it) }.orEmpty()
}
