/*
 * Lets the user pick one video and turns it into a video message for the bubble editor. The picker
 * from targetDialogFragment relabels its confirm button and sends the confirmed paths to
 * onReceiveSelectedMedia. That method builds a video content from the first path, using the local
 * file URI and no thumbnail, and assigns the result to message.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import java.io.File

class ChatVideoBubbleEditorFragment : TripleDotsBubbleEditorDialogFragment() {

    companion object {
        private const val TAG = "ChatVideoBubbleEditorFragment"
    }

    override val targetTag: String = TAG

    private fun onReceiveSelectedMedia(mediaPaths: List<String>) {
        // Deferred until this fragment is at least started; an empty path list produces no
        // message.
        lifecycleScope.launchWhenStarted {
            val media = mediaPaths.firstOrNull()?: return@launchWhenStarted

            // Turns the picked path into a file URI.
            val videoUri = Uri.fromFile(File(media))

            val newMsg = TDSMessageContentVideo(thumbnail = null)
                .apply {
                    setLocalVideoUri(videoUri)
                }

            message = newMsg.createMessage()
        }
    }

    /**
     * Each read builds a new picker with its own listener.
     */
    override val targetDialogFragment: DialogFragment
        get() {
        return SingleVideoPickerFragment.newInstance()
            .apply {
                // Runs on the picker's own lifecycle, so its view exists once the picker is
                // started; if the view or the button is missing, the label stays as it is.
                lifecycleScope.launchWhenStarted {
                    view?.findViewById<CapsuleButton?>(R.id.cd_media_picker_action)
                        ?.setText(R.string.auc_btn_ok)
                }
                setMediaPickerEventListener(object : AbsMediaPickerFragment.MediaPickerEventListener {
                override fun onMediaPickerConfirmClicked(mediaPathList: List<String>) {
                    onReceiveSelectedMedia(mediaPathList)
                }
            })
            }
    }
}
