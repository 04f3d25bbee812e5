package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.adapter.MessageBubbleListAdapter
import com.yahoo.mobile.client.android.tripledots.config.TDSEmptyViewConfig
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.manager.AutoPlayManager
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.NavigateSearchResultConfig
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.isAnonymous
import com.yahoo.mobile.client.android.tripledots.ui.InputPanelController
import com.yahoo.mobile.client.android.tripledots.ui.InputPanelLifecycleEventListener
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenStarted
import java.lang.ref.WeakReference

class ChannelFragment : Fragment(), ImageSlideshowFragment.EventListener {

    companion object

    private var autoPlayManager: AutoPlayManager? = null
    private lateinit var bubbleListAdapter: MessageBubbleListAdapter
    private lateinit var channelDelegate: TDSChannelDelegate
    private lateinit var channelId: String
    private var inputPanelFunction: TDSInputPanelFunction? = null
    private var navigateSearchResultConfig: NavigateSearchResultConfig? = null
    private lateinit var spec: TDSChannelTabUiSpec
    private lateinit var viewModel: ChannelViewModel

    private val service: BaseCoreService =
        TDSCoreServiceManager.getInternalCoreService(configProvider = ConfigProvider.get(property))

    private val inputPanelController = InputPanelController()

    private val onChannelUpdated = Observer<TDSChannel?> { channel -> handleChannelUpdated(channel) }

    private val onChannelTypeUpdated = Observer<TDSChannelType> { channelType -> handleChannelTypeUpdated(channelType) }

    private val onSelfUserInfoChanged = Observer<UserInfo> { info -> updatePersonalInputHint(info) }

    interface EventListener {
        fun onChannelUpdated(channel: TDSChannel)
    }

    /**
     * Runs on every channel type change and needs channelId, spec, viewModel and the view to be
     * set up already, because it reads viewLifecycleOwner and binding.
     */
    private fun handleChannelTypeUpdated(it: TDSChannelType) {
        // The panel listener is held only through a WeakReference and is tied to the view
        // lifecycle.
        inputPanelController.onChannelTypeUpdated(
            channelId = channelId,
            channel = viewModel.channel.value,
            channelType = it,
            config = spec.inputPanelConfig,
            isShownManually = spec.isInputPanelShownManually,
            lifecycleEventListener = InputPanelLifecycleEventListener(
                lifecycle = viewLifecycleOwner.lifecycle,
                eventListenerWeakRef = WeakReference(onInputPanelEvent)
            )
        )
        loadScheduleMessageCount()
        loadPermanentMenu()
        autoPlayManager?.notifyChannelTypeUpdated(
            channelId = channelId,
            channelType = it
        )
        channelDelegate.onChannelDataReady()
        viewModel.updateRegulationPosition()
        val container = binding.tdsChannelTopBannerContainer
        // Old banners are cleared first so that repeated type updates do not stack banners in the
        // container.
        container.removeAllViews()
        channelDelegate.getTopBanner { bannerView ->
            container.addView(bannerView)
        }

        if (inputPanelFunction != null) {
            onInputPanelEvent.onPrimaryButtonClicked()
        }
        // This keeps the search config's channel type in step; a null config stays null.
        navigateSearchResultConfig = navigateSearchResultConfig?.copy(channelType = it)

        val channel = viewModel.channel.value
        if (spec.inputPanelConfig.showNicknameOnInputHint) {
            // With no own-member nickname, the hint is just the configured input hint.
            val nickname = channel?.meInMembers?.nickname ?: ""
            val hint = "$nickname${spec.inputPanelConfig.inputHint}"
            inputPanelController.setHint(hint)
        }

        // The personal hint applies only to non-anonymous group channels that do not use the
        // nickname hint.
        if (channel != null && !channel.isAnonymous && !spec.inputPanelConfig.showNicknameOnInputHint
            && it == TDSChannelType.GROUP
        ) {
            val selfUserInfo = viewModel.selfUserInfo.value
            if (selfUserInfo != null) {
                updatePersonalInputHint(selfUserInfo)
            } else {
                // The observer is attached before the fetch so that the fetched user info reaches
                // updatePersonalInputHint.
                viewModel.selfUserInfo.observe(viewLifecycleOwner, onSelfUserInfoChanged)
                viewModel.getSelfUserInfo()
            }
        }
        if (it == TDSChannelType.SINGLE) {
            viewModel.getUser()
        }
    }

    private fun handleChannelUpdated(channel: TDSChannel?) {
        // A null channel is ignored, and the parent is not notified.
        if (channel == null) return
        (parentFragment as? EventListener)?.onChannelUpdated(channel)
        if (spec.inputPanelConfig.showNicknameOnInputHint) {
            val nickname = channel.meInMembers?.nickname ?: ""
            val hint = "$nickname${spec.inputPanelConfig.inputHint}"
            inputPanelController.setHint(hint)
        }
        binding.tdsRvFragmentChannel.contentDescription = channel.subject
        refreshRemainingMsgCount()
        val rules = channel.rules ?: emptyList()
        // The anti-cheat dialog is shown only under the TW_AUCTION config. In functional tests it
        // is shown only when the preference enables it.
        if (shouldShowRuleDialog(rules) && TDSEnvironment.configProvider == ConfigProvider.TW_AUCTION) {
            if (channel.type == TDSChannelType.SINGLE
                && !channel.rules.isNullOrEmpty()
                && (!Constants.isFunctionalTest || PreferenceUtils.enablePreventCheatDialog)
            ) {
                // The last default rule that has rawData wins; if no rule matches, no dialog is
                // shown.
                channel.rules.findLast { it.isDefault && it.rawData != null }?.let { rule ->
                    if (childFragmentManager.findFragmentByTag("PreventCheatDialogFragment") == null) {
                        PreventCheatDialogFragment.newInstance(rule).apply {
                            setChannelDelegate(this@ChannelFragment.channelDelegate)
                        }.show(childFragmentManager, "PreventCheatDialogFragment")
                    }
                }
            }
        }
    }

    /**
     * The request key and bundle are ignored; any result launches the pending bubble pager.
     */
    private fun handleFragmentResult(requestKey: String, bundle: Bundle) {
        launchPendingBubblePagerFragment()
    }


    private fun handleMessageBubblesUpdated(bubbles: List<MessageBubble>) {
        if (viewModel.channel.value == null) {
            //channel 還沒更新，先略過處理訊息列表更新
            return
        }
        if (bubbles.isNotEmpty()) {
            // An empty list outside topic preview mode leaves the current empty view unchanged.
            displayEmptyView(null)
        } else if (spec.isTopicPreViewMode) {
            displayEmptyView(
                TDSEmptyViewConfig(
                    text = string(R.string.tds_topic_channel_empty_message_text)
                )
            )
        }
        (parentFragment as? TopicChannelFragment)?.notifyMessageRefreshCompleted(itemCount = bubbles.size)

        val blockedUserIds = service.blockedUserIds.value
        // Hidden state is only touched for group channels with a non-empty block list.
        if (!blockedUserIds.isNullOrEmpty() && viewModel.channelType.value == TDSChannelType.GROUP) {
            // handle bubble that can be blocked
            for (bubble in bubbles) {
                // Every bubble is reset to visible first, so it stays visible if its sender was
                // unblocked or it has no sender.
                bubble.setHiddenMessage(false)
                val senderId = bubble.message?.sender ?: continue
                bubble.setHiddenMessage(status = blockedUserIds.contains(senderId))
            }
        }
        bubbleListAdapter.submitList(bubbles) {
            lifecycle.launchWhenStarted {
            }
        }
    }


    private fun handleMessageReadCountInfoUpdated(info: Map<String, Int>) {
        bubbleListAdapter.notifyMessageReadCount(info)
    }

}
