/*
 * Edits a chat bubble whose content is a video, relying on the base dialog fragment to show a
 * single-video picker under its tag once the video picker permission check passes. When the picker
 * confirms a selection, the first chosen file path becomes local video content, and the message
 * built from it is stored in message after the fragment has reached at least STARTED.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment.AbsMediaPickerFragment
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import kotlinx.coroutines.launch
import java.io.File

class AucChatVideoBubbleEditorFragment : AucChatBubbleEditorDialogFragment() {

    companion object {
        private const val TAG = "ChatVideoBubbleEditorFragment"
    }

    override val targetTag: String
        get() = TAG

    /**
     * Declared as a getter, so each access builds a new picker with its own listener.
     */
    override val targetDialogFragment: DialogFragment
        get() =
            AucSingleVideoPickerFragment.newInstance().apply {
                this.setMediaPickerEventListener(object : AbsMediaPickerFragment.MediaPickerEventListener {
                    override fun onMediaPickerConfirmClicked(mediaPathList: List<String>) {
                        onReceiveSelectedMedia(mediaPathList)
                    }
                })
            }

    override fun hasPermission(): Boolean = PermissionUtils.hasVideoPickerPermission(requireActivity())

    private fun onReceiveSelectedMedia(mediaPaths: List<String>) {
        lifecycleScope.launch {
            // Wait until the fragment is at least STARTED
            withStarted { }
            // Only the first path is used; an empty list leaves message unchanged.
            mediaPaths.firstOrNull()?.let {
                val videoUri = Uri.fromFile(File(it))
                message = TDSMessageContentVideo(null, null, null, null).apply {
                    setLocalVideoUri(videoUri)
                }.createMessage()
            }
        }
    }
}
