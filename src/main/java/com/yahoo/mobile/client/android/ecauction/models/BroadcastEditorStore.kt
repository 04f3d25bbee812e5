/*
 * Supplies a broadcast editor with its item container, the string labels for link actions, and
 * suspend lookups of the account's ecid and booth info.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager

class BroadcastEditorStore(
    val broadcastItemContainer: BroadcastItemContainer
) {
    enum class LinkAction(val nameId: Int) {
        PREVIEW(R.string.auc_broadcast_editor_action_link_preview),
        EDIT(R.string.auc_broadcast_editor_action_link_edit),
        DELETE(R.string.auc_broadcast_editor_action_link_delete)
    }

    suspend fun getEcid() = AucAccountManager.getInstance().getEcid()

    /**
     * Awaits the ecid first and then passes it to ApiClient, so both steps run in sequence in the
     * caller's coroutine.
     */
    suspend fun getBoothInfo() = ApiClient.getBoothInfo(getEcid())
}
