package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.BizConnectMessageBubbleAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.MessageBubbleListAdapter
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.layoutmanager.ChannelLayoutManager
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.SearchResultNavigationViewModel
import com.yahoo.mobile.client.android.tripledots.holder.VideoBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.listener.ProgressCallback
import com.yahoo.mobile.client.android.tripledots.manager.AutoPlayManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentUnsupported
import com.yahoo.mobile.client.android.tripledots.tracking.ChannelTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TrackLinkName
import com.yahoo.mobile.client.android.tripledots.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext

class ChannelFragment : Fragment(), ImageSlideshowFragment.EventListener {

    private var autoPlayManager: AutoPlayManager? = null

    private lateinit var bizConnectAdapter: BizConnectMessageBubbleAdapter

    private lateinit var bubbleListAdapter: MessageBubbleListAdapter

    private lateinit var channelDelegate: TDSChannelDelegate

    private lateinit var footerAdapter: BizConnectMessageBubbleAdapter

    private lateinit var layoutManager: LinearLayoutManager

    private var referralUrl: String? = null

    private lateinit var spec: TDSChannelTabUiSpec

    private lateinit var viewModel: ChannelViewModel

    /**
     * Lazy, so the first access must come after the fragment is attached to a parent fragment, or
     * requireParentFragment() throws.
     */
    private val searchResultNavigationViewModel: SearchResultNavigationViewModel by lazy {
        val owner = requireParentFragment()
        // When search focus is shareable, the view model lives in the activity's store so sibling
        // fragments share one instance; otherwise it is scoped to the parent fragment.
        val storeOwner = if (TDSEnvironment.config.isMessageSearchFocusShareable) {
            requireActivity()
        } else {
            owner
        }
        owner.createViewModel<SearchResultNavigationViewModel>(
                storeOwner = storeOwner
        )
    }

    private val tracker: ChannelTracker = ChannelTracker.create()

    private fun handleAddFriendClicked() {
        with(UserProfileRegistry) {
            when {
                !isLoggedIn -> channelDelegate.onLoginRequired()
                isViewAsBizConnect -> {
                    TDSEnvironment.showToast(
                            type = TDSToastType.NORMAL,
                            message = R.string.tds_channel_list_biz_connect_b2b_add_friend_reject.string,
                            view as ViewGroup
                    )
                }
                else -> viewModel.addBizConnectFriend(referralUrl)
            }
        }
        // Logged on every click, including when login is required or the add is rejected; missing
        // entity fields are sent as empty strings.
        tracker.logAddFriendClick(
                linkName = TrackLinkName.AddFriend.i13nValue,
                categories = viewModel.bizConnectEntity.value?.categories.orEmpty(),
                entryPoint = viewModel.bizConnectEntity.value?.alias.orEmpty(),
                channelId = viewModel.bizConnectEntity.value?.id.orEmpty()
        )
    }

    private suspend fun handleMessage(
            messages: List<TDSMessage>,
            progressCallback: ProgressCallback<Unit>? = null
    ): List<TDSMessage> {
        // Each message is rebuilt from its content, with null content treated as unsupported; only
        // group, event, reply and linked fields are copied over, and everything else comes from
        // createMessage().
        return viewModel.handleMediaMessageIfRequired(
                messages,
                progressCallback
        ).map { message ->
            (message.content ?: TDSMessageContentUnsupported()).createMessage().copy(
                    group = message.group,
                    event = message.event,
                    replyMsgId = message.replyMsgId,
                    linkedChannelId = message.linkedChannelId,
                    linkedMsgId = message.linkedMsgId
            )
        }
    }

    private fun initRecyclerView() {
        // Adapters are created once and reused when the view is recreated.
        val bubbleListAdapter = if (!::bubbleListAdapter.isInitialized) {
            MessageBubbleListAdapter(
                    viewLifecycleOwnerLiveData,
                    viewModel.channelCache,
                    channelDelegate,
                    onAdapterEvent,
                    spec
            ).also { this.bubbleListAdapter = it }
        } else {
            this.bubbleListAdapter
        }
        val bizConnectAdapter = if (!::bizConnectAdapter.isInitialized) {
            BizConnectMessageBubbleAdapter(
                    onAdapterEvent,
                    viewModel.channelCache,
                    spec
            ).also { this.bizConnectAdapter = it }
        } else {
            this.bizConnectAdapter
        }
        // The footer is the same instance as bizConnectAdapter, not a separate adapter.
        footerAdapter = bizConnectAdapter

        val tdsRvFragmentChannel = binding.tdsRvFragmentChannel

        with(tdsRvFragmentChannel) {
            // Inside with(), the bare layoutManager is the RecyclerView's property, so the
            // fragment field has to be qualified to keep a reference.
            layoutManager = ChannelLayoutManager(requireContext()).also {
                this@ChannelFragment.layoutManager = it
            }.apply {
                stackFromEnd = spec.stackFromEnd
            }
            // Preview mode puts the biz-connect footer after the message list, and only in that
            // mode.
            adapter = if (viewModel.isPreviewMode) {
                ConcatAdapter(bubbleListAdapter, footerAdapter)
            } else {
                bubbleListAdapter
            }
            setMessageRecyclerview(this)
            addItemDecoration(LinearItemDecoration(
                    this.context,
                    dimenRes = R.dimen.tds_common_space_12,
                    orientation = RecyclerView.VERTICAL,
                    spanCount = 1
            ))
            addOnItemTouchListener(onItemTouchListener)
            addOnScrollListener(thresholdScrollListener)
            addOnScrollListener(preloadTrigger)
            if (viewModel.isPreviewMode) {
                // Show the account bar while scrolling.
                removeOnScrollListener(accountInfoShowListener)
                addOnScrollListener(accountInfoShowListener)
            } else {
                // Scroll-to-top button visibility.
                addOnScrollListener(scrollToTopVisibilityListener)
            }
            // Bound to the view lifecycle so the helper follows this view, not the longer-lived
            // fragment.
            viewModel.autoScrollHelper.attachRecyclerView(viewLifecycleOwner, this)
        }

        // Without a video component there is no auto-play manager and no video bubble click
        // handler, and autoPlayManager keeps its previous value.
        TDSEnvironment.config.videoComponent?.let { videoComponent ->
            val shouldAutoPlay = if (Constants.isFunctionalTest) {
                PreferenceUtils::isVideoAutoPlayEnabled
            } else {
                TDSEnvironment.config.behaviorDelegate::shouldAutoPlayVideo
            }
            // Uses the view lifecycle, so playback follows the view being created and destroyed.
            autoPlayManager = AutoPlayManager(
                    themedContext = getThemedContext(this),
                    lifecycle = viewLifecycleOwner.lifecycle,
                    videoComponent = videoComponent,
                    recyclerView = tdsRvFragmentChannel,
                    adapter = bubbleListAdapter,
                    shouldPlay = shouldAutoPlay
            )
            bubbleListAdapter.eventHub {
                setOnClickListener(
                        VideoBubbleViewHolder::class.java,
                        onVideoBubbleClicked
                )
            }
        }
    }

    interface EventListener {
        /**
         * Notify [ChannelFragment] owner for its latest tab info.
         */
        fun onChannelUpdated(channel: TDSChannel)
    }
}
