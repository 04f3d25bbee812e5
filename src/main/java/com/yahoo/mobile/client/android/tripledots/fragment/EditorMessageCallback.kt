/*
 * Handles the message-created event that the bubble editor sends to a ChannelFragment. Once the
 * fragment's lifecycle is started, it validates the message as a scheduled message through the
 * view model. On success it pops back to the draft editor, moves any video content onto a local
 * file and posts the message with its update position as a fragment result. On failure it turns
 * the first error code into an error toast shown over the fragment's view.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.net.Uri
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.fragment.eventhub.FragmentCallback
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ValidateMessageResult
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import com.yahoo.mobile.client.android.tripledots.model.getFirstError
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.model.toScheduledMessageValidationData
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenStarted
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult
import com.yahoo.mobile.client.android.tripledots.utils.toFileOrNull
import android.view.ViewGroup

@Suppress("NAME_SHADOWING")
class EditorMessageCallback(
    private val fragment: ChannelFragment
) : FragmentCallback {

    override fun onCall(key: String, data: Any) {
        // Any payload that is not an OnMessageCreatedEvent is ignored, so this callback does
        // nothing for other data.
        val onMessageCreatedEvent = data as? TDSBubbleEditorFragment.OnMessageCreatedEvent ?: return
        // validateMessage and handleVideoMessage are suspend calls, so all of this work runs
        // inside the coroutine launched on the fragment's lifecycle.
        fragment.lifecycle.launchWhenStarted {

            when (val validateMessageResult = fragment.viewModel.validateMessage(onMessageCreatedEvent.message.toScheduledMessageValidationData(), isScheduledMessage = true)) {
                is ValidateMessageResult.Success -> {
                    // Navigation returns to the entry named DraftBubbleEditorFragment before the
                    // result is posted.
                    fragment.findNavController().popBackStack("DraftBubbleEditorFragment")

                    // Copy the video into the app cache when its URI does not map to a file.
                    (onMessageCreatedEvent.message.content as? TDSMessageContentVideo)?.let { videoContent ->
                        handleVideoMessage(videoContent)
                    }

                    // The key carries fragment.requestKeyPrefix, so only a listener registered
                    // with the same prefix gets it. The suspending video step above has already
                    // finished, so the posted message carries the file URI.
                    fragment.setFragmentResult(
                        "${fragment.requestKeyPrefix}REQUEST_KEY_CREATE_DRAFT_MESSAGE",
                        DraftBubbleEditorFragment.CreateDraftMessageResultArgs().also {
                            it.updatePosition = onMessageCreatedEvent.updatePosition
                            it.message = onMessageCreatedEvent.message
                        }.bundle
                    )
                }
                is ValidateMessageResult.Error -> {
                    // Both the error and its code come from the first error in the exception. The
                    // error may be null, so each toast below has a string fallback.
                    val error = validateMessageResult.e.getFirstError()
                    when (val errorCode = validateMessageResult.e.getFirstErrorCode()) {
                        // For an invalid link, the server's message is shown if there is one,
                        // otherwise the generic invalid-link string.
                        TDSErrorCode.IM_MESSAGE_CONTAINS_INVALID_LINK -> TDSEnvironment.showToast(
                            type = TDSToastType.ERROR,
                            message = error?.message ?: string(R.string.tds_invalid_link),
                            parent = fragment.view as ViewGroup
                        )
                        TDSErrorCode.IM_MESSAGE_CONTAIN_BADWORD -> {
                            // When details exist, only the first detail's invalidValue is
                            // formatted into the bad-word text. A null invalidValue becomes an
                            // empty string.
                            if (error?.detail.isNullOrEmpty().not()) {
                                error?.detail?.get(0)?.let { errorDetail ->
                                    TDSEnvironment.showToast(
                                        type = TDSToastType.ERROR,
                                        message = string(
                                            id = R.string.tds_bad_word_text,
                                            errorDetail.invalidValue.orEmpty()
                                        ),
                                        parent = fragment.view as ViewGroup
                                    )
                                }
                            } else {
                                // A bad-word error without details shows the same generic text as
                                // unknown codes.
                                TDSEnvironment.showToast(
                                    type = TDSToastType.ERROR,
                                    message = string(R.string.tds_invalid_text),
                                    parent = fragment.view as ViewGroup
                                )
                            }
                        }
                        else -> TDSEnvironment.showToast(
                            type = TDSToastType.ERROR,
                            message = string(R.string.tds_invalid_text),
                            parent = fragment.view as ViewGroup
                        )
                    }
                }
            }
        }
    }

    /**
     * Precondition: the video content must already hold a local URI. Otherwise an
     * IllegalStateException is thrown inside the calling coroutine.
     */
    internal suspend fun handleVideoMessage(videoContent: TDSMessageContentVideo) {
        val videoUri = videoContent.getLocalVideoUriOrNull()
            ?: throw IllegalStateException("TDSMessageContentVideo: localVideoUri should not be null.")

        // A URI that maps straight to a file is reused as it is. Otherwise its content is copied
        // into the app cache through MediaUploader.
        var videoFile = videoUri.toFileOrNull()

        if (videoFile == null) {
            videoFile = MediaUploader.saveFileToCache(fragment.requireContext(), videoUri)
        }

        // The video URI is rewritten to the file URI, and the thumbnail path is set to the same
        // file's path.
        videoContent.setLocalVideoUri(Uri.fromFile(videoFile))
        videoContent.localThumbnailPath = videoFile?.path
    }
}
