package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.config.ChannelInfoConfig
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.listener.InputPanelFunctionStatusListener
import com.yahoo.mobile.client.android.tripledots.manager.AutoPlayManager
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.gql.getFirstBadgeUrl
import com.yahoo.mobile.client.android.tripledots.tracking.ChannelTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TrackLinkName
import com.yahoo.mobile.client.android.tripledots.ui.ChallengeFloatingButton
import com.yahoo.mobile.client.android.tripledots.ui.ChannelHeaderController
import com.yahoo.mobile.client.android.tripledots.ui.InputPanelController
import com.yahoo.mobile.client.android.tripledots.ui.MessageBubblePopupWindow
import com.yahoo.mobile.client.android.tripledots.ui.channelheader.ChannelHeaderMenuPopupWindow
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.uimodel.BubbleLongClickEvent
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import kotlinx.coroutines.launch

class ChannelFragment : Fragment(), ImageSlideshowFragment.EventListener {
    /**
     * Picked once, when the fragment is constructed, using the configured consumer property.
     */
    private val service: BaseCoreService = TDSCoreServiceManager.getInternalCoreService(
        consumer = ConfigProvider[property]
    )

    private val tracker: ChannelTracker = ChannelTracker()

    private lateinit var viewModel: ChannelViewModel
    private lateinit var channelDelegate: TDSChannelDelegate

    private val inputPanelController: InputPanelController = InputPanelController()
    private val channelHeaderController: ChannelHeaderController = ChannelHeaderController()
    private var autoPlayManager: AutoPlayManager? = null
    private var longClickEvent: BubbleLongClickEvent? = null
    private val onChannelInfoFragmentEvent: ChannelInfoFragmentEventHandler = ChannelInfoFragmentEventHandler()
    private val onMessageBubblePopupEvent: MessageBubblePopupEventHandler = MessageBubblePopupEventHandler()

    /**
     * Opens the editor that matches the panel function's tag, with a dedicated editor for carousel
     * and coupon tags and the registry for the rest.
     */
    private fun showBubbleEditorByFunction(function: TDSInputPanelFunction) {
        // Failures while opening the editor are ignored
        try {
            val bubbleEditor: TDSBubbleEditorFragment
            when (function.tag) {
                "tag_carousel" -> {
                    bubbleEditor = CarouselMessageBubbleEditorFragment().apply {
                        setChannelDelegate(channelDelegate)
                    }
                }
                "tag_biz_connect_discount" -> {
                    // A missing entity or alias returns from the whole method, so no editor opens
                    // and no click is tracked.
                    val bizConnectEntity = viewModel.bizConnectEntity.value ?: return
                    val alias = bizConnectEntity.alias ?: return

                    bubbleEditor = BizConnectCouponEditorFragment().apply {
                        arguments = BizConnectCouponEditorFragment.FragmentArgs().apply {
                            entityAlias = alias
                        }.bundle
                        setChannelDelegate(channelDelegate)
                    }
                }
                else -> {
                    bubbleEditor =
                        bubbleEditorRegistry.createBubbleEditorFactory(key = function.tag).create()
                }
            }

            // Every editor kind shares this one tag, whichever branch built it.
            showBubbleEditor(bubbleEditor, tag = "DraftBubbleEditorFragment")
        } catch (e: Throwable) {
        }

        // This runs even when opening the editor threw, but not when the coupon branch returned
        // early because the entity or its alias was missing.
        tracker.logOptionClick(functionTag = function.tag)
    }

    /**
     * Does nothing until the channel, header config and channel type have all loaded.
     */
    private fun showChannelInfoFragment() {
        val channel = viewModel.channel.value ?: return
        val permanentId = viewModel.channel.value?.id ?: return
        val headerConfig = viewModel.headerConfig.value ?: return
        val channelType = viewModel.channelType.value ?: return
        // Only one info sheet at a time; a repeat tap while it is open does nothing.
        if (childFragmentManager.findFragmentByTag("ChannelInfoFragment") != null) return

        val isBlocked = (headerConfig.isInBlacklist == true)
        val subscription = (channel.meInMembers?.subscription == true)
        val bizConnectEntity = viewModel.bizConnectEntity.value
        // Order of preference is the entity's friend count, then the channel's member total, then
        // 0.
        val friendCount = bizConnectEntity?.friendCount
            ?: channel.memberTotal?.toInt()
            ?: 0
        // Never below 1, e.g. no entity and no member total gives 0, shown as 1.
        val memberCount = friendCount.coerceAtLeast(1)
        val functions = getChannelFunctions(channel, channelType, headerConfig, bizConnectEntity)

        ChannelInfoFragment().apply {
            arguments = ChannelInfoFragment.FragmentArgs().apply {
                channelId = permanentId
                this.channelType = channelType
                config = ChannelInfoConfig(
                    title = bizConnectEntity?.title ?: headerConfig.title,
                    avatarUrl = headerConfig.imageUrl ?: channel.imageUrl,
                    description = bizConnectEntity?.description,
                    logoUrl = bizConnectEntity?.badges?.getFirstBadgeUrl(),
                    memberCount = memberCount,
                    isBlocked = isBlocked,
                    enableSearch = enableSearch,
                    enableMembers = subscription,
                    functions = functions
                )
            }.bundle
            setEventListener(onChannelInfoFragmentEvent)
        }.show(childFragmentManager, "ChannelInfoFragment")
    }

    /**
     * Offers the same functions as the info sheet; share and QR code go to the info handlers, and
     * the rest go to the channel delegate.
     */
    private fun showDropDownMenu() {
        val channel = viewModel.channel.value ?: return
        val headerConfig = viewModel.headerConfig.value ?: return
        val channelType = viewModel.channelType.value ?: return
        val moreIv = channelHeaderController.channelHeaderView?.moreIv ?: return
        val bizConnectEntity = viewModel.bizConnectEntity.value
        // The menu is not shown while the info sheet is open.
        if (childFragmentManager.findFragmentByTag("ChannelInfoFragment") != null) return

        val functions = getChannelFunctions(channel, channelType, headerConfig, bizConnectEntity)
        ChannelHeaderMenuPopupWindow(requireThemedContext(), functions).apply {
            setOnFunctionClickListener {
                when (it.tag) {
                    "tag_share" -> {
                        onChannelInfoFragmentEvent.onShareClicked()
                    }
                    "tag_qr_code" -> {
                        onChannelInfoFragmentEvent.onQrCodeClicked()
                    }
                    else -> {
                        channelDelegate.onInputPanelFunctionClicked(it)
                    }
                }
            }
            isFocusable = true

            // Raise the menu so it starts 16dp below the top of the more button
            val offsetY = -(moreIv.measuredHeight - getDpInt(16))

            showAsDropDown(
                moreIv,
                0, // xOff
                offsetY // yOff
            )
        }
    }

    private fun showMessageBubblePopupWindow(bubble: MessageBubble, messageBubbleView: ViewGroup, x: Int, y: Int, showMenu: Boolean): Boolean {
        // Returning false reports the long click as not handled.
        if (!viewModel.isClickEventEnabled) {
            return false
        }
        // A playing video is paused before the popup covers it.
        autoPlayManager?.pausePlayingVideo()

        // Kept so later popup callbacks know which bubble and view were pressed.
        longClickEvent = BubbleLongClickEvent(bubble, messageBubbleView)

        val customMessageViewDelegate = channelDelegate.customMessageViewDelegate
        val highlightFeeling = viewModel.channelFeelings.value?.mapNotNull {
            FeelingPickerType.convertByFeeling(it)
        } ?: emptyList()
        // A missing list counts as no blocked users.
        val blockUserIds = service.blockedUserIds.value ?: emptyList()

        val popupWindow = MessageBubblePopupWindow(
            context = requireThemedContext(),
            channel = viewModel.channel.value,
            bubble = bubble,
            listener = onMessageBubblePopupEvent,
            customMessageViewDelegate = customMessageViewDelegate,
            getTopBorderYForWindow = {
                IntArray(2).also { channelHeaderController.channelHeaderView?.getLocationOnScreen(it) }
                    .getOrNull(1) ?: 0
            },
            highlightFeeling = highlightFeeling,
            showMenu = showMenu,
            showBlock = blockUserIds.contains(bubble.message?.sender ?: "")
        )
        // Kept even when the popup ends up not being shown.
        messageBubblePopupWindow = popupWindow

        var result = false
        popupWindow.apply {
            // A popup with no actions is never shown, and then nothing is tracked and false is
            // returned.
            if (totalActionCount != 0) {
                showAtLocation(messageBubbleView, Gravity.NO_GRAVITY, x, y)
                result = true
                tracker.logMessageClick(
                    i13nValue = TrackLinkName.Message.i13nValue
                )
            }
        }
        return result
    }

    private fun updateChannelBlockState(
        isBlocked: Boolean,
        listener: InputPanelFunctionStatusListener? = null
    ) {
        // Without a peer user nothing is updated or tracked.
        val peerUserId = viewModel.peerUserId ?: return
        // Launched in the view model's scope, so the update does not run in the fragment's
        // lifecycle scope.
        viewModel.viewModelScope.launch {
            updateChannelBlockStateAsync(isBlocked, this@ChannelFragment, peerUserId, listener)
        }

        // Logged right away, before the update has finished and whatever its result.
        if (isBlocked) {
            tracker.logMoreClick(i13nValue = TrackLinkName.Block.i13nValue)
        } else {
            tracker.logMoreClick(i13nValue = TrackLinkName.UnBlock.i13nValue)
        }
    }

    private fun updateDailyCheckInState(hasCheckedIn: Boolean) {
        TDSLog.d(TAG, "updateDailyCheckInState is $hasCheckedIn")
        if (hasCheckedIn) {
            binding.tdsBtnFragmentChannelChallenge.setCheckInState(
                ChallengeFloatingButton.CheckInState.CheckedIn
            )
        } else {
            binding.tdsBtnFragmentChannelChallenge.setCheckInState(
                ChallengeFloatingButton.CheckInState.NotCheckedIn
            )
        }
    }

    private fun updatePersonalInputHint(info: UserInfo) {
        inputPanelController.setHint(
            string(
                R.string.tds_input_panel_nickname_hint,
                info.nickname ?: ""
            )
        )
        // A missing nickname or avatar falls back to an empty string.
        inputPanelController.setHintAvatar(info.avatar ?: "")
    }

    companion object {
        private const val TAG = "ChannelFragment"
    }

    interface EventListener {
        fun onChannelUpdated(channel: TDSChannel)
    }
}
