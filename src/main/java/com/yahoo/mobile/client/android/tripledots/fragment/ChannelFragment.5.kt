package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.tripledots.adapter.BizConnectMessageBubbleAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.MessageBubbleListAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.payload.HighlightKeywordPayload
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.NavigateSearchResultConfig
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend
import com.yahoo.mobile.client.android.tripledots.model.hasConversation
import com.yahoo.mobile.client.android.tripledots.ui.InputPanelController
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.KeyboardPanel
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenStarted

class ChannelFragment : Fragment(),
    ImageSlideshowFragment.EventListener {

    companion object

    interface EventListener {
        fun onChannelUpdated(channel: TDSChannel)
    }

    var requestKeyPrefix: String = ""
    private lateinit var channelId: String
    private lateinit var spec: TDSChannelTabUiSpec
    private lateinit var errorHandlerFactory: TDSErrorHandlerFactory
    private lateinit var viewModel: ChannelViewModel

    /**
     * The binding lambdas are evaluated only when the controller calls them, so the binding is not
     * touched while the field initializer runs.
     */
    val inputPanelController: InputPanelController = InputPanelController(
        channelFragment = this@ChannelFragment,
        inputPanelPlaceHolder = { binding.tdsInputPanelPlaceHolder },
        outsideContainer = { binding.channelLayoutRoot },
        onInputPanelHeightChanged = ::onInputPanelHeightChanged,
        onBuyingPanelHeightChanged = ::onBuyingPanelHeightChanged,
        onToTopPanelHeightChanged = ::onToTopPanelHeightChanged,
        onBizConnectPanelHeightChanged = {},
        onKeyboardPanelStatusChanged = ::onKeyboardPanelStatusChanged
    )

    private lateinit var channelDelegate: TDSChannelDelegate
    private lateinit var bubbleListAdapter: MessageBubbleListAdapter
    private lateinit var bizConnectAdapter: BizConnectMessageBubbleAdapter
    private var hasAutoQnaHeader = false

    fun launchPendingBubblePagerFragment() {
        val pendingBubblePagerFragment = PendingBubblePagerFragment()
        pendingBubblePagerFragment.arguments = PendingBubblePagerFragment.FragmentArgs::class.java.newInstance().apply {
            this.channelId = this@ChannelFragment.channelId
            this.spec = this@ChannelFragment.spec
            this.requestKey = requestKeyPrefix
        }.bundle
        pendingBubblePagerFragment.setChannelDelegate(channelDelegate)
        pendingBubblePagerFragment.setErrorHandlerFactory(errorHandlerFactory)
        pendingBubblePagerFragment.setMessageExtraDataSource(viewModel.extraDataSource)
        this.bubbleEditorRegistry = bubbleEditorRegistry
        findNavController().push(pendingBubblePagerFragment) {}
    }

    private fun loadPermanentMenu() {
        launchWhenStarted(lifecycle) {
            runCatching {
                val channel = viewModel.channel.value
                // Reset before every load, so an earlier result never carries over to a new
                // attempt.
                hasAutoQnaHeader = false
                if (channel == null) {
                    // With no channel loaded yet, the default config is shown instead of a custom
                    // menu.
                    useDefaultConfig()
                    return@launchWhenStarted
                }

                // This is computed before the async request, so the callback uses the conversation
                // state from when the request was made.
                val isEmptyConversation = !hasConversation(channel)

                val peerId = getPeerUserId()
                // With no peer user id, nothing is fetched and the permanent menu is left as it
                // is.
                if (peerId.isNullOrEmpty()) {
                    return@launchWhenStarted
                }

                val messages = fetchQnaAndWelcome(peerId)
                channelDelegate.getCustomPermanentMenu(
                    channel,
                    messages,
                    TDSCallback {
                        binding.tdsChannelPermanentMenu.setCustomPermanentMenu(
                            menuItems = it?.data ?: emptyList(),
                            isEmptyConversation = isEmptyConversation
                        )
                    }
                )
            }.onFailure {
                // Any exception thrown above, including from the fetch or the delegate call, falls
                // back to the default config.
                useDefaultConfig()
            }
        }
    }

    private fun loadScheduleMessageCount() {
        // Observing with viewLifecycleOwner ends updates when the view is destroyed, so this must
        // be called while the view exists.
        viewModel.getScheduleMessagesCount().observe(viewLifecycleOwner) {
            updateScheduleMessageCount(it)
        }
    }

    fun navigateSearchResult(config: NavigateSearchResultConfig) {
        searchResultNavigationViewModel.setup(config)
        searchResultNavigationViewModel.getSearchPosition(config.msgId).observe(viewLifecycleOwner) { (msgIndex, keywordCntInMsg) ->
            inputPanelController.apply {
                setSearchResult(msgIndex, keywordCntInMsg)
                setKeyboardStatus(KeyboardPanel.Status.SEARCH)
            }
            bubbleListAdapter.notifyHighlightKeywordChanged(
                HighlightKeywordPayload(keyword = config.keyword, inboxActionType = config.msgType)
            )
            // The scroll comes after the highlight payload is sent, so the target message is shown
            // with its keyword marked.
            viewModel.scrollToMessage(config.msgId)
        }
    }

    private fun onAnnouncementLayoutChanged() {
        if (binding.tdsChannelAnnouncement.visibility == View.VISIBLE) {
            // measuredHeight is only current once the announcement is laid out and has no pending
            // layout request; otherwise the padding waits for the next layout pass.
            if (ViewCompat.isLaidOut(binding.tdsChannelAnnouncement) && !binding.tdsChannelAnnouncement.isLayoutRequested) {
                binding.tdsRvFragmentChannel.setPadding(0, binding.tdsChannelAnnouncement.measuredHeight, 0, 0)
            } else {
                binding.tdsChannelAnnouncement.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Remove this listener before applying the padding, so it fires only for
                        // the first layout after being added and repeated calls don't stack
                        // listeners.
                        view.removeOnLayoutChangeListener(this)
                        binding.tdsRvFragmentChannel.setPadding(0, binding.tdsChannelAnnouncement.measuredHeight, 0, 0)
                    }
                })
            }
        } else {
            // With the announcement hidden, the list keeps no top inset.
            binding.tdsRvFragmentChannel.setPadding(0, 0, 0, 0)
        }
    }

    private fun onBizConnectEntityUpdated(bizConnectEntity: TDSBizConnectEntity?) {
        // A null entity, or one that yields no bubble, leaves the current list and account info
        // unchanged.
        if (bizConnectEntity == null) {
            return
        }
        val bizConnectBubble = MessageBubble.createBizConnectBubble(bizConnectEntity)

        if (bizConnectBubble == null) {
            return
        }
        // The biz connect adapter always holds exactly one bubble.
        bizConnectAdapter.submitList(listOf(bizConnectBubble))
        with(binding) {
            tdsFragmentChannelAccountInfo.bindData(bizConnectEntity, spec)
        }
    }

    private fun onBizConnectFriendAdded(bizConnectFriend: TDSBizConnectFriend?) {
        // A null friend or an empty targetId keeps preview mode on.
        if (bizConnectFriend?.targetId.isNullOrEmpty()) {
            return
        }
        viewModel.enablePreviewMode(false)
    }

    private fun onChannelFeelingsUpdated(channelFeelings: List<ChannelFeeling>) {
        val feelingList = mutableListOf<FeelingPickerType.Feeling>()

        channelFeelings.forEach {
            // Feelings with no picker mapping are dropped.
            val feelingItem = FeelingPickerType.convertByFeeling(it)
            if (feelingItem != null) {
                feelingList.add(feelingItem)
            }
        }

        val adapter = binding.tdsRvFragmentChannel.adapter
        // Any other adapter type leaves the emoji list unchanged.
        when (adapter) {
            is BizConnectMessageBubbleAdapter -> adapter.updateEmojiList(feelingList)
            is MessageBubbleListAdapter -> adapter.updateEmojiList(feelingList)
        }
    }

}
