/*
 * Supplies a single-image picker as this bubble editor's dialog and turns the picked local file
 * path into the pending image message. The picker's action button is relabelled once the picker
 * starts, and the selection is applied from this fragment's own lifecycle scope.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage

class ChatImageBubbleEditorFragment : TripleDotsBubbleEditorDialogFragment() {

    override val targetTag: String = TAG

    override val targetDialogFragment: DialogFragment
        get() {
            return SingleImagePickerFragment.newInstance().apply {
                // This runs in the picker's scope, once the picker is started and its view exists;
                // a missing button is skipped.
                lifecycleScope.launchWhenStarted {
                    view?.findViewById<CapsuleButton>(R.id.cd_media_picker_action)?.setText(R.string.auc_btn_ok)
                }

                setEventListener(object : SingleImagePickerFragment.EventListener {
                    override fun onSingleImagePickerSelected(path: String?) {
                        // Using this editor's scope means message is set only while the editor is
                        // at least started; before that, the block waits.
                        this@ChatImageBubbleEditorFragment.lifecycleScope.launchWhenStarted {
                            // A null or empty path leaves message unchanged.
                            if (path.isNullOrEmpty()) {
                                return@launchWhenStarted
                            }

                            // The three constructor values are null; only the local path is filled
                            // in before the image content is wrapped into a message.
                            message = TDSMessageContentImage(null, null, null).apply {
                                localImagePath = path
                            }.createMessage()
                        }
                    }

                    override fun onSingleImagePickerDismissed() {
                        // no-op
                    }
                })
            }
        }

    companion object {
        private const val TAG = "ChatImageBubbleEditorFragment"
    }
}
