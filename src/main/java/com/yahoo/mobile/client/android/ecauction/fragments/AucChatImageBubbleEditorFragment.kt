/*
 * Supplies the chat bubble editor base class with an image picker dialog and turns the picked file
 * path into a message. The picker's callback waits for this fragment to reach STARTED before it
 * assigns message, so a pick made while the fragment is stopped is applied once it starts again.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage

import kotlinx.coroutines.launch

class AucChatImageBubbleEditorFragment : AucChatBubbleEditorDialogFragment() {

    override val targetTag: String
        get() = TAG

    override val targetDialogFragment: DialogFragment
        get() {
            // Each read of this property builds a new picker with a fresh listener, so every
            // caller gets a distinct instance.
            return AucSingleImagePickerFragment.newInstance().apply {
                eventListener = object : AucSingleImagePickerFragment.EventListener {
                    override fun onSingleImagePickerSelected(path: String) {
                        val owner = this@AucChatImageBubbleEditorFragment
                        // The coroutine runs in this fragment's lifecycle scope, so it is
                        // cancelled if the fragment is destroyed before reaching STARTED.
                        owner.lifecycleScope.launch {
                            // wait until this fragment is at least STARTED
                            owner.withStarted { }
                            // An empty path leaves message unchanged.
                            if (path.isNotEmpty()) {
                                owner.message = TDSMessageContentImage(null, null, null).apply {
                                    localImagePath = path
                                }.createMessage()
                            }
                        }
                    }

                    override fun onSingleImagePickerDismissed() {
                        // nothing to process here
                    }
                }
            }
        }

    /**
     * The permission check uses the hosting activity, so the fragment must be attached when this
     * is called.
     */
    override fun hasPermission() = PermissionUtils.hasImagePickerPermission(requireActivity())

    companion object {
        private const val TAG = "ChatImageBubbleEditorFragment"
    }
}
