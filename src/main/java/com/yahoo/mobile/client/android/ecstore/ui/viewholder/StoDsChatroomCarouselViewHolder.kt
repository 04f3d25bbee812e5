/*
 * Shows a chat channel carousel with a broadcast unread badge. setup must run before bindTo: it
 * takes the current view lifecycle owner, stores the outside listener, builds the carousel config
 * around an inner listener that forwards every event to it, and starts observing unread info.
 * bindTo refreshes the carousel only when the request id changes. It updates the badge and logs
 * display tracking on every call. The inner listener keeps the last loaded channels for click
 * tracking and hides the carousel's own title after each load.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.chat.StoChatErrorHandlerFactory
import com.yahoo.mobile.client.android.ecstore.chat.StoChatroomCarouselConfigFactory
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsChatroomCarouselBinding
import com.yahoo.mobile.client.android.ecstore.tracking.StoDsChatroomCarouselTracker
import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChatUnreadInfo
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.listener.TDSChatroomCarouselViewListener
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.model.TDSRecommendedChannel
import kotlinx.coroutines.ObsoleteCoroutinesApi

internal class StoDsChatroomCarouselViewHolder(
    private val binding: StoItemDsChatroomCarouselBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemDsChatroomCarouselBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    /**
     * Stays null until setup succeeds, so events that arrive earlier are dropped by the safe
     * calls.
     */
    private var delegateCallback: TDSChatroomCarouselViewListener? = null
    /**
     * Starts at 0, so a first bindTo with id 0 skips the refresh, while any other id triggers one.
     */
    private var currentRequestId: Long = 0
    private val tracker = StoDsChatroomCarouselTracker()

    /**
     * Passed into the carousel config, so the holder can track and adjust the view before each
     * event reaches delegateCallback.
     */
    private val chatroomCarouselViewCallback = object : TDSChatroomCarouselViewListener {

        // Holds the last list from onDataLoaded for the click tracker. It is still null if a click
        // comes before any load.
        private var loadedChannels: List<TDSChannel>? = null

        override fun onChannelClicked(channel: TDSChannel, state: TDSLaunchState?) {
            delegateCallback?.onChannelClicked(channel, state)
            tracker.logClickOnChannel(channel, loadedChannels)
        }

        override fun onDataLoaded(channels: List<TDSChannel>) {
            loadedChannels = channels
            // The carousel's title view can only be looked up once content has loaded. If
            // findViewById finds nothing, the null result is skipped.
            hideDuplicateTitle()
            delegateCallback?.onDataLoaded(channels)
        }

        override fun onHeaderClicked(state: TDSLaunchState?) {
            delegateCallback?.onHeaderClicked(state)
        }

        override fun onHeaderShown(view: View) {
            delegateCallback?.onHeaderShown(view)
        }

        override fun onRecommendationClicked(channel: TDSRecommendedChannel) {
            delegateCallback?.onRecommendationClicked(channel)
        }
    }

    private fun hideDuplicateTitle() {
        binding.chatroomCarousel.findViewById<TextView>(R.id.tds_tv_chatroom_carousel_view_title)?.apply { isVisible = false }
    }

    private fun updateUnreadInfo(info: ECSuperChatUnreadInfo?) {
        binding.unreadCount.run {
            // With null info the badge is hidden and its text uses 0. A map without a BROADCAST
            // entry also falls back to 0.
            isVisible = info != null
            text = string(
                R.string.sto_chatroom_total_unread_count,
                info?.unreadMap?.get(TDSChannelType.BROADCAST) ?: 0
            )
        }
    }

    @ObsoleteCoroutinesApi
    fun setup(
        viewLifecycleOwnerLiveData: LiveData<LifecycleOwner>,
        listener: TDSChatroomCarouselViewListener
    ): StoDsChatroomCarouselViewHolder {
        // If no view lifecycle owner exists yet, setup returns without wiring anything and
        // delegateCallback stays null.
        val owner = viewLifecycleOwnerLiveData.value ?: return this

        delegateCallback = listener

        val config = StoChatroomCarouselConfigFactory().create(
            owner.lifecycleScope,
            chatroomCarouselViewCallback,
        )
        binding.chatroomCarousel.setup(
            lifecycleOwner = owner,
            carouselConfig = config,
            errorHandler = StoChatErrorHandlerFactory().create()
        )
        // Observed values go through updateUnreadInfo, the same path bindTo uses.
        StoChatUtils.observeUnreadInfo(owner) { info ->
            updateUnreadInfo(info)
        }
        // Returning the holder lets callers chain setup right after construction.
        return this
    }

    fun bindTo(currentRequestId: Long) {
        // Binding with ids 5, 5 and 6 refreshes only on the first and third calls, because the
        // stored id is updated after each refresh.
        if (this.currentRequestId != currentRequestId) {
            binding.chatroomCarousel.refreshData(TDSChannelListFilter.DEFAULT)
            this.currentRequestId = currentRequestId
        }

        // Unlike the refresh, the badge update and the display log run on every bind.
        updateUnreadInfo(StoChatUtils.getUnreadCountInfo())
        tracker.logDisplayChannels()
    }
}
