/*
 * Shows a live-stream chat as a vertical layout with three parts: a scrolling message list, a
 * "latest message" hint and a sticky banner at the top. Messages reach the private adapter through
 * appendMessage, setLiveMessages and the won-bid and remind-favorite helpers. The adapter always
 * puts one fixed head row at position 0 and shifts every message by headCount. The top banner runs
 * as a chain of animators: progressTopStickyMessage starts a slide-in, and the slide's end
 * listener advances an index into a shared list. It calls onBindTopStickyMessage until the queue
 * runs out, then holds the banner and may start a long delayed fade. Text colors are kept in the
 * companion object, filled in init and read by the static formatter.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.ScaleDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveMessageOutputLayoutBinding
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.listener.SimpleAnimatorListener
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.UrlValidateUtil
import com.yahoo.mobile.client.android.libs.ecmix.ui.span.OnUrlSpanClickListener
import com.yahoo.mobile.client.android.libs.ecmix.ui.span.UrlSpan
import com.yahoo.mobile.client.android.libs.ecmix.utils.parseUrls
import com.yahoo.mobile.client.android.libs.live.LiveStreamManager
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Custom LinearLayout that inflates its own layout in init and forwards most public setters to the
 * private MessageListAdapter.
 */
class LiveMessageOutputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Animation timings in milliseconds: the slide-in, the hold between queued banner messages,
     * the total life of the last banner and the fade-out.
     */
    companion object {
        private const val TRANSITION_DURATION: Long = 200
        private const val TOP_STICKY_EXIST_DURATION: Long = 700
        /**
         * Used only as a difference: the final fade's startDelay becomes 15000 - 700 = 14300 ms,
         * so together with the 700 ms hold the last banner stays about 15 s.
         */
        private const val LAST_TOP_STICKY_EXIST_DURATION: Long = 15000
        private const val DISAPPEAR_DURATION: Long = 400

        /**
         * Stored in the companion so the static getFormatMsg can read them. They are zero until
         * the first view's init resolves the color resources, and each new view writes them again.
         */
        private var resColorName = 0
        private var resColorContentMsg = 0
        private var resColorContentEnterRoom = 0

        /**
         * Builds the colored chat line from a message. The optional nickname and the content are
         * joined by a space, and two ForegroundColorSpans are set: one over the name part and one
         * over the rest. For example, a userMessage from "Amy" with content "hi" gives "Amy hi",
         * with the name color on 0..3 and the content color on 3..6.
         */
        private fun getFormatMsg(msg: LiveMessage?, listener: EventListener? = null): SpannableString {
            // A null message renders as the literal text "fail" with no spans.
            if (msg == null) {

                return SpannableString("fail")
            }
            // System and cancelled-bid lines carry no author, so name is empty and the name span
            // below covers zero characters.
            val name = when (msg.type) {
                "systemMessage",
                "cancelledPlaceBid" -> ""
                else -> msg.nickname ?: ""
            }
            // Only highestBid and the two system types can leave out the "name " prefix; every
            // other type always has it, even when name is empty.
            val content = when (msg.type) {
                "systemMessage",
                "cancelledPlaceBid" -> msg.content ?: ""
                "highestBid" -> if (name.isEmpty()) {
                    // A highestBid without a nickname uses the bare content, so the line does not
                    // start with a space.
                    msg.content ?: ""
                } else {
                    "$name ${msg.content}"
                }
                else -> "$name ${msg.content}"
            }

            // The name span is always set first. The type-specific span below either starts at
            // name.length or, for system types, covers the whole line in the enter-room color.
            val span = SpannableString(content).apply {
                setSpan(ForegroundColorSpan(resColorName), 0, name.length, 0)
            }

            // Picks the content color by type: the message color for user, host, addCart and
            // unknown types, and the enter-room color for bid, grab, follow, share and enter
            // events.
            when (msg.type) {
                "systemMessage",
                "cancelledPlaceBid" -> span.setSpan(
                    ForegroundColorSpan(resColorContentEnterRoom),
                    0,
                    content.length,
                    0
                )
                "hostMessage" -> {
                    // set hyper link.
                    val hyperLinks = content.parseUrls()
                    // Each URL found in a host message becomes clickable only if it fully matches
                    // WEB_URL and UrlValidateUtil accepts the parsed Uri. Every other URL stays
                    // plain colored text.
                    hyperLinks.forEach { url ->
                        url.takeIf { Patterns.WEB_URL.matcher(it).matches() }?.let { Uri.parse(it) }?.let {
                            if (UrlValidateUtil.isLegalLiveMessageLink(it)) {
                                // The span range comes from the first occurrence of the URL text
                                // in the final content, which includes the "name " prefix.
                                val start = content.indexOf(url)
                                val end = start + url.length
                                span.setSpan(
                                    UrlSpan(
                                        url,
                                        object : OnUrlSpanClickListener {
                                            override fun onUrlSpanClicked(url: String) {
                                                // Clicks go to the adapter's EventListener; with no
                                                // listener set, a click does nothing.
                                                listener?.onMessageUrlClicked(url)
                                            }
                                        }
                                    ),
                                    start,
                                    end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    }
                    // Added after the URL spans so the whole message body, links included, gets
                    // the content color from the end of the name.
                    span.setSpan(ForegroundColorSpan(resColorContentMsg), name.length, content.length, 0)
                }
                "userMessage",
                "addCart" -> span.setSpan(
                    ForegroundColorSpan(resColorContentMsg),
                    name.length,
                    content.length,
                    0
                )

                "placeBid",
                "grabListing",
                "favoriteHost",
                "shareLive",
                "highestBid",
                "enterRoom" -> span.setSpan(
                    ForegroundColorSpan(resColorContentEnterRoom),
                    name.length,
                    content.length,
                    0
                )
                else -> span.setSpan(ForegroundColorSpan(resColorContentMsg), name.length, content.length, 0)
            }
            return span
        }
    }

    /**
     * A single adapter instance owns the message list and keeps it for the whole life of this
     * view.
     */
    private val messageAdapter = MessageListAdapter()
    /**
     * Holds the caller's list itself (the cast does not copy it), so clearTopStickyMessages clears
     * the caller's list too.
     */
    private var topStickyMsgList: MutableList<LiveMessage>? = null
    private var topStickyTransitionAnimator: ObjectAnimator? = null
    /**
     * NowIndex is the banner entry being shown or about to be shown. EndIndex is the last valid
     * index and is refreshed from the list size on every progressTopStickyMessage call.
     */
    private var topStickyMsgQueueNowIndex: Int = 0
    private var topStickyMsgQueueEndIndex: Int = 0
    /**
     * False while a highestBid or wonBid banner is pinned, which keeps the final fade from running
     * until clearBidTopStickyMessage.
     */
    private var shouldTopStickyDisappear: Boolean = false
    /**
     * Busy flag, true from the slide-in start until the final hold ends. While it is set,
     * progressTopStickyMessage only updates EndIndex and returns.
     */
    private var isAnimTopStickyMsg: Boolean = false
    /**
     * Final fade-out animator (alpha 1 to 0). It is created on the first banner and reused, and
     * its startDelay switches between 14300 ms and 0.
     */
    private var lastTopStickyDisappearAnimator: Animator? = null
    /**
     * One 16dp size shared by all four banner icons.
     */
    private val topStickyMsgCartIconSize by lazy {
        16.dp
    }
    /**
     * ScaleDrawable.drawable returns the wrapped icon. Its bounds are set to a 16dp square because
     * setCompoundDrawables draws a drawable at its own bounds.
     */
    private val topStickyMsgCartIconDrawable by lazy {
        R.drawable.auc_vt_ic_cart_dark.drawable()
        .let { iconDrawable ->
            ScaleDrawable(iconDrawable, Gravity.CENTER, topStickyMsgCartIconSize, topStickyMsgCartIconSize).drawable.apply {
                this?.setBounds(0, 0, topStickyMsgCartIconSize.toInt(), topStickyMsgCartIconSize.toInt())
            }
        }
    }
    /**
     * Same sizing as the cart icon, with the icon tinted to the dark main palette color first.
     */
    private val topStickyMsgAnnouncementIconDrawable by lazy {
        R.drawable.auc_vt_ic_live_msg_announcement.drawable()
            .apply { setTint(R.color.auc_palette_main_dark.color()) }
            .let { iconDrawable ->
                ScaleDrawable(iconDrawable, Gravity.CENTER, topStickyMsgCartIconSize, topStickyMsgCartIconSize).drawable.apply {
                    this?.setBounds(0, 0, topStickyMsgCartIconSize.toInt(), topStickyMsgCartIconSize.toInt())
                }
            }
    }
    private val topStickyMsgFollowIconDrawable by lazy {
        R.drawable.auc_vt_ic_live_msg_follow.drawable()
            .apply { setTint(R.color.auc_palette_main_dark.color()) }
            .let { iconDrawable ->
            ScaleDrawable(iconDrawable, Gravity.CENTER, topStickyMsgCartIconSize, topStickyMsgCartIconSize).drawable.apply {
                this?.setBounds(0, 0, topStickyMsgCartIconSize.toInt(), topStickyMsgCartIconSize.toInt())
            }
        }
    }
    private val topStickyMsgHammerIconDrawable by lazy {
        R.drawable.auc_icon_hammer.drawable()
            .apply { setTint(R.color.auc_palette_main_dark.color()) }
            .let { iconDrawable ->
            ScaleDrawable(iconDrawable, Gravity.CENTER, topStickyMsgCartIconSize, topStickyMsgCartIconSize).drawable.apply {
                this?.setBounds(0, 0, topStickyMsgCartIconSize.toInt(), topStickyMsgCartIconSize.toInt())
            }
        }
    }
    /**
     * End listener of the slide-in animator and the heart of the banner queue. Each finished slide
     * moves to the next entry until the index passes EndIndex.
     */
    private val mAfterTransitionAnimListener = object : SimpleAnimatorListener() {
        override fun onAnimationStart(animation: Animator) {
            // The banner is made visible when the first slide starts, since it may have been faded
            // or hidden before.
            topStickyMsgLl.visibility = View.VISIBLE
            isAnimTopStickyMsg = true
        }

        override fun onAnimationEnd(animation: Animator) {
            // Advances first, so the check asks whether another queued message remains. For
            // example, with entries 0..2 queued, the index goes 1 and 2 (rebinding each) and then
            // 3, which ends the chain.
            topStickyMsgQueueNowIndex ++
            if (topStickyMsgQueueNowIndex <= topStickyMsgQueueEndIndex) {
                onBindTopStickyMessage()
            } else {
                // An alpha 1-to-1 animator changes nothing and only serves as a 700 ms timer
                // before the busy flag clears.
                ObjectAnimator.ofFloat(topStickyMsgLl, View.ALPHA, 1f, 1f).apply {
                    duration = TOP_STICKY_EXIST_DURATION
                    addListener(object : SimpleAnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            isAnimTopStickyMsg = false
                            // Only non-bid banners start their delayed final fade here. Bid
                            // banners wait for clearBidTopStickyMessage.
                            if (shouldTopStickyDisappear) {
                                lastTopStickyDisappearAnimator?.start()
                            }
                        }
                    })
                }.start()
            }
        }
    }

    /**
     * Moves the banner to the entry at the current index: hold 700 ms, fade to 0.1 alpha over 400
     * ms, swap the text, reset alpha and replay the slide-in. The slide's end listener then
     * advances the index again.
     */
    private fun onBindTopStickyMessage() {
        // Cancels a pending final fade so it cannot fade the banner while the next entry is shown.
        lastTopStickyDisappearAnimator?.cancel()

        val disappearAnim = ObjectAnimator.ofFloat(topStickyMsgLl, View.ALPHA, 1f, 0.1f).apply {
            duration = DISAPPEAR_DURATION
            interpolator = DecelerateInterpolator()
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationStart(animation: Animator) {
                    isAnimTopStickyMsg = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Reads the index already advanced by the transition listener, so the swapped
                    // text is the next queued message.
                    setTopStickyMsg(topStickyMsgList?.get(topStickyMsgQueueNowIndex))
                    // Brings the banner back from 0.1 to fully opaque before the slide-in replays.
                    topStickyMsgLl.alpha = 1f
                    topStickyTransitionAnimator?.start()
                }
            })
        }
        // Hold timer (alpha 1 to 1) that lets the current entry stay readable before the fade
        // starts.
        ObjectAnimator.ofFloat(topStickyMsgLl, View.ALPHA, 1f, 1f).apply {
            duration = TOP_STICKY_EXIST_DURATION
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    disappearAnim.start()
                }
            })
        }.start()
    }

    /**
     * Callbacks raised by message rows: a long press on a chat line and a click on an accepted
     * link in a host message.
     */
    interface EventListener {
        fun onMessageLongClicked(liveMessage: LiveMessage)
        fun onMessageUrlClicked(url: String)
    }

    /**
     * A null entry leaves the banner as it is. System messages hide the nickname view, and the
     * nickname view also carries the type icon set in progressTopStickyMessage.
     */
    private fun setTopStickyMsg(liveMsg: LiveMessage?) {
        if (liveMsg == null) {
            return
        }
        if ("systemMessage" == liveMsg.type) {
            topStickyMsgNicknameTv.visibility = View.GONE
        } else {
            topStickyMsgNicknameTv.text = liveMsg.nickname
            topStickyMsgNicknameTv.visibility = View.VISIBLE
        }
        topStickyMsgContentTv.text = liveMsg.content
    }

    /**
     * Read by the head row only when it is bound, so it affects the system-specifications text the
     * next time position 0 binds.
     */
    fun setViewRole(role: LiveStreamManager.ViewerRole) {
        messageAdapter.viewerRole = role
    }

    /**
     * Called before the message is appended, so isAtBottom reflects the list before the insert.
     * The hint shows the newest user or host text only when the reader has scrolled up.
     */
    private fun showNewMessageComingHintIfNecessary(liveMessage: LiveMessage) {
        if ("userMessage" == liveMessage.type
            || "hostMessage" == liveMessage.type
        ) {
            latestUserMsgTv.text = liveMessage.content
            latestUserMsgTv.visibility = if (messageAdapter.isAtBottom()) View.GONE else View.VISIBLE
        }
    }

    /**
     * When scrolling stops, the hint is hidden if the last item is fully visible and shown
     * otherwise. Layout managers other than LinearLayoutManager are ignored.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    recyclerView.layoutManager?.let {
                        if (it !is LinearLayoutManager) {
                            return
                        }
                        // The adapter's itemCount includes the head row, so lastPosition is the
                        // adapter position of the newest message.
                        val lastPosition = messageAdapter.itemCount - 1
                        val lastVisiblePosition = it.findLastCompletelyVisibleItemPosition()
                        latestUserMsgTv.visibility = if (lastVisiblePosition == lastPosition) View.GONE else View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * These getters read the binding on every access, so they are only usable after init has
     * assigned it.
     */
    private val latestUserMsgTv: TextView
        get() {
            return binding.tvLatestUserMsg
        }

    private val topStickyMsgNicknameTv: AppCompatTextView
        get() {
            return binding.tvTopMsgNickname
        }

    private val topStickyMsgContentTv: TextView
        get() {
            return binding.tvTopMsgContent
        }

    private val topStickyMsgLl: LinearLayout
        get() {
            return binding.llTopMsg
        }

    private val binding: AucLiveMessageOutputLayoutBinding

    init {
        // Inflating with attachToParent true adds the layout's root under this LinearLayout.
        binding = AucLiveMessageOutputLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        // Tapping the hint hides it and jumps to the newest message. Taps go through the throttle
        // wrapper.
        latestUserMsgTv.throttle.setOnClickListener {
            it.visibility = View.GONE
            messageAdapter.scrollToBottom()
        }
        binding.liveMessageRv.apply {
            // stackFromEnd keeps a short list against the bottom edge, where new messages appear.
            layoutManager = LinearLayoutManager(context).apply {
                setRecycleChildrenOnDetach(true)
                stackFromEnd = true
            }
            // Attaching the adapter triggers onAttachedToRecyclerView, which gives the adapter
            // this layout manager for its bottom checks.
            adapter = messageAdapter
            addOnScrollListener(onScrollListener)
        }
        // Resolved here because getFormatMsg is static and cannot reach resources itself.
        resColorName = R.color.auc_transparent_80_white.color()
        resColorContentMsg = R.color.auc_white.color()
        resColorContentEnterRoom = R.color.auc_yellow.color()
    }

    fun setEventListener(eventListener: EventListener?) {
        messageAdapter.setEventListener(eventListener)
    }

    fun setActionEventListener(eventListener: LiveMessageActionView.LiveChatActionEventListener?) {
        messageAdapter.actionEventListener = eventListener
    }

    /**
     * Copies the list into a new ArrayList that the adapter then owns. A null list leaves the
     * current messages unchanged.
     */
    fun setLiveMessages(msgList: List<LiveMessage>?) {
        if (msgList != null) {
            val data = ArrayList(msgList)
            messageAdapter.setLiveMessages(data)
        }
    }

    fun setNickname(nickname: String) {
        messageAdapter.nickname = nickname
    }

    fun setEncourageEventListener(greetingEventListener: LiveGreetingView.LiveGreetingEventListener) {
        messageAdapter.greetingEventListener = greetingEventListener
    }

    /**
     * Suspends for two calls in order: item information for the listing, then the seller's booth.
     * It appends a won-bid row with the booth name and the current price. A missing listing or id
     * returns at once, and any failure is reported to ErrorHandleUtils without appending anything.
     */
    @SuppressLint("CheckResult")
    suspend fun addWonBidMsg(liveListing: ECLiveListing?) {
        // This early return leaves the function as soon as the listing or its appListingId is
        // null.
        val appListingId = liveListing?.appListingId ?: return
        runCatching {
            val item = ApiClient.getItemInformation(appListingId)
            val booth = ApiClient.getBoothInfo(item.seller.ecid)
            // The price text is parsed as a double and truncated, so "1250.7" becomes 1250. A
            // missing or unparsable price becomes 0, and a missing screen name becomes an empty
            // string.
            messageAdapter.appendMsg(
                LiveMessage.createWonBid(
                    booth.screenName ?: "",
                    item.bid?.price?.current?.toDoubleOrNull()?.toInt() ?: 0
                )
            )
        }.onFailure {
            ErrorHandleUtils.handleFailureWithSplunk(it)
        }
    }

    /**
     * add Remind favorite host
     */
    fun addRemindFavoriteHostMsg() {
        // Adds a row that getUserViewType maps to the like-host action view.
        messageAdapter.appendMsg(LiveMessage.createRemindFavoriteHost())
    }

    /**
     * add favorite host info, and it will include
     * host info into remind favorite host object
     */
    fun setFavoriteHostInfo(liveHost: ECLiveHost?, activity: FragmentActivity?) {
        // Only stored in the adapter; it is applied to the remind row when that row next binds.
        messageAdapter.setFavoriteHostInfo(liveHost, activity)
    }

    /**
     * if user is already follow host, remove remind favorite host btn
     */
    fun updateRemindFavoriteHostStatus(isLike: Boolean) {
        // A liked host removes the remind row when one has been bound; otherwise the bound row's
        // button is set back to not-followed.
        if (isLike) {
            messageAdapter.removeRemindFavoriteHostBtn()
        } else {
            messageAdapter.resetRemindFavoriteHostBtn()
        }
    }

    /**
     * The hint check must run before the append, so it sees the scroll state from before the
     * insert.
     */
    fun appendMessage(liveMessage: LiveMessage) {
        showNewMessageComingHintIfNecessary(liveMessage)
        messageAdapter.appendMsg(liveMessage)
    }

    /**
     * Only the messages are removed; the head row stays, because headCount is still counted in
     * itemCount.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun clearMessages() {
        messageAdapter.apply {
            clearMessages()
            notifyDataSetChanged()
        }
    }

    /**
     * Releases the follow delegates collected during binding and unhooks the scroll listener
     * before the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        messageAdapter.clearLikeTask()
        binding.liveMessageRv.removeOnScrollListener(onScrollListener)
        super.onDetachedFromWindow()
    }

    /**
     * clearTopStickyMessages calls clear on this list, so the list passed in must support removal.
     */
    fun setTopStickyMessages(msg: List<LiveMessage>) {
        topStickyMsgList = msg as MutableList<LiveMessage>
    }

    @Suppress("EXPERIMENTAL_IS_NOT_ENABLED")
    fun progressTopStickyMessage() {
        topStickyMsgList?.let {
            topStickyMsgQueueEndIndex = it.size - 1
        }
        if (isAnimTopStickyMsg) {
            return
        }

        lastTopStickyDisappearAnimator?.cancel()

        // If NowIndex is already past EndIndex, every queued entry has been shown and nothing
        // happens.
        if (topStickyMsgQueueNowIndex <= topStickyMsgQueueEndIndex) {
            // Stops quietly when no list has been set.
            val now = topStickyMsgList?.get(topStickyMsgQueueNowIndex) ?: return
            val liveMsg = now
            val iconDrawable = when (liveMsg.type) {
                "enterRoom" -> {
                    topStickyMsgAnnouncementIconDrawable
                }
                "addCart" -> {
                    topStickyMsgCartIconDrawable
                }
                "wonBid",
                "highestBid" -> {
                    topStickyMsgHammerIconDrawable
                }
                "grabListing" -> {
                    topStickyMsgCartIconDrawable
                }
                "favoriteHost" -> {
                    topStickyMsgFollowIconDrawable
                }
                else -> {
                    return
                }
            }
            // Bid banners stay pinned, so the final fade is not started after them.
            shouldTopStickyDisappear = liveMsg.type != "highestBid" && liveMsg.type != "wonBid"
            topStickyMsgNicknameTv.setCompoundDrawables(iconDrawable, null, null, null)
            setTopStickyMsg(liveMsg)
            topStickyMsgLl.alpha = 1f
            // The final fade is built once and then reused for every banner.
            if (lastTopStickyDisappearAnimator == null) {
                lastTopStickyDisappearAnimator = ObjectAnimator.ofFloat(topStickyMsgLl, View.ALPHA, 1f, 0f).apply {
                    duration = DISAPPEAR_DURATION
                    interpolator = DecelerateInterpolator()
                }
            }
            lastTopStickyDisappearAnimator?.let {
                // Restores the long delay when clearBidTopStickyMessage has set it to 0. The next
                // normal banner then fades after 14300 ms instead of at once.
                if (it.startDelay == 0L) {
                    it.startDelay = LAST_TOP_STICKY_EXIST_DURATION - TOP_STICKY_EXIST_DURATION
                }
            }
            // Built once. The start X is the item-margin pixel size minus the banner width, read
            // at creation, so the banner slides in from the left to translationX 0.
            if (topStickyTransitionAnimator == null) {
                topStickyTransitionAnimator =
                    ObjectAnimator.ofFloat(
                        topStickyMsgLl,
                        View.TRANSLATION_X,
                        R.dimen.auc_margin_item.pixelSize() - topStickyMsgLl.width.dp,
                        0f
                    ).apply {
                            duration = TRANSITION_DURATION
                            interpolator = AccelerateInterpolator()
                            addListener(mAfterTransitionAnimListener)
                        }
            }
            // Starts the chain; mAfterTransitionAnimListener continues it when the slide ends.
            topStickyTransitionAnimator?.start()
        }
    }

    /**
     * Empties the shared list and resets both indexes. A later progress call then sets EndIndex to
     * -1 and shows nothing until new entries arrive.
     */
    fun clearTopStickyMessages() {
        lastTopStickyDisappearAnimator?.cancel()
        topStickyMsgList?.clear()
        topStickyMsgQueueNowIndex = 0
        topStickyMsgQueueEndIndex = 0
    }

    /**
     * Acts only while a bid banner is pinned. It fades the banner at once by dropping the delay,
     * or sets alpha to 0 if no fade animator exists. Setting the flag means repeated calls do
     * nothing.
     */
    fun clearBidTopStickyMessage() {
        if (shouldTopStickyDisappear) {
            return
        }
        lastTopStickyDisappearAnimator?.let {
            it.startDelay = 0
            it.start()
        } ?: kotlin.run {
            if (topStickyMsgLl.alpha > 0) {
                topStickyMsgLl.alpha = 0f
            }
        }
        shouldTopStickyDisappear = true
    }

    /**
     * Adapter for the chat list. Position 0 is always the system-specifications row, and the
     * message at list index i sits at adapter position i + headCount.
     */
    private class MessageListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        companion object {
            /**
             * Rows that are not chat text use their own view classes; the remind and won-bid rows
             * share ActionViewHolder.
             */
            private const val VIEW_TYPE_MSG: Int = 0
            private const val VIEW_TYPE_SYSTEM_SPECIFICATIONS: Int = 1
            private const val VIEW_TYPE_LIKE_HOST: Int = 2
            private const val VIEW_TYPE_WON_BID: Int = 3
            private const val VIEW_TYPE_ENCOURAGE: Int = 4
        }

        /**
         * Captured in onAttachedToRecyclerView; it is null before that, and then
         * lastVisibleItemPosition reads 0.
         */
        private var layoutManager: LinearLayoutManager? = null
        private var liveMessages: ArrayList<LiveMessage> = arrayListOf()
        private var eventListener: EventListener? = null
        var viewerRole: LiveStreamManager.ViewerRole = LiveStreamManager.ViewerRole.HOST
        /**
         * Count of head rows placed before the messages; every conversion between adapter position
         * and list index subtracts it.
         */
        var headCount = 1
        /**
         * A set, so a delegate bound more than once is kept only once until clearLikeTask.
         */
        private val followDelegates = HashSet<BoothFollowEventDelegate<ECLiveHost>>()
        private var remindFavoriteHostViewHolder: ActionViewHolder? = null
        /**
         * List index (head excluded) of the last bound remind row, or -1 when none is tracked.
         */
        private var remindFavoriteHostPosition = -1
        private var liveHost: ECLiveHost? = null
        private var activity: FragmentActivity? = null
        var actionEventListener: LiveMessageActionView.LiveChatActionEventListener? = null
        var greetingEventListener: LiveGreetingView.LiveGreetingEventListener? = null
        var nickname: String? = null

        private val lastVisibleItemPosition: Int
            get() = layoutManager?.findLastVisibleItemPosition() ?: 0

        private fun getPositionWithoutHead(position: Int) = position - headCount

        fun scrollToBottom() {
            layoutManager?.scrollToPosition(itemCount - 1)
        }

        /**
         * True when the last visible position reaches the final item. For example, 1 head + 5
         * messages gives itemCount 6, so it is true once position 5 is visible.
         */
        fun isAtBottom(): Boolean {
            return lastVisibleItemPosition >= itemCount - 1
        }

        /**
         * Checks the bottom state before inserting, so a reader who has scrolled up is not pulled
         * down by new messages.
         */
        fun appendMsg(liveMessage: LiveMessage) {
            val isAtBottom = isAtBottom()
            liveMessages.add(liveMessage)
            // itemCount already includes the new message and the head, so this is the new
            // message's adapter position. For example, 5 messages become 6, itemCount is 7, and
            // the insert is at position 6.
            notifyItemInserted(itemCount - 1)
            if (isAtBottom) {
                scrollToBottom()
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        fun clearMessages() {
            liveMessages.clear()
            notifyDataSetChanged()
        }

        /**
         * clean footprint of follow task.
         */
        fun clearLikeTask() {
            followDelegates.forEach { it.clear() }
            followDelegates.clear()
        }

        /**
         * Chat-line holder. A long press reports the bound message and consumes the event; with no
         * listener or no message bound (as on the head row), it returns false.
         */
        class TextViewHolder @SuppressLint("CheckResult") constructor(
            itemView: View,
            eventListener: EventListener?
        ) : RecyclerView.ViewHolder(itemView) {
            private var liveMessage: LiveMessage? = null
            val messageTv: TextView = itemView as TextView

            init {
                itemView.setOnLongClickListener {
                    val msg = liveMessage
                    if (eventListener != null && msg != null) {
                        eventListener.onMessageLongClicked(msg)
                        true
                    } else {
                        false
                    }
                }
            }

            fun setLiveMessage(liveMessage: LiveMessage?) {
                this.liveMessage = liveMessage
            }
        }

        /**
         * The action listener is captured when the holder is created, so later changes to
         * actionEventListener reach only holders created afterwards.
         */
        class ActionViewHolder(
            itemView: LiveMessageActionView,
            actionEventListener: LiveMessageActionView.LiveChatActionEventListener?
        ) : RecyclerView.ViewHolder(itemView) {
            val view = itemView
            init {
                view.setEventHandler(actionEventListener)
            }
        }

        /**
         * The greeting listener and nickname are likewise fixed at creation; onBindViewHolder does
         * nothing for this row.
         */
        class EncourageViewHolder(
            itemView: LiveGreetingView,
            greetingEventListener: LiveGreetingView.LiveGreetingEventListener?,
            nickname: String?
        ) : RecyclerView.ViewHolder(itemView) {

            init {
                itemView.setEventHandler(greetingEventListener)
                nickname?.let { nickName ->
                    itemView.setNickname(nickName)
                }
            }
        }

        /**
         * Position 0 is checked before any list access because it has no message behind it.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                return VIEW_TYPE_SYSTEM_SPECIFICATIONS
            }
            return getUserViewType(position)
        }

        /**
         * Maps the message type at the head-adjusted index. Every type not listed here is drawn as
         * a plain text row.
         */
        private fun getUserViewType(position: Int): Int {
            return liveMessages[getPositionWithoutHead(position)].type.let { type ->
                when (type) {
                    "remindFavoriteHostMessage" -> VIEW_TYPE_LIKE_HOST
                    "wonBid" -> VIEW_TYPE_WON_BID
                    "encourageView" -> VIEW_TYPE_ENCOURAGE
                    else -> VIEW_TYPE_MSG
                }
            }
        }

        /**
         * The head row also uses the text layout, since its view type falls into the else branch.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                VIEW_TYPE_LIKE_HOST, VIEW_TYPE_WON_BID -> {
                    ActionViewHolder(LiveMessageActionView(parent.context), actionEventListener)
                }
                VIEW_TYPE_ENCOURAGE -> {
                    EncourageViewHolder(LiveGreetingView(parent.context), greetingEventListener, nickname)
                }
                else -> {
                    TextViewHolder(
                        LayoutInflater
                            .from(parent.context)
                            .inflate(R.layout.auc_live_message_list_item, parent, false),
                        eventListener
                    )
                }
            }
        }

        /**
         * Always at least headCount, so the head row shows even with no messages.
         */
        override fun getItemCount(): Int {
            return liveMessages.size + headCount
        }

        /**
         * Keeps the layout manager only when it is a LinearLayoutManager; otherwise the field is
         * null.
         */
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            this@MessageListAdapter.layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                VIEW_TYPE_LIKE_HOST -> {
                    // Remembers the holder and its list index so removeRemindFavoriteHostBtn and
                    // resetRemindFavoriteHostBtn can reach this row later.
                    remindFavoriteHostViewHolder = holder as ActionViewHolder
                    remindFavoriteHostViewHolder?.let { viewholder ->
                        viewholder.view.setType(VIEW_TYPE_LIKE_HOST, null)
                    }
                    remindFavoriteHostPosition = getPositionWithoutHead(position)

                    // set host info
                    val host = liveHost
                    val act = activity
                    // Host info is applied only once both the host and the activity are set; the
                    // resulting follow delegate is kept for clearLikeTask.
                    if (host != null && act != null) {
                        remindFavoriteHostViewHolder?.apply {
                            view.setupFavoriteHostInfo(host, act)
                            view.boothFollowEventDelegate?.let {
                                followDelegates.add(it)
                            }
                        }
                    }
                }
                VIEW_TYPE_WON_BID -> {
                    (holder as ActionViewHolder).apply {
                        // The won-bid view gets its message so it can show the booth name and
                        // price stored in it.
                        view.setType(VIEW_TYPE_WON_BID, liveMessages[getPositionWithoutHead(position)])
                    }
                }
                VIEW_TYPE_ENCOURAGE -> {
                    // The greeting view is fully set up when its holder is created.
                }
                VIEW_TYPE_MSG -> {
                    val itemHolder = holder as TextViewHolder
                    // Clears the holder's message first so a recycled holder does not keep the
                    // previous one; the new message is set again after formatting.
                    itemHolder.setLiveMessage(null)
                    val msg = liveMessages[getPositionWithoutHead(position)]
                    // Host messages get their own background; every other type uses the dark
                    // bubble.
                    itemHolder.messageTv.background = when (msg.type) {
                        "hostMessage" -> R.drawable.auc_live_message_bg_powder_blur.drawable()
                        else -> R.drawable.auc_live_message_bg_dark.drawable()
                    }
                    // LinkMovementMethod is installed only when the formatted text holds a
                    // UrlSpan, which makes the link spans respond to taps.
                    itemHolder.messageTv.text = getFormatMsg(msg, eventListener).also {
                        if (it.getSpans(0, it.length, UrlSpan::class.java).isNotEmpty()) {
                            itemHolder.messageTv.movementMethod = LinkMovementMethod()
                        }
                    }
                    itemHolder.setLiveMessage(msg)
                }
                else -> {
                    // System specifications
                    (holder as TextViewHolder).apply {
                        // The head row carries no message, so a long press on it is not consumed.
                        setLiveMessage(null)
                        messageTv.setTextColor(R.color.auc_yellow.color())
                        // Buyers see the viewer text; the host role and any other role see the
                        // host text.
                        messageTv.text = if (viewerRole == LiveStreamManager.ViewerRole.BUYER) {
                            R.string.auc_live_viewer_system_specifications.string()
                        } else {
                            R.string.auc_live_host_system_specifications.string()
                        }
                    }
                }
            }
        }

        fun setEventListener(eventListener: EventListener?) {
            this.eventListener = eventListener
        }

        /**
         * Replaces the list reference without notifying, so the change shows on the next refresh
         * or bind.
         */
        fun setLiveMessages(msgList: ArrayList<LiveMessage>) {
            liveMessages = msgList
        }

        /**
         * bind host info for remind favorite host block
         */
        fun setFavoriteHostInfo(liveHost: ECLiveHost?, activity: FragmentActivity?) {
            // Held until the remind row binds, when both values are passed to its view.
            this.liveHost = liveHost
            this.activity = activity
        }

        /**
         * Removes the remind favorite host btn.
         */
        fun removeRemindFavoriteHostBtn() {
            // Runs only when a remind row has been bound. It removes the stored list index, then
            // clears the tracking fields and the action and greeting listeners.
            if (remindFavoriteHostPosition > -1) {
                removeAt(remindFavoriteHostPosition)
                remindFavoriteHostPosition = -1
                actionEventListener = null
                remindFavoriteHostViewHolder = null
                greetingEventListener = null
            }
        }

        /**
         * Has no effect when no remind row has been bound yet.
         */
        fun resetRemindFavoriteHostBtn() {
            remindFavoriteHostViewHolder?.apply {
                view.setFavoriteStatus(false)
            }
        }

        /**
         * Removes the list entry and notifies the removal plus a change over the following range.
         */
        private fun removeAt(position: Int) {
            liveMessages.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, liveMessages.size)
        }
    }
}
