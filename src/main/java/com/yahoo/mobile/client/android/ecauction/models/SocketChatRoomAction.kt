/*
 * Holds an action string and its target room, with the room id nested inside a ChatRoom object
 * rather than stored directly.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class SocketChatRoomAction(action: String, roomId: String) {
    var action: String = ""
    var chatRoom: ChatRoom
    init {
        this.action = action
        chatRoom = ChatRoom(roomId)
    }

    @StabilityInferred(parameters = 1)
    class ChatRoom(val id: String)
}
