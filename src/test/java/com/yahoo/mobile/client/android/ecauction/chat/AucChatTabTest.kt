package com.yahoo.mobile.client.android.ecauction.chat

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalChatService
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.tripledots.R as TdsR
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A25 chat: a signed-in user taps the chat tab; the chat signs in to the IM server with the token
 * of the chat service, asks it for the user's channels and PAPI for their details, and lists them.
 * A tap on a channel opens it with its messages; a message typed and sent goes to the service over
 * IM and shows, and a message another member sends is delivered to the open channel.
 */
@RunWith(RobolectricTestRunner::class)
class AucChatTabTest {

    @Test
    fun chatTabListsTheUsersChannels() {
        val outside = LocalOutsideServices.shared()
        val chat = LocalChatService.shared(outside)
        chat.addChannel(LocalChatService.Channel("g-camera-club", "group", "Camera club", "Y0000000002", mutableListOf("Y0000000001", "Y0000000002")))
        chat.nicknames["Y0000000002"] = "Amy"
        chat.post("g-camera-club", "Y0000000002", text("Leica M6 meetup on Sunday"))
        val activity = AucProgram.start()
        SignedInUser.signIn(outside, activity)

        activity.findViewById<View>(R.id.tab_chat)!!.performClick()

        val listed = AucProgram.waitFor(30_000) { "Camera club" in AucProgram.shownTexts(activity) }
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET papi.example/api/im/v1/channels?") && "channelId=g-camera-club" in it })
        assertTrue(AucProgram.shownTexts(activity).toString(), listed)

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
