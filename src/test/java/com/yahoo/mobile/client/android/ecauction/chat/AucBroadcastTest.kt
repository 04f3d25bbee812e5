package com.yahoo.mobile.client.android.ecauction.chat

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalChatService
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucChatListingsPickerFragment
import com.yahoo.mobile.client.android.tripledots.fragment.ChannelFragment
import com.yahoo.mobile.client.android.tripledots.fragment.DraftBubbleEditorFragment
import com.yahoo.mobile.client.android.tripledots.fragment.ScheduleMessageTimePickerFragment
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Broadcast: a signed-in seller taps the chat tab's broadcast button; the seller's broadcast
 * channel is asked of PAPI and opens, and the chat asks the seller's broadcast package, which the
 * test has set paid at the stand-in. The seller taps the channel's add button: the broadcast editor
 * opens, its add-message footer offers the message types, and the listing type opens the seller's
 * listing picker, which lists the seller's listings from the search service. The seller picks one:
 * the chat validates it as a draft of the broadcast; the seller submits the draft and sends it now.
 * The chat service gets the listing as a broadcast to the channel, and the channel shows it.
 * (Its own class: the chat's IM session is set up once a JVM, by the first chat screen.)
 */
@RunWith(RobolectricTestRunner::class)
class AucBroadcastTest {

    @Test
    fun sellerBroadcastsAListingToTheChannel() {
        val outside = LocalOutsideServices.shared()
        val chat = LocalChatService.shared(outside)
        chat.addChannel(LocalChatService.Channel("b-y0000000001", "activity", "Buyer01 fans", "Y0000000001", mutableListOf("Y0000000001")))
        chat.activatePackage("Y0000000001")
        // The seller's listings, as the search service and the auction's item service give them.
        val uther = Uri.parse(AucEnvironment.getSearchEnv().endPoint)
        outside.route(uther.host!!, "/api/uther/v1") {
            """{"totalHitCount":1,"result":{"search":{"hits":[{"productId":"100200300",""" +
                """"title":"Brass desk lamp, 1950s","price":"4200","itemUrl":"https://tw.bid.portal.example/item/100200300"}]}}}"""
        }
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        outside.route(capybara.host!!, "${capybara.path!!.trimEnd('/')}/api/item/v1/bid/batch/listings") {
            """[{"code":200,"id":"100200300","result":{"id":"100200300","title":"Brass desk lamp, 1950s","type":"basic",""" +
                """"price":{"currency":"TWD","selling":"4200"}}}]"""
        }
        val activity = AucProgram.start()
        SignedInUser.signIn(outside, activity)
        activity.findViewById<View>(R.id.tab_chat)!!.performClick()
        // The toolbar's broadcast button shows its word.
        val broadcast = activity.getString(R.string.auc_menu_channel_list_broadcast)
        assertTrue(AucProgram.shownTexts(activity).toString(), AucProgram.waitFor(30_000) { broadcast in AucProgram.shownTexts(activity) })

        AucProgram.tap(activity, broadcast)

        val add = activity.getString(R.string.tds_btn_add_broadcast_messages)
        val channelShown = AucProgram.waitFor(30_000) { "Buyer01 fans" in dialogTexts() && add in dialogTexts() }
        assertTrue(dialogTexts().toString() + outside.requests.takeLast(10), channelShown)
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET papi.example/api/im/v1/channels?") && "creatorId=Y0000000001" in it && "channelType=activity" in it })
        val packageAsked = AucProgram.waitFor(30_000) { "GET ${LocalChatService.AUCTION_API_HOST}/api/im/v2/users/Y0000000001" in outside.requests }
        assertTrue(outside.requests.toString(), packageAsked)

        shownDialogViews().firstNotNullOf { clickableWithText(it, add) }.performClick()

        val opened = AucProgram.waitFor(30_000) { editor(activity) != null }
        assertTrue(dialogTexts().toString(), opened)

        val addMessage = activity.getString(R.string.tds_message_bubble_editor_footer_add)
        assertTrue(dialogTexts().toString(), AucProgram.waitFor { addMessage in dialogTexts() })
        shownDialogViews().firstNotNullOf { clickableWithText(it, addMessage) }.performClick()
        val listing = activity.getString(R.string.tds_input_panel_function_listing)
        assertTrue(dialogTexts().toString(), AucProgram.waitFor(15_000) { shownDialogViews().size > 1 && listing in lastDialogTexts() })

        clickableWithText(shownDialogViews().last(), listing)!!.performClick()
        val picking = AucProgram.waitFor(30_000) { fragments(activity.supportFragmentManager).any { it is AucChatListingsPickerFragment && it.isResumed } }
        assertTrue(fragments(activity.supportFragmentManager).map { it.javaClass.simpleName }.toString(), picking)

        // The picker lists the seller's own listings; the seller picks one and confirms.
        val listed = AucProgram.waitFor(30_000) { "Brass desk lamp, 1950s" in dialogTexts() }
        assertTrue(dialogTexts().toString() + outside.requests.takeLast(10), listed)
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET ${uther.host}/api/uther/v1?") })
        val page = fragments(activity.supportFragmentManager).first { it is AucChatListingsPickerFragment }.requireView()
        page.findViewById<View>(com.yahoo.mobile.client.android.monocle.R.id.ymnc_srp_tag_bottom_right_button)!!.performClick()
        val send = page.findViewById<View>(R.id.cb_send)!!
        assertTrue(AucProgram.waitFor(5_000) { send.isEnabled })
        send.performClick()

        // The listing becomes a draft of the broadcast; the seller submits the draft and sends it now.
        val drafted = AucProgram.waitFor(30_000) { editor(activity)?.view?.findViewById<View>(R.id.tds_primary_button)?.isEnabled == true }
        assertTrue(fragments(activity.supportFragmentManager).map { it.javaClass.simpleName }.toString() + outside.requests.takeLast(8), drafted)
        tapShown(editor(activity)!!.requireView().findViewById(R.id.tds_primary_button))
        val submit = { fragments(activity.supportFragmentManager).firstOrNull { it is ScheduleMessageTimePickerFragment && it.isResumed }?.view?.findViewById<View>(R.id.tds_submit) }
        assertTrue(fragments(activity.supportFragmentManager).map { it.javaClass.simpleName }.toString(), AucProgram.waitFor(30_000) { submit()?.isEnabled == true })
        tapShown(submit()!!)

        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("POST papi.example/api/im/v1/messages?") && "onlyValidate=true" in it })
        val sent = AucProgram.waitFor(30_000) {
            chat.received.any { it.channelId == "b-y0000000001" && it.senderId == "Y0000000001" && "100200300" in it.content && "Brass desk lamp, 1950s" in it.content }
        }
        assertTrue(chat.received.map { it.senderId + ": " + it.content }.toString() + outside.requests.takeLast(8), sent)
        val shown = AucProgram.waitFor(30_000) {
            fragments(activity.supportFragmentManager).any { it is ChannelFragment && it.isResumed } && editor(activity) == null && "Brass desk lamp, 1950s" in dialogTexts()
        }
        assertTrue(fragments(activity.supportFragmentManager).map { it.javaClass.simpleName }.toString() + dialogTexts(), shown)
    }

    companion object {
        /** The stand-ins start before the application, whose search client takes the trust settings as they are then. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            LocalOutsideServices.shared()
        }
    }

    private fun shownDialogViews(): List<View> = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

    /** The shown view that handles a click on the text [text] (the text's view or its nearest clickable parent). */
    private fun clickableWithText(view: View, text: String): View? = when {
        view is TextView && view.isShown && view.text.toString() == text -> generateSequence(view as View) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { clickableWithText(view.getChildAt(it), text) }
        else -> null
    }

    /** The broadcast editor, once the channel has pushed it. */
    private fun editor(activity: FragmentActivity): Fragment? = fragments(activity.supportFragmentManager).firstOrNull { it is DraftBubbleEditorFragment && it.isResumed }

    private fun fragments(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * The user taps the button [view] where its word shows. The channel's pages (the channel, the
     * broadcast editor, the send-time picker) are added one over another in the channel's window,
     * the later ones opaque over the earlier ones.
     */
    private fun tapShown(view: View) {
        val word = (view as TextView).text.toString()
        val window = ShadowDialog.getShownDialogs().first { it.isShowing && it.window!!.decorView === view.rootView }.window!!
        val shown = AucProgram.shownTexts(window)
        assertTrue("\"$word\" not shown: $shown", word in shown)
        view.performClick()
    }

    /** The texts that the last shown dialog (the editor's add-message offer) shows. */
    private fun lastDialogTexts(): List<String> = ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.let { AucProgram.shownTexts(it) }

    /** The texts that the shown dialogs (the channel and the offer) show. */
    private fun dialogTexts(): List<String> = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { AucProgram.shownTexts(it.window!!) }
}
