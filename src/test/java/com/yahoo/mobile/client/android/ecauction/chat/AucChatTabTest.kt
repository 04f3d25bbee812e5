package com.yahoo.mobile.client.android.ecauction.chat

import android.view.View
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalChatService
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.core.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A25 chat: a signed-in user taps the chat tab; the chat signs in to the IM server with the token
 * of the chat service, asks it for the user's channels and PAPI for their details, and lists them.
 */
@RunWith(RobolectricTestRunner::class)
class AucChatTabTest {

    @Test
    fun chatTabListsTheUsersChannels() {
        val outside = LocalOutsideServices.shared()
        val chat = LocalChatService.shared(outside)
        chat.addChannel(LocalChatService.Channel("g-camera-club", "group", "Camera club", "Y0000000002", mutableListOf("Y0000000001", "Y0000000002")))
        chat.nicknames["Y0000000002"] = "Amy"
        chat.post("g-camera-club", "Y0000000002", """{"text":"Leica M6 meetup on Sunday"}""")
        val activity = AucProgram.start()
        SignedInUser.signIn(outside, activity)

        activity.findViewById<View>(R.id.tab_chat)!!.performClick()

        val listed = AucProgram.waitFor(30_000) { "Camera club" in AucProgram.visibleTexts(activity) }
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET papi.example/api/im/v1/channels?") && "channelId=g-camera-club" in it })
        assertTrue(AucProgram.visibleTexts(activity).toString(), listed)
    }
}
