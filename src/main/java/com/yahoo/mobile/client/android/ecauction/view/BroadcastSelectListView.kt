/*
 * Contract for a chat room selection list: it shows the rooms, reflects the selected position,
 * opens the photo picker and passes the chosen room with an image path to the broadcast editor.
 */
package com.yahoo.mobile.client.android.ecauction.view

import com.yahoo.mobile.client.android.ecauction.models.ChatRoomListItem

interface BroadcastSelectListView {

    fun checkTakePhotoPermission(): Boolean

    fun initRecyclerView(broadcastRoomItems: List<ChatRoomListItem>)

    fun onSelectChanged(selectedPosition: Int)

    fun showBroadcastEditor(chatRoomListItem: ChatRoomListItem, path: String)

    fun showPhotoPicker()
}
