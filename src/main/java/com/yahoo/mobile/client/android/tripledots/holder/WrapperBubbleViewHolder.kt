/*
 * Renders one chat message bubble inside a RecyclerView row by turning a MessageBubble into
 * presenter specs and letting each presenter bind its own views. bindData stores the bubble, then
 * builds the avatar, nickname, session-timestamp, created-timestamp, replied-message and emoji
 * specs, binds the views that affect nothing else, and finally passes the visibility flags of the
 * earlier specs into the card spec so the card's shape and padding match what is shown around it.
 * The click, long-click, touch and swipe handlers are wired once in init and read the lateinit
 * bubble, so bindData or showAsMessageContent must run before any user event arrives.
 * showAsMessageContent is a second, reduced path that hides everything but the message content and
 * turns off swipe and long click. Most optional views are looked up by id and may be null, and the
 * bind method for each one skips its work when its view is missing.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.annotation.SuppressLint
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSTimestampDisplayMode
import com.yahoo.mobile.client.android.tripledots.adapter.toAdapterViewType
import com.yahoo.mobile.client.android.tripledots.adapter.TDSMessageAdapterViewType
import com.yahoo.mobile.client.android.tripledots.adapter.listener.CommonBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.config.canReply
import com.yahoo.mobile.client.android.tripledots.config.TDSBubbleStyle
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType.Feeling
import com.yahoo.mobile.client.android.tripledots.model.MessageType
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.needRequestDataFromApp
import com.yahoo.mobile.client.android.tripledots.model.isAnonymous
import com.yahoo.mobile.client.android.tripledots.model.isOwner
import com.yahoo.mobile.client.android.tripledots.model.isReadCountAnalyticsEnabled
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleAvatarPresenter
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleAvatarPresenterSpec
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleAvatarPresenterSpecFactory
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleCardPresenter
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleCardPresenterSpec
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleCardPresenterSpecFactory
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleCreatedTimestampPresenter
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleCreatedTimestampPresenterSpec
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleCreatedTimestampPresenterSpecFactory
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleDownloadIconPresenter
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleDownloadIconPresenterSpecFactory
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleDraftDashboardPresenter
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleDraftDashboardPresenterSpecFactory
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleEmojiPresenter
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleEmojiPresenterSpec
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleEmojiPresenterSpecFactory
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleNicknamePresenter
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleNicknamePresenterSpec
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleNicknamePresenterSpecFactory
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleReadMarkPresenter
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleReadMarkPresenterSpecFactory
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleRepliedMessagePresenter
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleRepliedMessagePresenterSpec
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleRepliedMessagePresenterSpecFactory
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleRetryIndicatorPresenter
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleRetryIndicatorPresenterSpecFactory
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleSessionTimestampPresenterSpec
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleSessionTimestampPresenterSpecFactory
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleTimestampBySessionPresenter
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleTimestampPresenter
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleTimestampPresenterSpec
import com.yahoo.mobile.client.android.tripledots.presenter.BubbleTimestampPresenterSpecFactory
import com.yahoo.mobile.client.android.tripledots.ui.MessageBubbleEmojiView
import com.yahoo.mobile.client.android.tripledots.ui.MessageBubbleTouchEffectConstraintLayout
import com.yahoo.mobile.client.android.tripledots.ui.ReplyMessageView
import com.yahoo.mobile.client.android.tripledots.ui.SwipeActionLayout
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.uimodel.isRegulationFakeMessage
import com.yahoo.mobile.client.android.tripledots.utils.MessageActionUtils
import kotlin.math.roundToInt

/**
 * A subclassable holder whose subclasses change behaviour through the open flags below. When
 * listener is null, every click, swipe and request is a no-op. presentType is read only by
 * showAsMessageContent.
 */
open class WrapperBubbleViewHolder(itemView: View,
                                   open val listener: CommonBubbleEventListener?,
                                   private val presentType: TDSMessageAdapterViewType.PresentType,
                                   private val senderType: TDSMessageAdapterViewType.SenderType)
    : RecyclerView.ViewHolder(itemView) {

    /**
     * Set at the start of bindData and of showAsMessageContent. Every handler registered in init
     * reads it, so an event before the first bind throws UninitializedPropertyAccessException.
     */
    protected lateinit var bubble: MessageBubble

    /**
     * Subclass switches: the corner flags and customCornerRadius go into every card spec,
     * enableDownloadIcon into the download-icon spec factory, and enableProgressbar decides
     * whether the progress bar may appear while sending.
     */
    protected open val enableCustomCornerRadius = true
    protected open val showAsGroupingCorner = false
    protected open val enableDownloadIcon = false
    protected open val enableProgressbar = false
    protected open val customCornerRadius =
            pixelOffset(com.yahoo.mobile.client.android.tripledots.R.dimen.tds_message_bubble_card_corner_radius)
    /**
     * Kept after bindEmoji so that updateEmojiList can rebind a new feeling list without building
     * a new spec. It stays null when emojiView is missing or bindEmoji has not run yet.
     */
    private var bubbleEmojiPresenter: BubbleEmojiPresenter? = null
    /**
     * Holds the last list passed to bindData or updateEmojiList.
     */
    protected open var emojiList: List<Feeling> = mutableListOf()

    /**
     * Inflated from repliedMessageStub only the first time a reply preview must be shown, then
     * cached, so the stub is inflated at most once across recycled bindings.
     */
    protected var repliedMessageView: ReplyMessageView? = null
    /**
     * Same lazy pattern as repliedMessageView, filled from unreadDividerStub.
     */
    private var unreadDividerView: View? = null

    /**
     * container and containerInner are the two root levels whose children showAsMessageContent
     * toggles for the DEFAULT and FULL_WIDTH present types.
     */
    private val container = itemView.findViewById<ConstraintLayout>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_container)
    private val containerInner = itemView.findViewById<ConstraintLayout>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_container_inner)

    private val swipeActionLayout = itemView.findViewById<SwipeActionLayout>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_swipe_action_container)
    private val avatarIv = itemView.findViewById<ShapeableImageView>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_avatar)
    private val retryIv = itemView.findViewById<ImageView>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_retry_indicator)
    private val nicknameTv = itemView.findViewById<TextView>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_nickname)
    private val nicknameContainer = itemView.findViewById<View>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_nickname_container)
    private val nicknameIcon = itemView.findViewById<ImageView>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_nickname_icon)
    private val nicknameStartBlock = itemView.findViewById<View>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_nickname_left_space)
    private val cardContainer = itemView.findViewById<MessageBubbleTouchEffectConstraintLayout>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_card_container)
    private val cardInner = itemView.findViewById<ConstraintLayout>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_card_inner)
    protected val contentContainer: ConstraintLayout = itemView.findViewById<ConstraintLayout>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_content_container)
    private val swipeReplyIndicatorView = itemView.findViewById<TextView>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_swipe_reply_indicator)
    protected val emojiView: MessageBubbleEmojiView? = itemView.findViewById<MessageBubbleEmojiView>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_emoji_dashboard)
    private val addEmojiIv = itemView.findViewById<ImageView>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_add_emoji_indicator)
    private val sessionTimestampTv = itemView.findViewById<TextView>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_session_timestamp)
    private val timestampTv = itemView.findViewById<TextView>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_timestamp)
    private val createdTimestampTv = itemView.findViewById<TextView>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_created_timestamp)
    private val readTv = itemView.findViewById<TextView>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_read_mark)
    private val downloadIv = itemView.findViewById<ImageView>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_download_indicator)
    /**
     * Declared as a nullable ViewStub because some row layouts have no unread-divider stub.
     */
    private val unreadDividerStub = itemView.findViewById<ViewStub?>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_unread_divider_stub)
    private val repliedMessageStub = itemView.findViewById<ViewStub>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_replied_message_content_stub)
    private val progressBar = itemView.findViewById<CircularProgressIndicator>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_progress)
    private val draftDashboard = itemView.findViewById<LinearLayout>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_draft_dashboard)
    private val editIndicator = itemView.findViewById<ImageView>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_edit_indicator)
    private val removeIndicator = itemView.findViewById<ImageView>(com.yahoo.mobile.client.android.tripledots.R.id.tds_bubble_remove_indicator)

    /**
     * Listeners are set once per holder, not per bind. They capture this holder, not a particular
     * bubble, so after recycling they act on whatever bubble was bound last.
     */
    init {

        // getThrottle wraps each view so rapid repeated taps are limited before reaching the
        // listener.
        retryIv?.getThrottle()?.setOnClickListener {
            this.listener?.onBubbleRetryClicked(bubble)
        }

        avatarIv?.getThrottle()?.setOnClickListener {
            this.listener?.onAvatarClicked(bubble)
        }

        downloadIv?.getThrottle()?.setOnClickListener {
            this.listener?.onBubbleDownloadClicked(bubble)
        }


        // Draft edit and remove also pass bindingAdapterPosition, which is
        // RecyclerView.NO_POSITION (-1) when the holder is not bound to an adapter position.
        editIndicator?.getThrottle()?.setOnClickListener {
            this.listener?.onDraftEditClicked(bubble, bindingAdapterPosition)
        }

        removeIndicator?.getThrottle()?.setOnClickListener {
            this.listener?.onDraftRemoveClicked(bubble, bindingAdapterPosition)
        }

        // Must come after the emoji views are looked up. The touch listener it installs calls
        // cardContainer.emojiClickedHandler, which is assigned below, and it reads the handler at
        // touch time, so the order of the two assignments does not matter.
        setupEmojiListener()

        // Decides whether a long press on the card is handled. It returns false when there is no
        // listener, when the bubble is not SENT (for example still SENDING or failed), or when the
        // swipe layout is mid-swipe. Otherwise it returns the listener's answer and copies it into
        // swipeActionLayout.isOnLongClicked.
        cardContainer.longClickedHandler = { x, y ->
            val bubbleListener = this.listener
            if (bubbleListener == null) {
                false
            } else {
                val actionLayout = swipeActionLayout
                if (bubble.getSendingStatus() != MessageBubble.SendingStatus.SENT) {
                    false
                } else {
                    // The comparison with true treats a missing swipe layout (null) the same as
                    // one that is not moving, so long click still works in layouts without swipe.
                    if (actionLayout?.isOnMoving != true) {
                        bubbleListener
                                .onBubbleLongClicked(bubble, cardContainer, x, y)
                                .also { isHandled ->
                                    actionLayout?.also {
                                        it.isOnLongClicked = isHandled
                                    }
                                }
                    } else {
                        false
                    }
                }
            }
        }
        // Emoji taps report the raw screen point to the listener. A handled result is also stored
        // in isOnLongClicked, the same flag the long-click path sets, and the handler returns
        // false when there is no listener.
        cardContainer.emojiClickedHandler = { x, y ->
            this.listener
                    ?.onBubbleEmojiClicked(bubble, cardContainer, x, y)
                    ?.also { isHandled ->
                        swipeActionLayout?.also {
                            it.isOnLongClicked = isHandled
                        }
                    } ?: false
        }
        // Lets the swipe layout follow drags that start on the card container.
        swipeActionLayout?.bindSwipeListener(cardContainer)
        swipeActionLayout?.setOnSwipeActionListener(object : SwipeActionLayout.OnSwipeActionListener {

            // Fires once the swipe passes the layout's trigger point and asks the listener to
            // start a reply to the current bubble.
            override fun onActionTrigger() {
                val bubbleListener = this@WrapperBubbleViewHolder.listener
                bubbleListener?.onSwipeToReplyMessage(bubble)
            }

            // This long-press path goes straight to the listener without the SENT-status and
            // is-moving checks used by longClickedHandler, and its result is not stored.
            override fun onLongPressed(x: Int, y: Int) {
                val bubbleListener = this@WrapperBubbleViewHolder.listener
                bubbleListener?.onBubbleLongClicked(bubble, cardContainer, x, y)
            }
        })
    }

    /**
     * Returns null when the row has no avatar view; otherwise returns the spec it bound. User info
     * is looked up only when the message and its displaySender both exist. The app is asked for
     * user info when either the spec or the local needRequestDataFromApp check says data is
     * missing. This method mutates bubble.message, so it affects anything later read from that
     * message.
     */
    private fun bindAvatar(bubble: MessageBubble,
                           channelCache: ChannelCache): BubbleAvatarPresenterSpec? {
        return avatarIv?.let {
            val channel = channelCache.requireCurrentChannel()
            val message = bubble.message
            val sender = message?.displaySender
            val userInfo = if (message == null || sender == null) {
                null
            } else {
                channelCache.getUserInfoOrNull(sender)
            }
            // Drop the message's own avatar when the user info has to be requested from the app
            val needRequestUserInfo = userInfo.needRequestDataFromApp(channelCache)
            // For a remote message in a non-anonymous channel whose sender info must come from the
            // app, the message's own avatar is cleared before the spec is built, so the spec
            // factory does not see it.
            if (!bubble.isLocalMessage && needRequestUserInfo && !channel.isAnonymous) {
                bubble.message?.avatar = null
            }

            // The factory receives the current channel, and the spec is built from both the bubble
            // and the looked-up user info, which may be null.
            val spec = BubbleAvatarPresenterSpecFactory(channel)
                    .create(bubble, userInfo)
            BubbleAvatarPresenter(spec).bindTo(it)
            if (spec.needRequestUserInfo || needRequestUserInfo) {
                listener?.requestUserInfo(bubble)
            }
            spec
        }
    }

    /**
     * Must run after the other spec builders because its layout depends on their results. A null
     * spec counts as not visible, so a row without nickname views yields nicknamePresenterSpec
     * null and a false nickname flag. The avatar counts only when its visibility is exactly
     * VISIBLE, so INVISIBLE and GONE both count as absent.
     */
    private fun bindCard(bubble: MessageBubble,
                         sessionTimestampPresenterSpec: BubbleSessionTimestampPresenterSpec?,
                         createdTimestampPresenterSpec: BubbleCreatedTimestampPresenterSpec?,
                         avatarPresenterSpec: BubbleAvatarPresenterSpec?,
                         emojiPresenterSpec: BubbleEmojiPresenterSpec?,
                         nicknamePresenterSpec: BubbleNicknamePresenterSpec?,
                         repliedMessagePresenterSpec: BubbleRepliedMessagePresenterSpec?): BubbleCardPresenterSpec {

        val cardPresenterSpecFactory = BubbleCardPresenterSpecFactory(
                sessionTimestampPresenterSpec?.isVisible == true,
                createdTimestampPresenterSpec?.isVisible == true,
                avatarPresenterSpec?.visibility == VISIBLE,
                emojiPresenterSpec?.isVisible == true,
                emojiPresenterSpec?.showIndicator == true,
                nicknamePresenterSpec?.isVisible == true,
                repliedMessagePresenterSpec?.isVisible == true,
                showAsGroupingCorner,
                enableCustomCornerRadius,
                customCornerRadius = customCornerRadius)

        val cardPresenterSpec = cardPresenterSpecFactory.create(bubble)
        // One presenter sets the outer container, the card and the content container together so
        // their paddings and corners stay consistent.
        BubbleCardPresenter(cardPresenterSpec).bindTo(
                container,
                cardContainer,
                contentContainer)

        return cardPresenterSpec
    }

    /**
     * Returns null when the row lacks the created-timestamp view. The local named
     * nicknamePresenterSpec holds the created-timestamp spec that is returned.
     */
    private fun bindCreatedTimestamp(bubble: MessageBubble): BubbleCreatedTimestampPresenterSpec? {
        return createdTimestampTv?.let {
            val nicknamePresenterSpec = BubbleCreatedTimestampPresenterSpecFactory()
                    .create(bubble)
            BubbleCreatedTimestampPresenter(nicknamePresenterSpec).bindTo(it)
            nicknamePresenterSpec
        }
    }

    /**
     * Returns nothing because the card layout does not depend on the download icon. Whether the
     * icon can appear depends on the subclass flag and the tab spec.
     */
    private fun bindDownloadIcon(bubble: MessageBubble,
                                 channelTabUiSpec: TDSChannelTabUiSpec) {
        if (downloadIv == null) {
            return
        }
        val specFactory = BubbleDownloadIconPresenterSpecFactory(enableDownloadIcon, channelTabUiSpec)
        val downloadIconPresenterSpec = specFactory.create(bubble)
        BubbleDownloadIconPresenter(downloadIconPresenterSpec).bindTo(downloadIv)
    }

    /**
     * Needs both the dashboard and the edit indicator. The remove indicator is not passed to the
     * presenter and only gets its click listener in init.
     */
    private fun bindDraft(bubble: MessageBubble) {
        if (draftDashboard == null || editIndicator == null) {
            return
        }
        val spec = BubbleDraftDashboardPresenterSpecFactory().create(bubble)
        BubbleDraftDashboardPresenter(spec).bindTo(draftDashboard, editIndicator)
    }

    /**
     * The spec is always built and returned even when emojiView is missing, because bindCard still
     * reads its isVisible and showIndicator flags. Reactions are enabled only when the global
     * behaviour delegate allows them and the tab is not in topic preview mode. Read-count
     * analytics follow the channel setting.
     */
    private fun bindEmoji(bubble: MessageBubble,
                          channelTabUiSpec: TDSChannelTabUiSpec,
                          channelCache: ChannelCache,
                          emojiList: List<Feeling>): BubbleEmojiPresenterSpec {

        val channel = channelCache.requireCurrentChannel()
        val emojiPresenterSpecFactory = BubbleEmojiPresenterSpecFactory(
                TDSEnvironment.config.behaviorDelegate.enableEmojiReaction() && !channelTabUiSpec.isTopicPreViewMode,
                channel.isReadCountAnalyticsEnabled)
        val emojiPresenterSpec = emojiPresenterSpecFactory.create(bubble)

        emojiView?.let {
            // A new presenter replaces the stored one on every bind, so updateEmojiList always
            // works with the current bubble's spec.
            bubbleEmojiPresenter = BubbleEmojiPresenter(emojiPresenterSpec)
            bubbleEmojiPresenter?.bindTo(it, addEmojiIv, emojiList)
        }
        return emojiPresenterSpec
    }

    /**
     * Requires all four nickname views and returns null when any is missing. It applies the same
     * clearing rule as bindAvatar but, unlike it, does not ask the listener for user info itself.
     */
    private fun bindNickname(bubble: MessageBubble,
                             channelCache: ChannelCache,
                             bubbleStyle: TDSBubbleStyle?): BubbleNicknamePresenterSpec? {
        return if (nicknameContainer == null || nicknameTv == null || nicknameIcon == null || nicknameStartBlock == null) {
            null
        } else {
            val channel = channelCache.requireCurrentChannel()
            val message = bubble.message
            val sender = message?.displaySender
            val userInfo = if (message == null || sender == null) {
                null
            } else {
                channelCache.getUserInfoOrNull(sender)
            }
            // Drop the message's own nickname when the user info has to be requested from the app
            if (!bubble.isLocalMessage && userInfo.needRequestDataFromApp(channelCache) && !channel.isAnonymous) {
                bubble.message?.nickname = null
                bubble.nickname = ""
            }
            // The default nickname colour comes from the theme attribute tdsBubbleNicknameColor,
            // so it follows the current context's theme.
            val presenterSpecFactory = BubbleNicknamePresenterSpecFactory(
                    channel,
                    bubbleStyle,
                    getStyledAttrs(itemView.context).getColor(com.yahoo.mobile.client.android.tripledots.R.attr.tdsBubbleNicknameColor))
            val nicknamePresenterSpec = presenterSpecFactory.create(bubble, userInfo)
            BubbleNicknamePresenter(nicknamePresenterSpec).bindTo(nicknameTv, nicknameIcon, nicknameContainer, nicknameStartBlock)
            nicknamePresenterSpec
        }
    }

    /**
     * Skipped when the row has no read-mark view.
     */
    private fun bindReadMark(bubble: MessageBubble) {
        readTv?.let {
            val specFactory = BubbleReadMarkPresenterSpecFactory()
            val spec = specFactory.create(bubble)
            BubbleReadMarkPresenter(spec).bindTo(it)
        }
    }

    /**
     * Returns null only when the row has no reply stub. When the spec is visible the view is
     * inflated if needed and bound; otherwise an already inflated view is hidden, and nothing is
     * inflated just to hide it.
     */
    private fun bindRepliedMessage(bubble: MessageBubble): BubbleRepliedMessagePresenterSpec? {
        return if (repliedMessageStub == null) {
            null
        } else {
            val presenterSpecFactory = BubbleRepliedMessagePresenterSpecFactory(
                    TDSEnvironment.config.behaviorDelegate.enableReplyMessage())
            val repliedSpec = presenterSpecFactory.create(bubble)
            if (repliedSpec.isVisible) {
                getRepliedMessageViewOrNull(true)?.let {
                    // The click listener is replaced on every bind so it captures the current
                    // bubble's replyMsgId instead of one from an earlier, recycled binding.
                    it.getThrottle().setOnClickListener {
                        // A click does nothing when the message has no replyMsgId.
                        bubble.message?.replyMsgId?.also { replyMsgId ->
                            listener?.onReplyMessageViewClicked(replyMsgId)
                        }
                    }
                    it.visibility = VISIBLE
                    BubbleRepliedMessagePresenter(repliedSpec).bindTo(it)
                }
            } else {
                // With the default argument this only fetches the cached view, so a row that never
                // showed a reply keeps its stub uninflated.
                getRepliedMessageViewOrNull()?.visibility = GONE
            }
            // Asking for the reply spec is separate from visibility, so data may be requested even
            // while the preview is hidden.
            if (repliedSpec.needRequestReplySpec) {
                listener?.requestReplySpec(bubble)
            }
            repliedSpec
        }
    }

    /**
     * Skipped when the row has no retry view. Its clicks were wired in init and report the current
     * bubble.
     */
    private fun bindRetryIndicator(bubble: MessageBubble) {
        retryIv?.let {
            val specFactory = BubbleRetryIndicatorPresenterSpecFactory()
            val spec = specFactory.create(bubble)
            BubbleRetryIndicatorPresenter(spec).bindTo(it)
        }
    }

    /**
     * The display mode chosen by the caller is passed to the spec factory, and the resulting
     * spec's visibility later shapes the card.
     */
    private fun bindSessionTimestamp(bubble: MessageBubble, messageTimestampDisplayMode: TDSTimestampDisplayMode): BubbleSessionTimestampPresenterSpec? {
        return sessionTimestampTv?.let {
            val sessionTimestampPresenterSpecFactory = BubbleSessionTimestampPresenterSpecFactory(messageTimestampDisplayMode)
            val sessionTimestampPresenterSpec = sessionTimestampPresenterSpecFactory.create(bubble)
            BubbleTimestampBySessionPresenter(sessionTimestampPresenterSpec).bindTo(it)
            sessionTimestampPresenterSpec
        }
    }

    /**
     * The returned spec is not used by bindData, which only needs the view to be bound.
     */
    private fun bindTimestamp(bubble: MessageBubble): BubbleTimestampPresenterSpec? {
        return timestampTv?.let {
            val timestampPresenterSpec = BubbleTimestampPresenterSpecFactory()
                    .create(bubble)
            BubbleTimestampPresenter(timestampPresenterSpec).bindTo(it)
            timestampPresenterSpec
        }
    }

    /**
     * A stub can be inflated only once, so the result is cached. Callers that only want to hide
     * the view pass false, so the method returns null when nothing has been inflated.
     */
    private fun getRepliedMessageViewOrNull(inflateIfNotExist: Boolean = false): ReplyMessageView? {
        if (repliedMessageView == null && inflateIfNotExist) {
            repliedMessageView = repliedMessageStub?.inflate() as? ReplyMessageView
        }
        return repliedMessageView
    }

    /**
     * Same pattern as getRepliedMessageViewOrNull, for the unread divider stub.
     */
    private fun getUnreadDividerOrNull(inflateIfNotExist: Boolean = false): View? {
        if (unreadDividerView == null && inflateIfNotExist) {
            unreadDividerView = unreadDividerStub?.inflate()
        }
        return unreadDividerView
    }

    /**
     * Emoji taps are detected on ACTION_DOWN rather than on click, so the handler fires as soon as
     * the finger lands. It receives raw screen coordinates rounded to whole pixels, so rawX 120.6
     * becomes 121. Only ACTION_DOWN is consumed; every other action returns false.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupEmojiListener() {
        if (emojiView == null) {
            return
        }
        val touchListener = View.OnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    cardContainer.emojiClickedHandler?.invoke(event.rawX.roundToInt(),
                            event.rawY.roundToInt())
                    true
                }
                else -> {
                    false
                }
            }
        }

        // The same listener serves both the emoji dashboard and the add-emoji indicator, so either
        // one opens the emoji flow at the touch point.
        emojiView.setOnTouchListener(touchListener)
        addEmojiIv?.setOnTouchListener(touchListener)

        // The analytics entry inside the emoji view reports the current bubble to the listener.
        emojiView.setAnalyticsClickListener(object : MessageBubbleEmojiView.AnalyticsClickListener {
            override fun onAnalyticsClicked() {
                listener?.onBubbleAnalyticsClicked(bubble)
            }
        })
    }

    /**
     * Waits 400 ms, grows the card to 115% over 200 ms, then shrinks it back to 100% over another
     * 200 ms, about 800 ms in total. The first animation starts on the next frame without an
     * explicit start call.
     */
    fun animateHighlightEffect() {
        cardContainer
                .animate()
                .scaleX(1.15f)
                .scaleY(1.15f)
                .setDuration(200)
                .setStartDelay(400)
                .withEndAction {
                    // The start delay is reset to 0 because the view's animator keeps the earlier
                    // 400 ms delay, which would otherwise pause again before the shrink.
                    this.cardContainer.animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(200)
                            .setStartDelay(0)
                            .start()
                }
    }

    /**
     * The main binding path for each recycled row. The order matters: bubble is stored first,
     * specs that shape the card are built next, then the independent views, then the card itself,
     * and the swipe state comes last.
     */
    open fun bindData(bubble: MessageBubble,
                      channelCache: ChannelCache,
                      bubbleStyle: TDSBubbleStyle?,
                      timestampDisplayMode: TDSTimestampDisplayMode,
                      channelTabUiSpec: TDSChannelTabUiSpec,
                      emojiList: List<Feeling>) {
        // Has to come before any bind call because the handlers from init and
        // setEnableSwipeToReply read this field.
        this.bubble = bubble

        val bubbleStyle = channelTabUiSpec.bubbleStyle

        val channel = channelCache.requireCurrentChannel()
        val message = bubble.message

        // Prepare specs
        val avatarPresenterSpec = bindAvatar(bubble, channelCache)
        val nicknamePresenterSpec = bindNickname(bubble, channelCache, bubbleStyle)
        val sessionTimestampPresenterSpec = bindSessionTimestamp(bubble, timestampDisplayMode)
        val createdTimestampPresenterSpec = bindCreatedTimestamp(bubble)
        val repliedMessagePresenterSpec = bindRepliedMessage(bubble)
        val emojiPresenterSpec = bindEmoji(bubble, channelTabUiSpec, channelCache, emojiList)
        // Stored only after bindEmoji has bound the incoming list, so the field and the view
        // agree.
        this.emojiList = emojiList

        // Prepare view
        bindTimestamp(bubble)
        // These results do not change the card layout, so they can be bound in any order before
        // bindCard.
        bindDraft(bubble)
        bindReadMark(bubble)
        bindRetryIndicator(bubble)
        bindDownloadIcon(bubble, channelTabUiSpec)

        // Update card base on info
        bindCard(bubble,
                sessionTimestampPresenterSpec,
                createdTimestampPresenterSpec,
                avatarPresenterSpec,
                emojiPresenterSpec,
                nicknamePresenterSpec,
                repliedMessagePresenterSpec)

        // Show unread divider
        if (bubble.displayUnreadDivider) {
            // The divider is inflated only when a bubble first needs it. Bubbles without it only
            // hide an existing divider.
            getUnreadDividerOrNull(true)?.visibility = VISIBLE
        } else {
            getUnreadDividerOrNull()?.visibility = GONE
        }

        // Runs on every bind so a recycled row does not keep the previous bubble's progress or
        // spinner.
        setupProgressbar(bubble)

        // Swipe-to-reply is only touched when both the channel type and the message type are known
        val messageType = message?.content?.messageType
        // When the message, its content type or the channel type is null, this block is skipped
        // and the swipe setting left from the previous binding of this holder stays as it was.
        val channelType = channel.type
        if (message != null && channelType != null && messageType != null) {
            // Swipe-to-reply is enabled only when the action list for this message type, channel
            // type, sender, ownership, view type and read-only state allows reply, and the bubble
            // is not a regulation fake message.
            val canHandleSwipeToReply = MessageActionUtils.getActionList(
                    messageType = MessageType.getType(messageType, message.event?.type),
                    channelType = channelType,
                    isSentByMe = message.isSentByMe,
                    isOwner = channel.isOwner(),
                    adapterViewType = bubble.toAdapterViewType(),
                    isReadOnly = message.isReadOnly
            ).canReply() && !bubble.isRegulationFakeMessage()
            if (canHandleSwipeToReply) {
                setEnableSwipeToReply(true)
            } else {
                setEnableSwipeToReply(false)
            }
        }
    }

    /**
     * Returns early when the row has no swipe layout or no reply indicator. The action view and
     * direction are set again on every call because a recycled holder may switch between own and
     * other people's messages: RIGHT for messages sent by me, LEFT for others.
     */
    protected fun setEnableSwipeToReply(isEnabled: Boolean) {
        swipeActionLayout?: return
        swipeReplyIndicatorView?: return
        val layoutDirection = if (bubble.isSentByMe()) {
            SwipeActionLayout.Direction.RIGHT
        } else {
            SwipeActionLayout.Direction.LEFT
        }
        swipeActionLayout.setActionView(swipeReplyIndicatorView, layoutDirection)

        swipeActionLayout.isEnableSwipe = isEnabled
    }

    /**
     * The bar shows only when the subclass enables it and the bubble is SENDING. The progress
     * value is updated even when the bar is hidden.
     */
    fun setupProgressbar(bubble: MessageBubble) {
        progressBar?: return
        progressBar.isVisible = enableProgressbar &&
                bubble.getSendingStatus() == MessageBubble.SendingStatus.SENDING
        // ProgressBar.setProgress(int, boolean), which animates the change, exists only from API
        // 24 (N); older devices get the plain, unanimated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(bubble.getSendingProgress(), true)
        } else {
            progressBar.progress = bubble.getSendingProgress()
        }
    }

    /**
     * Shows the bubble as bare content. The card spec is built with all seven neighbour flags
     * false and its start and end padding forced to 0, and the other bind methods are not called.
     * Subclasses that override it must call super, which sets bubble and the visibility of the
     * surrounding views.
     */
    @SuppressLint("ClickableViewAccessibility")
    @CallSuper
    open fun showAsMessageContent(messageBubble: MessageBubble, forceFullBubble: Boolean = false) {
        this.bubble = messageBubble

        val cardPresenterSpecFactory = BubbleCardPresenterSpecFactory(
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                showAsGroupingCorner,
                enableCustomCornerRadius,
                customCornerRadius = customCornerRadius)

        val cardPresenterSpec = cardPresenterSpecFactory.create(bubble)
                .copy(containerStartPadding = 0, containerEndPadding = 0)

        BubbleCardPresenter(cardPresenterSpec).bindTo(
                container,
                cardContainer,
                contentContainer)

        // forceFullBubble also removes the outer container's own padding, so the card can fill the
        // row edge to edge.
        if (forceFullBubble) {
            container.setPadding(0, 0, 0, 0)
        }

        // Hides every sibling along one chain of views. DEFAULT keeps container →
        // swipeActionLayout → cardContainer → contentContainer. FULL_WIDTH keeps container →
        // containerInner → cardContainer → contentContainer. Other present types leave visibility
        // unchanged.
        when (presentType) {
            TDSMessageAdapterViewType.PresentType.DEFAULT -> {
                // For example, in DEFAULT the avatar, nickname and timestamps inside container
                // become GONE, and only swipeActionLayout stays visible.
                container.children.forEach {
                    it.isVisible = it == swipeActionLayout
                }
                swipeActionLayout?.children?.forEach {
                    it.isVisible = it == cardContainer
                }
                cardInner.children.forEach {
                    it.isVisible = it == contentContainer
                }
            }
            TDSMessageAdapterViewType.PresentType.FULL_WIDTH -> {
                container.children.forEach {
                    it.isVisible = it == containerInner
                }

                containerInner?.children?.forEach {
                    it.isVisible = it == cardContainer
                }

                cardInner.children.forEach {
                    it.isVisible = it == contentContainer
                }
            }
            else -> {
            }
        }

        // Swipe and long click are turned off last, after the layout is set, so this reduced view
        // never opens reply or action menus.
        swipeActionLayout?.isEnableSwipe = false
        cardContainer.isEnableLongClick = false
    }

    /**
     * Rebinds through the presenter saved by the last bindEmoji call. If none exists yet, only the
     * field is updated.
     */
    fun updateEmojiList(emojiList: List<Feeling>) {
        this.emojiList = emojiList
        emojiView?.let {
            bubbleEmojiPresenter?.bindTo(it, addEmojiIv, emojiList)
        }
    }

    /**
     * Passes the counts straight to the emoji view. Nothing happens when the row has no emoji
     * view.
     */
    fun updateReadAnalyticsInfo(readCount: Int, unReadCount: Int, totalCount: Int) {
        emojiView?.setReadAnalyticsInfo(readCount, unReadCount, totalCount)
    }
}
