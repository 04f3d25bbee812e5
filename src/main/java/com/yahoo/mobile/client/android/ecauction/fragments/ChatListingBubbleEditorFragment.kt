/*
 * Provides a bubble editor whose target dialog is a listings picker. The picker's send button is
 * relabeled to OK. Pressing it passes the chosen listings to the view model, and the result either
 * sets the editor's message or shows an error toast. The job and the result go into the inherited
 * dataProcessJob and message fields.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.ChatListingBubbleEditorFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton

class ChatListingBubbleEditorFragment : TripleDotsBubbleEditorDialogFragment() {
    private val viewModel by viewModels<ChatListingBubbleEditorFragmentViewModel>()

    override val targetDialogFragment: DialogFragment
        get() {
        // A new picker is built on each read of this property, so each access gets its own
        // listener.
        val dialogFragment = ChatListingsPickersContainerFragment.newInstance(null, null, false, false)
        dialogFragment.setOnSendSelectedListingsButtonClickListener(object :
            ChatListingsPickersContainerFragment.SendButtonEventListener {
            override fun onSendButtonFound(button: CapsuleButton) {
                button.setText(R.string.auc_btn_ok)
            }

            override fun onSendSelectedListingsButtonClicked(selectedListings: Set<String>) {
                // The set is turned into a list in the set's iteration order.
                dataProcessJob = viewModel.createListingMessage(selectedListings.toList())
            }
        })
        return dialogFragment
    }

    override val targetTag: String
        get() {
        return "ChatListingBubbleEditorFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the fragment as lifecycle owner, results arrive only while it is active, and the
        // observer is removed on destroy.
        viewModel.messageProcessResultLiveData.observe(this, Observer {
            it.contentIfNotHandled?.let { result ->
                when(result) {
                    is ChatListingBubbleEditorFragmentViewModel.MessageProcessResult.Success -> {
                        // On failure the message is left unchanged.
                        message = result.message
                    }
                    is ChatListingBubbleEditorFragmentViewModel.MessageProcessResult.Failure -> {
                        ToastUtils.showToast(R.string.auc_common_error)
                    }
                }
            }
        })
    }

    companion object {
        private const val TAG = "ChatListingBubbleEditorFragment"
    }
}
