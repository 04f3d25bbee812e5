/*
 * A horizontal carousel of business-connect summary cards that loads, shows and reacts to its
 * items. `setup` must run before `load` or `refresh`, because it creates the data source, adapter
 * and lifecycle owner that they use. The data source's LiveData drives the adapter's list and the
 * loading overlay. Card clicks are routed through the adapter's event hub to the listener and
 * logged as tracking events. The data source calls back into the view through the friend-status
 * and toast handlers, and user-profile changes re-run the data source's setup and refresh.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.childOf
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.BizConnectSummaryAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.TDSBizConnectSummaryItem
import com.yahoo.mobile.client.android.tripledots.adapter.payload.UpdateFriendStatusPayload
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewBizConnectSummaryBinding
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.BizConnectSummaryDataSource
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectSummaryBriefViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectSummaryLastMessageViewHolder
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TrackEventName
import com.yahoo.mobile.client.android.tripledots.tracking.TrackLinkName
import com.yahoo.mobile.client.android.tripledots.tracking.TrackModule
import com.yahoo.mobile.client.android.tripledots.tracking.TrackSection
import com.yahoo.mobile.client.android.tripledots.tracking.createEvent
import kotlinx.coroutines.launch

class TDSBizConnectSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context.withTdsStyle(), attrs, defStyleAttr) {

    companion object {
        private const val TAG = "TDSBizConnectSummaryView"
    }

    /**
     * Inflating with `this` as parent attaches the layout straight into this ConstraintLayout.
     */
    private val binding = TdsViewBizConnectSummaryBinding.inflate(LayoutInflater.from(this.context), this)
    /**
     * The lateinit fields below stay unset until `setup`; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataSource : BizConnectSummaryDataSource
    private lateinit var adapter: BizConnectSummaryAdapter
    private lateinit var lifecycleOwner : LifecycleOwner
    private lateinit var errorHandler : TDSErrorHandler
    private var listener : TDSBizConnectSummaryViewListener? = null
    /**
     * Passed to every toast as its host view; it may stay null.
     */
    private var parent: ViewGroup? = null
    /**
     * Cached so a second `setup` reuses the view, because a ViewStub can be inflated only once and
     * a second `inflate()` throws.
     */
    private var loadingView: View? = null

    /**
     * The list scrolls horizontally, with spacing from `tds_common_space_8` added by the item
     * decoration.
     */
    init {
        binding.tdsRvBizConnectSummaryView.apply {
            addItemDecoration(
                LinearItemDecoration(context, R.dimen.tds_common_space_8, spaceMode = LinearItemDecoration.SHOW_SPACE_MIDDLE, orientation = RecyclerView.HORIZONTAL))
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    /**
     * Can be called more than once: the lifecycle owner and data source are kept from the first
     * call, while the adapter, click hooks and LiveData observers are made again on each call.
     */
    fun setup(
        errorHandler: TDSErrorHandler,
        lifecycleOwnerFromCaller: LifecycleOwner? = null,
        listener: TDSBizConnectSummaryViewListener,
        parent: ViewGroup? = null
    ) {
        this.listener = listener
        this.errorHandler = errorHandler
        this.parent = parent
        // Prefers the view-tree owner and falls back to the caller's; with neither, `error` throws
        // IllegalStateException.
        if (!::lifecycleOwner.isInitialized) {
            lifecycleOwner = this.findViewTreeLifecycleOwner() ?: (lifecycleOwnerFromCaller
                ?: error("failed to initialize lifecycleOwner"))
        }


        // The profile observer re-runs the data source's setup and refresh when a registered user
        // appears.
        UserProfileRegistry.observeUserProfile(lifecycleOwner, onUserProfileChanged)
        // Created once so its loaded state survives repeated `setup`. The handler properties it
        // receives are initialized at construction, so they are non-null here.
        if (!::dataSource.isInitialized) {
            dataSource = BizConnectSummaryDataSource(lifecycleOwner, errorHandler, showToastHandler, updateFriendStatusHandler)
            dataSource.setup()
        }
        // Click hooks cover the brief holder itself and any child view of the last-message holder.
        adapter = BizConnectSummaryAdapter(lifecycleOwner.lifecycleScope)
        binding.tdsRvBizConnectSummaryView.adapter = adapter
        adapter.eventHub {
            setOnClickListener(BizConnectSummaryBriefViewHolder::class.java, onCarouselItemClicked)
            setOnClickListener(
                childOf(BizConnectSummaryLastMessageViewHolder::class.java),
                onCarouselItemClicked
            )
        }


        // `listener.onDataLoaded` runs only after the list diff is committed, and it uses this
        // call's listener argument rather than the field.
        dataSource.bizConnectSummaryItems.observe(lifecycleOwner) { value ->
            adapter.submitList(value) { listener.onDataLoaded(value)}
        }
        val loadingViewStub = loadingView
            ?: binding.tdsBizConnectSummaryLoadingViewStub.inflate().also { loadingView = it }
        // Hidden until `isLoading` emits.
        loadingViewStub.isVisible = false

        dataSource.isLoading.observe(lifecycleOwner) {
            loadingViewStub.isVisible = it
        }

    }

    /**
     * Needs a prior `setup`, since `dataSource` is lateinit.
     */
    fun load(alias : String) {
        dataSource.loadData(alias)
    }

    /**
     * Replaces `lifecycleOwner` with the view-tree owner and throws if none exists. The data
     * source keeps the owner it was built with. A display event is sent on each attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleOwner = this.findViewTreeLifecycleOwner()?: error("failed to find lifecycleOwner from this view")
        logBcSummaryDisplay()
    }

    fun refresh() {
        dataSource.refresh()
    }

    /**
     * Items missing the data needed to open a channel are silently ignored. Missing alias or
     * entity id values are sent as empty strings.
     */
    private val onCarouselItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            when (val holder = event.holder) {
                is BizConnectSummaryBriefViewHolder -> {
                    val brief =
                        (holder.getConfiguration().data as? TDSBizConnectSummaryItem.Brief) ?: return
                    val entity = brief.entity ?: return
                    val alias = entity.alias
                    val channelId = entity.imChannelId ?: return
                    val channel =
                        TDSChannel(id = channelId, type = TDSChannelType.BROADCAST)
                    // On a brief card, the add-friend button means "view story" when it is already
                    // selected and "add friend" otherwise. Any other view on the card counts as a
                    // card click.
                    if (event.view.id == R.id.tds_btn_add_friend) {
                        if (holder.isButtonSelected) {
                            listener?.onChannelClicked(
                                channel,
                                TDSLaunchState.exportState(),
                                brief,
                                hashMapOf(
                                    "alias" to (alias ?: ""),
                                    "target" to TrackLinkName.ViewStory.i13nValue
                                )
                            )
                            logBcSummaryClick(TrackLinkName.ViewStory.i13nValue,
                                entity.alias ?: "", entity.id ?: "")
                        } else {
                            // With a null entity id, the handler returns here, so neither the
                            // listener call nor the tracking event happens.
                            addBizConnectFriend(entity.id ?: return)
                            listener?.onAddFriendClicked(
                                channel,
                                brief,
                                hashMapOf(
                                    "alias" to (alias ?: ""),
                                    "target" to TrackLinkName.AddFriend.i13nValue
                                )
                            )
                            logBcSummaryClick(TrackLinkName.AddFriend.i13nValue, entity.alias ?: "", entity.id ?: "")
                        }
                    } else {
                        listener?.onChannelClicked(
                            channel,
                            TDSLaunchState.exportState(),
                            brief,
                            hashMapOf(
                                "alias" to (alias ?: ""),
                                "target" to TrackLinkName.Card.i13nValue
                            )
                        )
                        logBcSummaryClick(TrackLinkName.Card.i13nValue, entity.alias ?: "", entity.id ?: "")
                    }
                }
                is BizConnectSummaryLastMessageViewHolder -> {
                    // A last-message card opens its message's channel and needs that message's
                    // channel id.
                    val message = (holder.getConfiguration().data as? TDSBizConnectSummaryItem.LastMessage)?: return
                    val channelId = message.message?.channelId ?: return
                    val alias = message.aliasId
                    val entityId = message.entityId
                    val channel =  TDSChannel(id = channelId, type = TDSChannelType.BROADCAST)
                    listener?.onChannelClicked(
                        channel,
                        TDSLaunchState.exportState(),
                        message,
                        hashMapOf("alias" to (alias ?: ""), "target" to TrackLinkName.Card.i13nValue)
                    )
                    logBcSummaryClick(TrackLinkName.Card.i13nValue, alias ?: "", entityId ?: "")
                }
            }
        }
    }

    /**
     * `elm` carries the click target, `pl1` the alias and `pl2` the entity id.
     */
    private fun logBcSummaryClick(elm : String, aliasId: String, entityId : String) {
        TrackEventName.BizConnectSummaryClick.createEvent()
            .withPSec(TrackSection.ShareComponent.i13nValue)
            .withSec(TrackModule.StoryCard.i13nValue)
            .withElm(elm)
            .withPl1(aliasId)
            .withPl2(entityId)
            .send()
    }

    /**
     * Sent from `onAttachedToWindow`, so it fires once per attach.
     */
    private fun logBcSummaryDisplay() {
        TrackEventName.BizConnectSummaryDisplay.createEvent()
            .withPSec(TrackSection.ShareComponent.i13nValue)
            .withSec(TrackModule.StoryCard.i13nValue)
            .send()
    }

    /**
     * Events with a null profile or no `registerId` are ignored. Before `setup` has made the data
     * source, nothing is refreshed.
     */
    private val onUserProfileChanged = Observer<TDSUserProfile> {
        if (it == null || it.registerId == null) {
            return@Observer
        } else {
            TDSLog.i(TAG, "onUserProfileChanged: registerId=${it.registerId}")
            if (::dataSource.isInitialized) {
                dataSource.setup()
                dataSource.refresh()
            }
        }
    }
    /**
     * Finds the first Brief whose entity id matches and redraws only that row via a payload. For
     * example, with list [LastMessage, Brief(a), Brief(b)] and entityId "b", the index is 2, so
     * row 2 gets `isFriend = friendAdded`. With no match, `indexOfFirst` gives -1 and nothing
     * happens.
     */
    private val updateFriendStatusHandler = fun(friendAdded : Boolean, entityId: String) {
        val adapterData = adapter.currentList
        val updateIndex = adapterData.indexOfFirst {
            if (it is TDSBizConnectSummaryItem.Brief && it.entity?.id == entityId) {
                return@indexOfFirst true
            }
            return@indexOfFirst false
        }
        if (updateIndex != -1) {
            adapter.notifyItemChanged(updateIndex, UpdateFriendStatusPayload(isFriend = friendAdded))
        }
    }

    /**
     * A null message counts as length 0, so only non-empty messages show a toast, which makes the
     * `!!` below reachable only with a non-null message.
     */
    private val showToastHandler = fun (msg: String?, type : TDSToastType) {
        if (msg?. length ?: 0 > 0) {
            TDSEnvironment.showToast(type, msg!!, parent)
        }
    }

    /**
     * The B2B info toast does not stop the flow: a logged-in user still gets the add request. That
     * request runs in the lifecycle scope, so it is cancelled when the owner is destroyed.
     * Logged-out users are handed to the listener to log in.
     */
    private fun addBizConnectFriend(entityId : String) {
        if (UserProfileRegistry.isViewAsBizConnect()) {
            TDSEnvironment.showToast(TDSToastType.NORMAL, string(R.string.tds_channel_message_order_b2b_info), parent)
        }
        if (UserProfileRegistry.isYahooLoggedIn()) {
            lifecycleOwner.lifecycleScope.launch{
                dataSource.addBizConnectFriend(entityId)
            }
        } else {
            listener?.onLoginRequired()
        }
    }
}
