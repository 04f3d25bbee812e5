package com.yahoo.mobile.client.android.tripledots.fragment

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.behavior.ChannelCloseBehavior
import com.yahoo.mobile.client.android.tripledots.config.DraftBubbleEditorFragmentConfig
import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSBubbleEditorRegistry
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.listener.TDSValidationCallback
import com.yahoo.mobile.client.android.tripledots.model.ChannelMsgLimit
import com.yahoo.mobile.client.android.tripledots.model.NavigateSearchResultConfig
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentUnsupported
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSDailyCheckInState
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenStarted

/**
 * Channel Fragment defined the complete UI and interaction for users to read and write message
 * under a channel.
 */
class ChannelFragment : Fragment(), ImageSlideshowFragment.EventListener {

    companion object

    private lateinit var spec: TDSChannelTabUiSpec

    private lateinit var viewModel: ChannelViewModel

    private lateinit var channelId: String

    private lateinit var errorHandlerFactory: TDSErrorHandlerFactory

    private lateinit var channelDelegate: TDSChannelDelegate

    private var messageExtraDataSource: MessageExtraDataSource? = null

    /**
     * Channel close behavior which describes what TDS should do upon user leave channel.
     */
    lateinit var closeBehavior: ChannelCloseBehavior

    private var _bubbleEditorRegistry: TDSBubbleEditorRegistry? = null

    private var requestKeyPrefix: String = ""

    private var handleTopicRefreshing = false

    private val onChannelUpdated = Observer<TDSChannel> { channel ->
        (activity as? ContainerActivity)?.updateUI(channel, spec)
        eventListener?.onChannelUpdated(channel)
    }

    fun refreshChannel() {
        viewModel.refreshChannel()
    }

    fun refreshTopicChannel() {
        // Outside topic preview mode this does nothing.
        if (spec.isTopicPreViewMode) {
            displayEmptyView(null)
            // The flag is set before the refresh starts, so its result can be recognised as a
            // topic refresh.
            handleTopicRefreshing = true
            viewModel.refreshTopicChannel()
        }
    }

    /**
     * @param msgLimit Non null value will restrict message editing, media or text uploading under this channel
     * @param openBubbleTypePicker True to pop up bubble type picker automatically.
     */
    fun openGroupBubbleEditor(
        msgLimit: ChannelMsgLimit? = null,
        openBubbleTypePicker: Boolean = false
    ) {
        // Only broadcast channels open the editor; every other channel type does nothing.
        if (viewModel.channelType.value == TDSChannelType.BROADCAST) {
            val editorChannelId = channelId
            val fragment = DraftBubbleEditorFragment()
            // Class.newInstance needs an accessible no-argument constructor on FragmentArgs.
            val args = DraftBubbleEditorFragment.FragmentArgs::class.java.newInstance()
            args.config = DraftBubbleEditorFragmentConfig(
                    editorChannelId,
                    emptyList()
            )
            args.openBubbleTypePickerByDefault = openBubbleTypePicker
            args.msgLimitation = msgLimit
            args.requestKey = requestKeyPrefix
            fragment.arguments = args.bundle
            // Passes the view model's extra data source, not the messageExtraDataSource field.
            fragment.setMessageExtraDataSource(viewModel.extraDataSource)
            fragment.setChannelDelegate(channelDelegate)
            fragment.setErrorHandlerFactory(errorHandlerFactory)
            findNavController().push(fragment) { }
        }
    }

    fun sendMessage(
        message: TDSMessage,
        validationCallback: TDSValidationCallback
    ) {
        (message.content ?: TDSMessageContentUnsupported()).also { contentValue ->
            val contentValid = contentValue.isValid()
            // Validity is reported before the lifecycle check, so a valid message can be reported
            // as verified yet dropped when the fragment is below STARTED.
            validationCallback.onVerified(contentValid)

            if (contentValid) {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    // A new message is built from the content, so event, reply and link fields
                    // must be copied over or they would be lost.
                    viewModel.postMessage(contentValue.createMessage().apply {
                        event = message.event
                        replyMsgId = message.replyMsgId
                        linkedChannelId = message.linkedChannelId
                        linkedMsgId = message.linkedMsgId
                    })
                }
            }
        }
    }

    fun sendMessages(messages: List<TDSMessage>, resultCallback: TDSCallback<Unit>?) {
        // Suspends until STARTED; resultCallback runs after postMessages returns.
        lifecycle.launchWhenStarted {
            viewModel.postMessages(messages)
            resultCallback?.let { it(Unit) }
        }
    }

    fun sendScheduleMessage(
        messages: List<TDSMessage>,
        timeToSend: Long,
        validationCallback: TDSValidationCallback,
        resultCallback: TDSCallback<Unit>?
    ) {
        // Each message is validated and reported in list order before anything is scheduled.
        for (message in messages) {
            val contentValid = (message.content ?: TDSMessageContentUnsupported()).isValid()
            validationCallback.onVerified(contentValid)

            // Stops at the first invalid message, or when the fragment is below STARTED, so none
            // of the batch is scheduled; messages after that one are never checked or reported to
            // validationCallback.
            if (!(contentValid && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))) {
                return
            }
        }

        // Suspends until STARTED; resultCallback fires only after postScheduleMessage returns.
        lifecycle.launchWhenStarted {
            viewModel.postScheduleMessage(messages, timeToSend)
            resultCallback?.let { callback -> callback(Unit) }
        }
    }

    fun sendImage(imagePath: String) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            viewModel.postImageMessage(imagePath)
        }
    }

    fun removeAttachedMessage(message: TDSMessage) {
        viewModel.removeAttachedMessage(message)
    }

    fun rebindMessage(message: TDSMessage) {
        viewModel.updateCurrentVisibleBubbles {
            // Limits the rebind to visible bubbles with the same msgId; if none are visible,
            // nothing is rebound.
            onPrepared { messageVisualModels ->
                messageVisualModels.filter { it.message.msgId == message.msgId }
            }
            transformer {
                requestTddBinding(message)
            }
        }
    }

    fun sendVideoMessage(videoUri: Uri, listener: TDSCallback<Uri?>) {
        // Only needs CREATED here, unlike the image and text paths, which need STARTED.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            viewModel.postVideoMessage(videoUri, listener)
        }
    }

    fun setInputPanelBlockView(blockView: View?) {
        // Clearing first keeps at most one blocking view in the container.
        binding.tdsVgFragmentChannelBlockingViewContainer.removeAllViews()

        if (blockView != null) {
            binding.tdsVgFragmentChannelBlockingViewContainer.addView(blockView)
        }

        // A null blockView both empties and hides the container.
        binding.tdsVgFragmentChannelBlockingViewContainer.visibility = when {
            blockView == null -> View.GONE
            else -> View.VISIBLE
        }
    }

    fun setBubbleEditorRegistry(registry: TDSBubbleEditorRegistry?) {
        _bubbleEditorRegistry = registry
    }

    /**
     * Use this to override default channelDelegate for ChannelFragment
     */
    fun setChannelDelegate(delegate: TDSChannelDelegate) {
        this.channelDelegate = delegate
    }

    /**
     * Use to override default ErrorHandlerFactory which handles exceptions thrown from Channel.
     */
    fun setErrorHandlerFactory(factory: TDSErrorHandlerFactory) {
        this.errorHandlerFactory = factory
    }

    /**
     * Use this to provide custom messageExtraDataSource into ChannelFragment
     */
    fun setMessageExtraDataSource(dataSource: MessageExtraDataSource) {
        this.messageExtraDataSource = dataSource
    }

    interface EventListener {

        fun onChannelUpdated(channel: TDSChannel)
    }

    /**
     * Each property reads and writes its value in the wrapped Bundle.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {

        var channelId: String? by StringArg()

        var spec: TDSChannelTabUiSpec? by ParcelableArg()

        /**
         * Whether this channel fragment is launched from in app
         */
        var launchFromInternal: Boolean by BooleanArg()

        /**
         * Navigate config passed to the channel fragment
         */
        var navigateSearchResultConfig: NavigateSearchResultConfig? by ParcelableArg()

        /**
         * Function placed in input panel
         */
        var inputPanelFunction: TDSInputPanelFunction? by ParcelableArg()

        var referralUrl: String? by StringArg()

        var dailyCheckInState: TDSDailyCheckInState? by ParcelableArg()
    }
}
