/*
 * Connects a chat channel's UI events to the shopping app. Input-panel clicks open the image or
 * video picker, follow a deep link, open an IM chat, or file an abuse report, and confirmed picker
 * results go to the component provider to be sent. Pickers and the single-channel result dialog
 * are shown through the child fragment manager of the parent fragment. URL clicks and
 * single-channel creation run as coroutines in lifecycle scopes, so their work stops when that
 * lifecycle ends.
 */
package com.yahoo.mobile.client.android.ecshopping.chat

import android.app.Notification
import android.net.Uri
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.app.NotificationCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecshopping.network.ShpHttpClientRegistry
import com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment.AbsMediaPickerFragment
import com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment.MultiImagePickerFragment
import com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment.SingleVideoPickerFragment
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChannelDelegate
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.WebViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.delegation.channel.openImChat
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.utils.TDSVideoNotification
import java.io.File
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 1)
class ShpChatChannelDelegate : ECSuperChannelDelegate() {

    companion object {
        private const val TAG = "ShpChatChannelDelegate"
        private const val CHANNEL_ID_VIDEO_UPLOAD_SERVICE = "video_upload_service"
        /**
         * This is the most images the multi-image picker lets the user pick at once, and each
         * picked image is later sent as its own message.
         */
        private const val IMAGE_PICKER_MAX_SELECT_COUNT = 3
    }

    // Shows the dialog through the child fragment manager of the parent of the delegate's fragment
    private fun DialogFragment.show() {
        // If the delegate has no fragment, or that fragment has no parent, the dialog is not shown
        // and no error is raised. The tag is the dialog's own hash code, so separate picker
        // instances get different tags.
        fragment?.parentFragment?.childFragmentManager?.let { fragmentManager ->
            show(fragmentManager, hashCode().toString())
        }
    }

    override fun getVideoUploadNotification(): Notification {
        // The channel name and the content text use the same string resource, and the title is the
        // shopping app name.
        return TDSVideoNotification.Builder(ContextRegistry.getApplicationContext())
            .setChannelId(CHANNEL_ID_VIDEO_UPLOAD_SERVICE)
            .setChannelName(string(R.string.tds_notification_text_video_upload_service))
            .setContentTitle(string(com.yahoo.mobile.client.android.libs.ecmix.base.R.string.app_name_shopping))
            .setContentText(string(R.string.tds_notification_text_video_upload_service))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()
    }

    override fun onImageDownloadCompleted(error: Throwable?) {
        // A toast appears only on success, and a failed download shows nothing here.
        if (error == null) {
            string(com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_chat_download_success)
                .showToast(style = ToastStyle.Success)
        }
    }

    override fun onInputPanelFunctionClicked(function: TDSInputPanelFunction) {
        // With no channel bound, every panel click is ignored, and a tag that matches none of
        // these cases does nothing.
        channel?.let { channel ->
            when(function.tag) {
                "tag_image" -> showImagePicker()
                "tag_video" -> showVideoPicker()
                "tag_link" -> {
                    // A null or empty link is skipped, so only a non-empty link is opened.
                    function.link?.takeIf { it.isNotEmpty() }?.let { link ->
                        runDeepLinkFromInnerAppUrl(link)
                    }
                }
                "tag_im" -> {
                    // The IM chat opens only when the channel has a creator id.
                    channel.creatorId?.let { creatorId ->
                        this.openImChat(creatorId)
                    }
                }
                "tag_report_abuse" -> {
                    // Single and broadcast reports pass the same string resource, and any other
                    // channel type is not reported.
                    when (channel.type) {
                        TDSChannelType.SINGLE -> {
                            abuseSingle(string(com.yahoo.mobile.client.android.libs.ecmix.base.R.string.ecsuper_yahoo))
                        }
                        TDSChannelType.BROADCAST -> {
                            abuseBroadcast(string(com.yahoo.mobile.client.android.libs.ecmix.base.R.string.ecsuper_yahoo))
                        }
                        else -> {
                            // do nothing
                        }
                    }
                }
            }
        }
    }

    override fun onShowImagePickerFragment() {
        // Without a component provider no picker is created. When the user confirms, each path is
        // sent as a separate image message, in list order, so three picks make three sends.
        componentProvider?.let { componentProvider ->
            val imagePickerFragment = MultiImagePickerFragment.newInstance(IMAGE_PICKER_MAX_SELECT_COUNT)
            imagePickerFragment.setMediaPickerEventListener(object : AbsMediaPickerFragment.MediaPickerEventListener {
                override fun onMediaPickerConfirmClicked(mediaPathList: List<String>) {
                    mediaPathList.forEach { mediaPath ->
                        componentProvider.sendImage(mediaPath)
                    }
                }
            })
            imagePickerFragment.show()
        }
    }

    override fun onShowVideoPickerFragment() {
        componentProvider?.let { componentProvider ->
            val videoPickerFragment = SingleVideoPickerFragment.newInstance()
            videoPickerFragment.setMediaPickerEventListener(object : AbsMediaPickerFragment.MediaPickerEventListener {
                override fun onMediaPickerConfirmClicked(mediaPathList: List<String>) {
                    // Only the first path is used, and an empty list sends nothing. The path is
                    // wrapped as a file URI before it is sent.
                    mediaPathList.firstOrNull()?.let { selectedVideoPath ->
                        val videoUri = Uri.fromFile(File(selectedVideoPath))
                        componentProvider.sendVideoMessage(videoUri, object : TDSCallback<Uri> {
                            override fun onSuccess(response: Uri) {
                                // The result of the upload is not used
                            }

                            override fun onFailure(throwable: Throwable) {
                                // The upload failure is not reported
                            }
                        })
                    }
                }
            })
            // The video policy link opens through the same deep-link route as the panel's link
            // function.
            videoPickerFragment.setOnVideoPolicyClickListener(object : SingleVideoPickerFragment.OnVideoPolicyClickListener {
                override fun onVideoPolicyClicked(url: String) {
                    runDeepLinkFromInnerAppUrl(url)
                }
            })
            videoPickerFragment.show()
        }
    }

    override fun onUrlClicked(url: String): Boolean {
        // With no view lifecycle scope the method returns false and leaves the click unhandled.
        // Otherwise it claims the click at once and opens the deep link only after the shortened
        // URL has been resolved.
        val viewLifecycleScope = viewLifecycleScope ?: return false
        val httpClient = ShpHttpClientRegistry.httpClient
        viewLifecycleScope.launch {
            val resolvedUrl = WebViewUtils.resolveShortenedUrl(httpClient, url)
            runDeepLinkFromInnerAppUrl(resolvedUrl, true, true)
        }
        return true
    }

    override fun showSingleTypeChannel(peerUserId: String, attachedMessage: TDSMessage?) {
        componentProvider?.let { componentProvider ->
            val fragment = componentProvider.fragment
            fragment.lifecycleScope.launch {
                // Suspends until the fragment is at least STARTED, so the dialog is never shown
                // while the fragment is stopped.
                fragment.lifecycle.withStarted { }
                try {
                    val initialMessage = attachedMessage?.content
                    // The cast throws if the created object is not a DialogFragment, and that
                    // error, like any failure in channel creation, is handled by the catch below.
                    val createSingleChannelResultFragment = ShpChatUtils.createChannelByPeerUserId(peerUserId, initialMessage) as DialogFragment

                    // Show the DialogFragment via the parent fragment
                    createSingleChannelResultFragment.show()
                } catch (e: Throwable) {
                    // Every failure is printed. It is also shown as an attention toast, but only
                    // when the exception carries a message.
                    e.printStackTrace()
                    e.message?.let { message ->
                        message.showToast(style = ToastStyle.Attention)
                    }
                }
            }
        }
    }
}
