/*
 * Handles the three buttons of a broadcast subscribe dialog, driven by the dialog data and the
 * delegate it was built with. Both the positive and negative buttons dismiss the dialog first,
 * then act through the delegate.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.app.Dialog
import android.content.Context

import com.yahoo.mobile.client.android.ecauction.fragments.AucPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.models.BroadcastSubscribeDialogData
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucChatChannelViewModel
import com.yahoo.mobile.client.android.libs.mango.Dialogue

class ShowHandleSubscribeDialogListener(
    private val delegate: TripleDotsChannelDelegate,
    private val data: BroadcastSubscribeDialogData,
    private val context: Context
) : Dialogue.GroupActionButtonClickListener {

    override fun onPositiveButtonClicked(dialog: Dialog?) {
        dialog?.dismiss()
        // The click is logged for every subscribe state before branching; a null view model skips
        // only the logging.
        delegate.tripleDotsChannelViewModel?.logSubscribeDialogPositiveButtonClicked(data)

        // ELIGIBLE creates a room, SUSPENDED routes to customer service, and every other state
        // opens the positive-button link, titled with its string resource.
        if (data.subscribeState == AucChatChannelViewModel.SubscribeState.ELIGIBLE) {
            delegate.broadcastRoomViewModel?.createBroadcastRoom()
        } else if (data.subscribeState == AucChatChannelViewModel.SubscribeState.SUSPENDED) {
            delegate.showCustomerServiceDialogue()
        } else {
            delegate.show(
                AucPromotionWebPageFragment.newInstance(
                    data.posBtnLink,
                    context.getString(data.posBtnTextStringRes),
                    false
                )
            )
        }
    }

    override fun onNegativeButtonClicked(dialog: Dialog?) {
        dialog?.dismiss()
        // An empty negative link makes this button only dismiss the dialog; otherwise the link
        // opens titled with the negative-button text.
        data.negBtnLink.takeIf { it.isNotEmpty() }?.let { url ->
            delegate.show(
                AucPromotionWebPageFragment.newInstance(
                    url,
                    context.getString(data.negBtnTextStringRes),
                    false
                )
            )
        }
    }

    override fun onNeutralButtonClicked(dialog: Dialog?) {
        // No action for the neutral button
    }
}
