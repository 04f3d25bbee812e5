/*
 * Supplies the chat bubble editor base class with a listing picker dialog and builds a message
 * from the chosen listings through a view model. Pressing the picker's relabelled button starts a
 * view model job and keeps it in dataProcessJob. The result comes back through
 * messageProcessResultLiveData, which is observed from onCreate. A success sets message, and a
 * failure shows an error toast.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucChatListingBubbleEditorFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucChatListingBubbleEditorFragment : AucChatBubbleEditorDialogFragment() {

    override val targetTag: String
        get() = TAG

    /**
     * viewModels() scopes the view model to this fragment and creates it lazily on first access.
     * The picker listener and the onCreate observer share this one instance.
     */
    private val viewModel: AucChatListingBubbleEditorFragmentViewModel by viewModels()

    override val targetDialogFragment: DialogFragment
        get() {
            return AucChatListingsPickersContainerFragment.newInstance(
                null,
                null,
                false,
                false
            ).apply {
                setOnSendSelectedListingsButtonClickListener(object :
                    AucChatListingsPickersContainerFragment.SendButtonEventListener {
                    override fun onSendButtonFound(button: CapsuleButton) {
                        // The picker's send button is relabelled to OK, because here it confirms
                        // the choice rather than sending it.
                        button.setText(R.string.auc_btn_ok)
                    }

                    override fun onSendSelectedListingsButtonClicked(selectedListings: Set<String>) {
                        val fragment = this@AucChatListingBubbleEditorFragment
                        // The set becomes a list in its iteration order. The job returned by
                        // createListingMessage is stored in the inherited dataProcessJob.
                        fragment.dataProcessJob =
                            fragment.viewModel.createListingMessage(selectedListings.toList())
                    }
                })
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With this fragment as lifecycle owner, results are delivered only while it is at least
        // STARTED. When contentIfNotHandled returns null, the event is skipped.
        viewModel.messageProcessResultLiveData.observe(this) {
            it.contentIfNotHandled?.let { data ->
                when (data) {
                    is AucChatListingBubbleEditorFragmentViewModel.MessageProcessResult.Success -> {
                        message = data.message
                    }
                    is AucChatListingBubbleEditorFragmentViewModel.MessageProcessResult.Failure -> {
                        // On failure message stays unchanged, and a generic error toast appears
                        // above the bottom bar.
                        string(R.string.auc_common_error).showToast(
                            style = ToastStyle.Attention,
                            bottomMargin = ToastBottomMargin.AboveBottomBar()
                        )
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "ChatListingBubbleEditorFragment"
    }
}
