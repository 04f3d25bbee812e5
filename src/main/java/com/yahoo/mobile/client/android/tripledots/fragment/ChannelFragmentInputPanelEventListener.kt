package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSInterceptableButton
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItem
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSLoadSuggestionResult
import com.yahoo.mobile.client.android.tripledots.listener.TDSValidationCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentAutoQna
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentSticker
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.hasCustomIdentity
import com.yahoo.mobile.client.android.tripledots.model.isAnonymous
import com.yahoo.mobile.client.android.tripledots.model.meInMembers
import com.yahoo.mobile.client.android.tripledots.tracking.TrackLinkName
import com.yahoo.mobile.client.android.tripledots.tracking.TrackTargetType
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.InputPanel
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.KeyboardPanel
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.transferToCollapsedFunctions
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.transferToExtendedFunctions
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenCreated
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult

class ChannelFragmentInputPanelEventListener internal constructor(
    private val fragment: ChannelFragment
) : InputPanel.EventListener {

    fun launchMessageEditor() {
        val selectedFunction = fragment.inputPanelFunction
        // A result is sent only when a function was picked; with none selected, the editor gets no
        // picker result.
        if (selectedFunction != null) {
            fragment.setFragmentResult(
                fragment.requestKeyPrefix + "BubbleEditorPickerFragment",
                BubbleEditorPickerFragment.ResultArgs::class.java.newInstance().apply {
                    this.selectedFunction = selectedFunction
                }.bundle
            )
        }
        // The selection is cleared whether or not a result was sent, so each chosen function is
        // handed to the editor at most once.
        fragment.inputPanelFunction = null
    }
    /**
     * Triggered when the collapse button of InputPanel pressed.
     */
    override fun onCollapseClicked() {
        // A null or empty function list leaves the panel unchanged.
        fragment.viewModel.channelFunctions.value?.takeIf {
            it.isNotEmpty()
        }?.transferToCollapsedFunctions()?.also {
            fragment.inputPanelController.getInputPanelView()?.replaceFunctions(it)
        }
    }

    /**
     * Triggered when the extend button of InputPanel pressed.
     */
    override fun onExtendClicked() {
        // A null or empty function list leaves the panel unchanged.
        fragment.viewModel.channelFunctions.value?.takeIf {
            it.isNotEmpty()
        }?.transferToExtendedFunctions()?.also {
            fragment.inputPanelController.getInputPanelView()?.replaceFunctions(it)
        }
    }

    /**
     * Triggered when a function item of the function panel of InputPanel clicked.
     * @param function given function that clicked.
     * @param position given position of the function that clicked.
     */
    override fun onFunctionPanelClicked(function: TDSInputPanelFunction, position: Int) {
        TDSLog.d("ChannelFragment", "onFunctionPanelClicked: ${function.tag}")
        fragment.channelDelegate.onInputPanelFunctionClicked(function)
        val bizConnectEntity = fragment.viewModel.bizConnectEntity.value
        // Missing entity id and alias are logged as empty strings.
        fragment.tracker.logBottomMenuClick(
            function.title,
            position,
            bizConnectEntity?.id ?: "",
            bizConnectEntity?.alias ?: ""
        )
    }

    /**
     * Triggered when the toggle button of the function panel clicked.
     */
    override fun onFunctionToggleClicked() {
        fragment.channelDelegate.onFunctionToggleClicked()
        fragment.tracker.logOptionClick(TrackLinkName.Add.i13nValue)
    }

    /**
     * Callback function when an event occurred in the KeyboardPanel.
     *
     * @param event the event, for example:
     *              - [KeyboardPanel.Event.Shortcut]: click on a quickReplyShortcut.
     *              - [KeyboardPanel.Event.Function]: click on a function panel item.
     *              - [KeyboardPanel.Event.Sticker]: click on a sticker.
     *              - [KeyboardPanel.Event.Feeling]: click on a feeling.
     *              - [KeyboardPanel.Event.Send]: text message sending.
     *              - [KeyboardPanel.Event.Unblock]: click on unblock.
     */
    override fun onKeyboardPanelClicked(event: KeyboardPanel.Event) {
        TDSLog.d("ChannelFragment", "onKeyboardPanelClicked: ${event.javaClass.simpleName}")
        when (event) {
            is KeyboardPanel.Event.Shortcut -> {
                fragment.tracker.logShortcutClick(event.shortcut)
            }
            is KeyboardPanel.Event.Function -> {
                fragment.channelDelegate.onInputPanelFunctionClicked(event.function)
                fragment.tracker.logOptionClick(event.function.tag, event.position)
            }
            is KeyboardPanel.Event.Sticker -> {
                TDSMessageContentSticker(
                    event.sticker.name,
                    event.sticker.src.url
                ).createMessage().also {
                    fragment.viewModel.postMessage(it)

                }
                fragment.tracker.logOptionClick("sticker_${event.sticker.name}")
            }
            is KeyboardPanel.Event.Feeling -> {
                fragment.viewModel.postChannelFeelingCounts(event.feeling)
                fragment.feelingAnimation.play(event.feeling.id)
                // The feeling count is posted and animated even when the channel is null. Only the
                // tracking needs it.
                fragment.channel?.let {
                    fragment.tracker.logEmotionClick(event.feeling.name, it.category?.id ?: "", it.subject ?: "",  fragment.channelId)
                }
            }
            is KeyboardPanel.Event.Send -> {
                // A true result from the delegate means the text is not posted here. The reply
                // tracking below still runs either way.
                if (!fragment.channelDelegate.onInterceptSendingMessage(event.text)) {
                    val textMessageContent = TDSMessageContentText(event.text)
                    // Spans are applied only when both symbol ranges exist and a symbol config is
                    // set. Otherwise the text is posted plain and any ranges are dropped.
                    if (event.symbolSpanRangeList.isNotEmpty() && fragment.spec.inputPanelConfig.symbolConfig != null) {
                        textMessageContent.applyStyleFormat(event.symbolSpanRangeList)
                        fragment.viewModel.postStyleableMessage(textMessageContent)
                    } else {
                        fragment.viewModel.postMessage(textMessageContent.createMessage())
                    }
                }
                val replyMessageId = fragment.viewModel.replyMessagePreview.value?.replyMessage?.messageId
                if (!replyMessageId.isNullOrEmpty()) {
                    fragment.tracker.logMessageClick(TrackLinkName.ReplySend.i13nValue)
                }
            }
            KeyboardPanel.Event.Unblock -> {
                fragment.updateChannelBlockState(false)
            }
            KeyboardPanel.Event.ReplyMessageViewClosed -> {
                fragment.viewModel.hideReplyMessagePreview()
            }
            KeyboardPanel.Event.KeyBoardHasFocus -> {
                if (fragment.viewModel.channelType.value == TDSChannelType.GROUP ||
                    fragment.viewModel.channelType.value == TDSChannelType.SINGLE
                ) {
                    // The jump to the last message waits until the lifecycle is at least CREATED.
                    // It applies only to GROUP and SINGLE channels.
                    fragment.lifecycle.launchWhenCreated {
                        val messageList = fragment.binding.tdsRvFragmentChannel
                        messageList.adapter?.let { messageList.scrollToPosition(it.itemCount - 1) }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the touch was consumed by showing the random profile picker.
     */
    override fun onKeyboardPanelInterceptTouchEvent(): Boolean {
        val channel = fragment.viewModel.channel.value
        // Stop the feeling animation and collapse the announcements banner.
        fragment.binding.tdsLayoutFragmentChannelFeelingAnimation.stopAnimation()
        fragment.collapseAnnouncementsIfExpanded()

        // Pop up the profile picker in an anonymous channel if the user has no custom identity yet.
        if (channel?.isAnonymous() == true && channel.meInMembers?.hasCustomIdentity() != true) {
            RandomProfilePickerDialogFragment().apply {
                arguments = RandomProfilePickerDialogFragment.FragmentArgs::class.java.newInstance().apply {
                    channelId = fragment.channelId
                }.bundle
                listener = fragment.onRandomProfilePickerEvent
                setBackgroundView(fragment.channelDelegate.getRandomProfilePickerBackground())
            }.show(fragment.childFragmentManager, "RandomProfilePickerDialog")
            return true
        }
        return false
    }

    /**
     * Callback function when an item of the permanent menu clicked.
     *
     * @param menuItem the menuItem.
     * @param position the position of the menuItem.
     */
    override fun onMenuItemClicked(
        menuItem: TDSPermanentMenuItem,
        position: Int
    ) {

        fragment.tracker.logPermanentMenuClick(menuItem.text)
        // Skip the auto QnA header when it is shown.
        val myPosition =
            if (fragment.hasAutoQnaHeader) position - 1 else position
        // Non-customized items always produce a message: an auto QnA question when some QnA's
        // question matches the item text, otherwise plain text. Only customized items yield null
        // and reach the delegate.
        if (!menuItem.isCustomized) {
            fragment.autoQnas.find {
                it.question == menuItem.text
            }?.let {
                TDSMessage(
                    content = TDSMessageContentAutoQna(
                        TDSMessageContentAutoQna.Type.QUESTION.value,
                        it.qnaId,
                        it.qnaOwner,
                        menuItem.text
                    )
                )
            } ?: TDSMessageContentText(menuItem.text).createMessage()
        } else {
            null
        }?.also {
            fragment.sendMessage(it, object : TDSValidationCallback {
                override fun onVerified(isValid: Boolean) {}
            })
        } ?: fragment.channelDelegate.onInputPanelPermanentMenuItemClicked(menuItem, myPosition)
    }

    override fun onPermanentMenuToggleClicked() {
        fragment.channelDelegate.onPermanentMenuToggleClicked()
        fragment.tracker.logPermanentMenuDisplay(TrackTargetType.UserClick)
    }

    /**
     * Triggered when the primary button of the [InputPanel] is clicked.
     */
    override fun onPrimaryButtonClicked() {
        // A true return from the interceptor means the delegate handled the click, and the default
        // editor flow is skipped.
        if (fragment.channelDelegate.onInterceptButtonClicked(
                TDSInterceptableButton.BroadcastHostChannelPrimaryButton
            )
        ) {
            return
        }
        val enableMessageLimit = UserProfileRegistry.isOneIM() && fragment.enableMessageLimit
        if (enableMessageLimit) {
            // With the message limit on, the editor opens only once the limit LiveData emits, and
            // again on every later emission. The emitted value itself is ignored. Observing with
            // viewLifecycleOwner stops this when the view is destroyed.
            fragment.viewModel
                .getChannelMsgLimit(forced = false)
                .observe(
                    fragment.viewLifecycleOwner
                ) { _ ->
                    fragment.openGroupBubbleEditor(openBubbleTypePicker = fragment.inputPanelFunction == null)
                    launchMessageEditor()
                }
        } else {
            // openBubbleTypePicker is read before launchMessageEditor clears inputPanelFunction, so
            // the picker appears only when nothing was already chosen. Swapping these two calls
            // would always show it.
            fragment.openGroupBubbleEditor(openBubbleTypePicker = fragment.inputPanelFunction == null)

            launchMessageEditor()
        }
    }


    /**
     * triggered when search result navigation clicked
     */
    override fun onSearchResultNavigationClicked(position: Int) {
        fragment.searchResultNavigationViewModel.getMsgId(position).observe(
            fragment.viewLifecycleOwner
        ) { messageId ->
            fragment.viewModel.scrollToMessage(messageId)
        }
    }

    /**
     * Triggered when the secondary button of the [InputPanel] is clicked.
     */
    override fun onSecondaryButtonClicked() {
        // A true return from the interceptor means the delegate handled the click, and the pending
        // bubble pager is not opened.
        if (fragment.channelDelegate.onInterceptButtonClicked(
                TDSInterceptableButton.BroadcastHostChannelSecondaryButton
            )
        ) {
            return
        }
        fragment.launchPendingBubblePagerFragment()
    }

    /**
     * Callback when the keyboard panel status changed.
     *
     * @param oldStatus the [KeyboardPanel.Status] before change.
     * @param newStatus the new [KeyboardPanel.Status] after change.
     */
    override fun onStatusChanged(oldStatus: KeyboardPanel.Status, newStatus: KeyboardPanel.Status) {
        // Leaving SEARCH for any other status clears the keyword highlight in the bubble list.
        if (oldStatus == KeyboardPanel.Status.SEARCH) {
            fragment.bubbleListAdapter.notifyHighlightKeywordChanged(null)
        }
    }

    /**
     * Triggered when the toggle button of the sticker panel clicked.
     */
    override fun onStickerToggleClicked() {
        fragment.channelDelegate.onStickerToggleClicked()
        fragment.tracker.logOptionClick(TrackLinkName.AddSticker.i13nValue)
    }

    /**
     * Callback that is invoked when new keywords have been detected in the editor.
     * @param keywords keywords to load Suggestions
     * @param callback callback to retrieve data
     */
    override fun onSymbolDetected(
        keywords: List<String>,
        callback: TDSCallback<TDSLoadSuggestionResult>,
    ) {
        // Any earlier suggestion request is cancelled before the reference is replaced, so only
        // the newest keywords keep a live request.
        fragment.loadShortcutsRequest?.cancel()
        fragment.loadShortcutsRequest = fragment.channelDelegate.loadSuggestions(keywords, callback)
    }
}
