package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.adapter.MessageBubbleListAdapter
import com.yahoo.mobile.client.android.tripledots.config.ChannelHeaderConfig
import com.yahoo.mobile.client.android.tripledots.config.PermanentMenuConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSEmptyViewConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItem
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItemStyle
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuType
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentChannelBinding
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSBubbleEditorRegistry
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.listener.TDSApiResult
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.TDSAutoQna
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.getDefaultActionSet
import com.yahoo.mobile.client.android.tripledots.model.isShoppingChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.tracking.ChannelTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TrackTargetType
import com.yahoo.mobile.client.android.tripledots.ui.ChannelAnnouncement
import com.yahoo.mobile.client.android.tripledots.ui.InputPanelController
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.InputPanelFunctionFactory
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

class ChannelFragment : Fragment(), ImageSlideshowFragment.EventListener {

    // # LOAD CONFIG
    private val service: BaseCoreService =
        TDSCoreServiceManager.getInternalCoreService(config = ConfigProvider.get(property))

    internal lateinit var bubbleListAdapter: MessageBubbleListAdapter

    private var _bubbleEditorRegistry: TDSBubbleEditorRegistry? = null
    private var hasAutoQnaHeader = false
    /**
     * This throws if read before the registry is set, so callers need it set up first.
     */
    internal val bubbleEditorRegistry: TDSBubbleEditorRegistry
        get() = _bubbleEditorRegistry
            ?: throw IllegalArgumentException("Please setup bubbleEditorRegistry in the TDSChannelTabConfig")

    internal val binding by viewBinding<TdsFragmentChannelBinding>()

    internal val tracker: ChannelTracker
    private lateinit var channelDelegate: TDSChannelDelegate
    private var isTopicPreviewMode: Boolean = false
    internal lateinit var viewModel: ChannelViewModel

    interface EventListener {
        fun onChannelUpdated(channel: TDSChannel)
    }

    private fun blockUserListObserverLambda(
        fragment: ChannelFragment,
        newList: List<TDSMessage>
    ) {
        // Updates arriving before STARTED are dropped. Only GROUP channels hide messages; other
        // types ignore the list.
        if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
            when (fragment.viewModel.channelType.value) {
                TDSChannelType.GROUP -> {
                    fragment.bubbleListAdapter.updateHideMessage(newList)
                }
                else -> {
                }
            }
    }

    internal fun collapseAnnouncementsIfExpanded() {
        // Nothing happens when already collapsed. The layout callback runs only after a real
        // collapse, because the size changed.
        if (binding.tdsChannelAnnouncement.expandStatus == ChannelAnnouncement.ExpandedStatus.EXPAND) {
            binding.tdsChannelAnnouncement.setExpandedStatus(ChannelAnnouncement.ExpandedStatus.COLLAPSE)
            onAnnouncementLayoutChanged()
        }
    }

    private fun getChannelFunctions(
        channel: TDSChannel,
        channelType: TDSChannelType?,
        headerConfig: ChannelHeaderConfig,
        bizConnect: TDSBizConnectEntity?
    ): List<TDSInputPanelFunction> {
        val inputPanelFunctionList = mutableListOf<TDSInputPanelFunction>()

        // The link is used only while the mall store reports it is open.
        val storeLink = bizConnect?.mallStore?.takeIf { it.isOpen }?.link

        // An empty link counts as no link. Shopping channels never get the store link, and when
        // present it always comes before the channel actions.
        if (!storeLink.isNullOrEmpty() && !channel.isShoppingChannel()) {
            inputPanelFunctionList.add(
                TDSInputPanelFunction.newStoreLinkInstance(
                    storeLink
                )
            )
        }


        val factory =
            InputPanelFunctionFactory(
                isInBlacklist = headerConfig.isInBlacklist == true,
                enableSearch = enableSearch,
                isSubscription = channel.meInMembers?.subscription == true,
                isBroadcastChannel = channelType == TDSChannelType.BROADCAST,
                isShoppingChannel = !channel.isShoppingChannel()
            )

        // The header config's action set wins over the channel-type default. Actions are sorted by
        // order, and any the factory maps to null are dropped.
        val channelFunctionList = (headerConfig.actionSet ?: getDefaultActionSet(channelType))
            .sortedBy { it.order }
            .mapNotNull { factory.create(it) }

        inputPanelFunctionList.addAll(channelFunctionList)
        return inputPanelFunctionList
    }

    private suspend fun fetchQnaAndWelcome(userId: String): MutableList<TDSPermanentMenuItem> {
        val welcomeMsg = getAutoQnaWelcome(userId)
        // The header flag follows only the welcome text. With a welcome but no questions it stays
        // true even though no header item is returned.
        val orderItem = welcomeMsg?.takeIf { it.isNotEmpty() }?.let { text ->
            hasAutoQnaHeader = true
            val textColor = requireThemedContext().getStyledAttrs().getColor(
                R.attr.tdsTextSecondary
            )
            TDSPermanentMenuItem(
                type = TDSPermanentMenuType.Header,
                text = text,
                style = TDSPermanentMenuItemStyle(color = textColor),
                badgeEnabled = false
            )
        } ?: run {
            hasAutoQnaHeader = false
            null
        }

        // Kept in a field so menu items can be matched back to questions. Item i is autoQnas[i],
        // or autoQnas[i - 1] when the header was prepended.
        autoQnas = getAutoQnaList(userId)
        val orderItems = autoQnas.map { item ->
            TDSPermanentMenuItem(
                type = TDSPermanentMenuType.Content,
                text = item.question ?: "",
                badgeEnabled = false
            )
        }.toMutableList()

        // The header is prepended only when at least one question exists, so a welcome with no
        // questions gives an empty list.
        if (autoQnas.isNotEmpty() && orderItem != null) {
            orderItems.add(0, orderItem)
        }
        return orderItems
    }

    private suspend fun getAutoQnaList(userId: String): List<TDSAutoQna> {
        // On failure the error is logged and an empty list is returned, so the menu build carries
        // on with no questions.
        return when (val result = TDSCoreServiceManager.getService().getAutoQnaList(userId)) {
            is TDSApiResult.Success -> result.response
            is TDSApiResult.Failure -> {
                TDSLog.e("ChannelFragment", "getAutoQnaList fail: ${result.throwable.message}")
                emptyList()
            }
        }
    }

    private suspend fun getAutoQnaWelcome(userId: String): String? {
        // On failure the error is logged and null is returned, which leaves the menu without a
        // header.
        return when (val result = TDSCoreServiceManager.getService().getAutoQnaWelcome(userId)) {
            is TDSApiResult.Success -> result.response
            is TDSApiResult.Failure -> {
                TDSLog.e("ChannelFragment", "getAutoQnaWelcome() fail: ${result.throwable.message}")
                null
            }
        }
    }

    private var autoQnas: List<TDSAutoQna>
    private val inputPanelController: InputPanelController

    internal fun addPermanentMenuToInputPanel(menuConfig: PermanentMenuConfig) {
        inputPanelController.permanentMenuConfig = menuConfig
        if (menuConfig.autoExpand) {
            // Display is logged only when the menu pops out by itself.
            tracker.logPermanentMenuDisplay(TrackTargetType.PopOut)
        }
    }

    private fun displayChallengeButton(isPopup: Boolean = false) {
        // Any one of these conditions hides the button, and no impression is logged then.
        if (isTopicPreviewMode || viewModel.isPreviewMode || !isEnableChallenge) {
            binding.tdsBtnFragmentChannelChallenge.visibility = View.GONE
            return
        }

        binding.tdsBtnFragmentChannelChallenge.visibility = View.VISIBLE
        if (isPopup)
            binding.tdsBtnFragmentChannelChallenge.expand()
        else
            binding.tdsBtnFragmentChannelChallenge.collapse()

        // An impression is logged on every call that shows the button, in either expanded or
        // collapsed form.
        tracker.logDailyCheckInImpression(binding.tdsBtnFragmentChannelChallenge.checkInState.i13nValue)
    }

    internal fun displayEmptyView(emptyViewConfig: TDSEmptyViewConfig?) {
        // Calls before CREATED are ignored.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) return
        if (emptyViewConfig != null) {
            // The empty view replaces the list and hides the input panel. The else branch restores
            // the list and panel but leaves the related-article view alone.
            inputPanelController.isVisible = false
            binding.tdsEmptyView.visibility = View.VISIBLE
            binding.tdsRvFragmentChannel.visibility = View.GONE
            binding.tdsFragmentChannelRelatedArticle.visibility = View.GONE
            emptyViewConfig.setup(binding.tdsEmptyView)
        } else {
            inputPanelController.isVisible = true
            binding.tdsEmptyView.visibility = View.GONE
            binding.tdsRvFragmentChannel.visibility = View.VISIBLE
        }
    }

    internal fun downloadMessageBubble(messageBubble: MessageBubble) {
        ((messageBubble.message?.content as? TDSMessageContentImage)?.origin?.url)?.let {
            channelDelegate.onImageDownloadClicked(
                url = it
            )
        }
    }
}
