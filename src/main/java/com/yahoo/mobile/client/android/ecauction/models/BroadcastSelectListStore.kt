/*
 * Holds a selected chat room and a photo path, and builds twelve sample broadcast room entries
 * that all share one avatar URL.
 */
package com.yahoo.mobile.client.android.ecauction.models

class BroadcastSelectListStore {

    var chatRoomListItem: ChatRoomListItem? = null
    var photoPath: String? = null

    // Builds a fixed list of sample broadcast rooms
    fun getBroadcastRoomItems() : List<ChatRoomListItem> {
        val list = arrayListOf<ChatRoomListItem>()
        // Each title ends with its loop number from 1 to 12, so the entries differ only by that
        // suffix.
        for (i in 1..12) {
            val item = ChatRoomListItem()
            item.title = "［廣播室］\uD83D\uDE01小藍鯨\uD83D\uDE0D ($i)"
            item.photoUrl = "https://images.example/chat/avatar_192sq.jpg"
            list.add(item)
        }
        return list
    }

}
