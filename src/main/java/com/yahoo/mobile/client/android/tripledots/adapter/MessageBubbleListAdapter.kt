/*
 * Turns each bubble into a view type object and records it by id in viewTypes, then builds the
 * holder from the recorded type. System and editor-footer bubbles get plain holders. Types the
 * custom view delegate accepts get a wrapper with the app's view inside, and all other types get a
 * wrapper around a content layout for that type. A full bind fills the wrapper, then the content,
 * then the read counts. Emoji, highlight and read-count updates travel as payloads so only those
 * parts rebind, while the adapter keeps the latest of each for later full binds.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.adapter.listener.AutoMsgBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.adapter.listener.AutoQnaBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.adapter.listener.BizConnectBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.adapter.listener.BizConnectCouponBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.adapter.listener.CarouselBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.adapter.listener.CommonBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.adapter.listener.CustomBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.adapter.listener.ImageBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.adapter.listener.ListingBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.adapter.listener.SystemBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.adapter.listener.TextBubbleEventListener
import com.yahoo.mobile.client.android.tripledots.adapter.payload.HighlightKeywordPayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.UpdateEmojiListPayload
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.holder.AutoMsgBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.AutoQnaBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectCouponBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.CampaignBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.CarouselBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.CollectionBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.CustomBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.EventBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.ImageBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.ListingBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.OrderBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.StickerBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.SystemBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.TextBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.VideoBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.WrapperBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentEvent
import com.yahoo.mobile.client.android.tripledots.uimodel.CollectionTheme
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterCompat

/**
 * The message list of a channel (and of the draft and scheduled bubble editors). Each bubble is
 * shown by the holder of its [TDSMessageAdapterViewType]: the holder's content layout is put into
 * the shared bubble wrapper (full width or default), whose avatar, nickname, timestamps, emoji and
 * reply parts [WrapperBubbleViewHolder] binds. Message types the app customizes through its
 * [TDSCustomMessageViewDelegate] get the app's view instead.
 *
 * @param dataBindCallback formats styleable text and gives the custom message view delegate
 * @param fromPendingBubblePage the list shows a pending broadcast (carousels show their title)
 */
class MessageBubbleListAdapter(
    private val viewLifecycleOwnerLiveData: LiveData<LifecycleOwner>,
    private val channelCache: ChannelCache,
    private val dataBindCallback: TDSChannelDelegate?,
    private val eventListener: EventListener?,
    private val spec: TDSChannelTabUiSpec,
    private val hideCampaignKeyActionButton: Boolean = false,
    private val fromPendingBubblePage: Boolean = false
) : ListAdapterCompat<MessageBubble>(diffCallback), ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Every event of every bubble type, plus those of the bubble types that report straight to
     * the adapter's owner.
     */
    interface EventListener :
        TextBubbleEventListener,
        AutoMsgBubbleEventListener,
        AutoQnaBubbleEventListener,
        ImageBubbleEventListener,
        ListingBubbleEventListener,
        CarouselBubbleEventListener,
        BizConnectBubbleEventListener,
        BizConnectCouponBubbleEventListener,
        CustomBubbleEventListener,
        SystemBubbleEventListener {

        fun onBubbleOrderClicked(bubble: MessageBubble)

        fun onBubbleCollectionBlockClicked(block: TDSMessageContentCollection.Block, bubble: MessageBubble)

        fun onBubbleCampaignClicked(bubble: MessageBubble)

        fun onBubbleCampaignKeyActionClicked(bubble: MessageBubble)

        /**
         * Receives the lottery itself rather than the bubble that shows it.
         */
        fun onLotteryKeyActionClicked(lottery: TDSLottery)

        fun onLotteryEmojiClicked(type: FeelingPickerType, bubble: MessageBubble, isOverTime: Boolean)

        fun onBubbleEventActionClicked(
            action: TDSMessageContentEvent.Action,
            event: TDSMessage.Event,
            linkedChannelId: String,
            linkedMsgId: String,
        )

        /**
         * The add button of the bubble editor footer.
         */
        fun onBubbleAddClicked()

        /**
         * A video bubble at [position] was bound again and its player state must be restored.
         */
        fun syncVideoState(position: Int)
    }

    /**
     * Read through dataBindCallback on every access, so each call sees the delegate that is
     * current at that moment. Without a callback it is null, and then no type counts as
     * customizable.
     */
    private val customMessageViewDelegate: TDSCustomMessageViewDelegate?
        get() = dataBindCallback?.getCustomMessageViewDelegate()

    /**
     * View types seen so far by id, so onCreateViewHolder knows the type behind an id.
     */
    private val viewTypes = HashMap<Int, TDSMessageAdapterViewType>()

    /**
     * The latest emoji list. Every full bind passes it to the wrapper, so bubbles bound after
     * updateEmojiList also show it.
     */
    private var emojiList: List<FeelingPickerType.Feeling> = emptyList()

    /**
     * Builds the wrapper view for every bubble created through inflateWrapper.
     */
    private val viewHolderFactory = ViewHolderFactory()

    /**
     * The last highlight, kept so that text and listing bubbles fully bound later, for example
     * after scrolling in, still show it. Null means no highlight.
     */
    private var highlightKeywordPayload: HighlightKeywordPayload? = null

    /**
     * Read counts by message id, applied to the emoji dashboards of my own messages.
     */
    private val readCounts = HashMap<String, Int>()

    /**
     * Returns null for a position outside the current list instead of throwing as getItem does.
     */
    fun getItemAtOrNull(position: Int): MessageBubble? = currentList.getOrNull(position)

    override fun getItemViewType(position: Int): Int {
        // RecyclerView asks for the view type before it creates a holder of that type. Recording
        // the type here is what lets onCreateViewHolder get back the full type from the bare id.
        val viewType = getItem(position).toAdapterViewType()
        // Bubbles whose types share an id share one map entry, and the type recorded last replaces
        // the earlier one.
        viewTypes[viewType.viewTypeId] = viewType
        return viewType.viewTypeId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // An id with no recorded type falls back to Unsupported. Unless the delegate customizes
        // it, Unsupported reaches the summary holder in createBubbleViewHolder.
        val type = viewTypes[viewType] ?: TDSMessageAdapterViewType.Unsupported
        // Order matters: system and footer types are matched before the delegate is asked, so the
        // delegate can never replace them. Only the remaining types reach the delegate, and after
        // it the built-in holders.
        val holder = when {
            type is TDSMessageAdapterViewType.System -> SystemBubbleViewHolder(
                inflate(parent, R.layout.tds_listitem_message_bubble_system),
                eventListener
            )
            type is TDSMessageAdapterViewType.BubbleEditorFooter -> BubbleEditorFooterViewHolder(
                inflate(parent, R.layout.tds_listitem_message_bubble_editor_footer),
                eventListener
            )
            // Comparing with true also treats a missing delegate as not customizable.
            customMessageViewDelegate?.isCustomizable(type) == true -> {
                // No content layout is passed, so the wrapper's content container starts empty and
                // holds only the view the delegate creates.
                val itemView = inflateWrapper(parent, type)
                val contentContainer = itemView.findViewById<ViewGroup>(R.id.tds_bubble_content_container)
                contentContainer.addView(
                    requireNotNull(customMessageViewDelegate).createCustomMessageView(type, contentContainer)
                )
                // The same delegate is handed to the holder. bindBubble later gets the custom view
                // back from the holder with getCustomMessageView.
                CustomBubbleViewHolder(
                    itemView,
                    eventListener,
                    type.presentType,
                    type.senderType,
                    customMessageViewDelegate
                )
            }
            else -> createBubbleViewHolder(parent, type)
        }
        // Every holder kind built above, including the system, footer and custom holders, gets the
        // shared configuration.
        configuration.applyTo(holder)
        return holder
    }

    /**
     * Text, HideMessage, AutoMsg and AutoQna share the text content layout. The AutoMsg, AutoQna
     * and BizconnectCoupon holders call requireNotNull on eventListener, so building one throws
     * IllegalArgumentException when the adapter has no listener.
     */
    private fun createBubbleViewHolder(parent: ViewGroup, type: TDSMessageAdapterViewType): RecyclerView.ViewHolder {
        val presentType = type.presentType
        val senderType = type.senderType
        return when (type) {
            is TDSMessageAdapterViewType.Text,
            TDSMessageAdapterViewType.HideMessage -> TextBubbleViewHolder(
                inflateWrapper(parent, type, R.layout.tds_listitem_message_bubble_text),
                eventListener,
                presentType,
                senderType
            )
            is TDSMessageAdapterViewType.AutoMsg -> AutoMsgBubbleViewHolder(
                inflateWrapper(parent, type, R.layout.tds_listitem_message_bubble_text),
                requireNotNull(eventListener),
                presentType,
                senderType
            )
            is TDSMessageAdapterViewType.AutoQna -> AutoQnaBubbleViewHolder(
                inflateWrapper(parent, type, R.layout.tds_listitem_message_bubble_text),
                requireNotNull(eventListener),
                presentType,
                senderType
            )
            is TDSMessageAdapterViewType.Image -> ImageBubbleViewHolder(
                inflateWrapper(parent, type, R.layout.tds_listitem_message_bubble_image),
                eventListener,
                presentType,
                senderType
            )
            is TDSMessageAdapterViewType.Listing -> ListingBubbleViewHolder(
                inflateWrapper(parent, type, R.layout.tds_listitem_message_bubble_listing),
                eventListener,
                presentType,
                senderType
            )
            is TDSMessageAdapterViewType.Carousel -> CarouselBubbleViewHolder(
                inflateWrapper(parent, type, R.layout.tds_listitem_message_bubble_carousel),
                eventListener,
                presentType,
                senderType
            )
            is TDSMessageAdapterViewType.BizconnectCoupon -> BizConnectCouponBubbleViewHolder(
                inflateWrapper(parent, type, R.layout.tds_listitem_message_bubble_biz_connect_coupon),
                requireNotNull(eventListener),
                presentType,
                senderType
            )
            is TDSMessageAdapterViewType.Video -> VideoBubbleViewHolder(
                inflateWrapper(parent, type, R.layout.tds_listitem_message_bubble_video),
                eventListener,
                presentType,
                senderType,
                TDSEnvironment.config.videoComponent
            )
            is TDSMessageAdapterViewType.Order -> OrderBubbleViewHolder(
                inflateWrapper(parent, type, R.layout.tds_listitem_message_bubble_order),
                eventListener,
                presentType,
                senderType
            )
            is TDSMessageAdapterViewType.Sticker -> StickerBubbleViewHolder(
                inflateWrapper(parent, type, R.layout.tds_listitem_message_bubble_sticker),
                eventListener,
                presentType,
                senderType
            )
            is TDSMessageAdapterViewType.Collection -> CollectionBubbleViewHolder(
                inflateWrapper(parent, type, R.layout.tds_listitem_message_bubble_collection),
                eventListener,
                CollectionTheme.fromThemeId(type.theme),
                presentType,
                senderType
            )
            is TDSMessageAdapterViewType.Campaign -> CampaignBubbleViewHolder(
                inflateWrapper(parent, type, R.layout.tds_listitem_message_bubble_campaign),
                eventListener,
                presentType,
                senderType,
                hideCampaignKeyActionButton
            )
            is TDSMessageAdapterViewType.Event -> EventBubbleViewHolder(
                inflateWrapper(parent, type, R.layout.tds_listitem_message_bubble_event),
                eventListener,
                presentType,
                senderType
            )
            // Types without a holder of their own show the summary text of their content.
            else -> SummaryBubbleViewHolder(
                inflateWrapper(parent, type, R.layout.tds_listitem_message_bubble_summary),
                eventListener,
                presentType,
                senderType
            )
        }
    }

    /**
     * A full bind. Clearing isDirty at the end works together with areContentsTheSame, which
     * treats a dirty new bubble as changed even when it is equal to the old one.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bubble = getItem(position)
        // The bubble is stored on the holder before any binding, whatever the holder kind.
        setData(holder, position, bubble)
        // A holder that is neither a system, footer nor wrapper holder gets only setData.
        when (holder) {
            is SystemBubbleViewHolder -> holder.bindData(bubble, channelCache)
            is BubbleEditorFooterViewHolder -> holder.bindData(bubble)
            is WrapperBubbleViewHolder -> bindBubble(holder, bubble, position)
        }
        // The bubble is drawn as it is now; later changes mark it dirty again.
        bubble.isDirty = false
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind. RecyclerView also sends an empty list when it
        // cannot keep the earlier payloads.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        // Payload binds leave isDirty unchanged. Several payloads can arrive together when
        // notifications are merged before the next layout.
        val bubble = getItem(position)
        // Payloads are applied in the order received. A highlight payload reaches only text and
        // listing holders, and every other holder ignores it.
        payloads.forEach { payload ->
            when (payload) {
                is UpdateEmojiListPayload -> payload.applyTo(holder)
                is HighlightKeywordPayload -> when (holder) {
                    is TextBubbleViewHolder -> holder.bindTextData(bubble, channelCache, dataBindCallback, payload)
                    is ListingBubbleViewHolder -> holder.bindData(bubble, payload)
                }
                // ReadCountPayload is an object, so this branch matches that one instance.
                // notifyMessageReadCount fills readCounts before it posts the payload, so
                // bindReadCount finds the new count.
                ReadCountPayload -> if (holder is WrapperBubbleViewHolder) {
                    bindReadCount(holder, bubble)
                }
                else -> if (holder is VideoBubbleViewHolder) {
                    // A payload not matched above is passed only to video holders and is dropped
                    // for every other holder.
                    holder.handlePayload(payload)
                }
            }
        }
    }

    private fun bindBubble(holder: WrapperBubbleViewHolder, bubble: MessageBubble, position: Int) {
        // The wrapper parts are bound first from the tab spec and the stored emoji list. The
        // content of the concrete holder is bound after them.
        holder.bindData(
            bubble,
            channelCache,
            spec.bubbleStyle,
            spec.timestampDisplayMode,
            spec,
            emojiList
        )
        when (holder) {
            is TextBubbleViewHolder -> if (bubble.isHiddenMessage) {
                // updateHideMessage sets isHiddenMessage. Within this adapter only text holders
                // switch to the hidden state.
                holder.bindHiddenMessage()
            } else {
                holder.bindTextData(bubble, channelCache, dataBindCallback, highlightKeywordPayload)
            }
            is ImageBubbleViewHolder -> holder.bindData(bubble, viewLifecycleOwnerLiveData.value)
            is ListingBubbleViewHolder -> holder.bindData(bubble, highlightKeywordPayload)
            is CarouselBubbleViewHolder -> holder.bindData(bubble, fromPendingBubblePage)
            is BizConnectCouponBubbleViewHolder -> holder.bindData(bubble)
            is OrderBubbleViewHolder -> holder.bindData(bubble, channelCache)
            is StickerBubbleViewHolder -> holder.bindData(bubble)
            is CollectionBubbleViewHolder -> holder.bindData(bubble)
            is CampaignBubbleViewHolder -> holder.bindData(bubble, channelCache)
            is EventBubbleViewHolder -> holder.bindData(bubble)
            is VideoBubbleViewHolder -> {
                holder.bindVideoData(bubble)
                // This runs after bindVideoData, so the listener restores player state on a holder
                // that already shows this bubble. Payload binds never call it.
                eventListener?.syncVideoState(position)
            }
            is CustomBubbleViewHolder -> {
                val message = bubble.message
                val view = holder.getCustomMessageView()
                val delegate = customMessageViewDelegate
                // Binding is skipped without error when the bubble has no message, the holder has
                // no custom view, or no delegate is available right now.
                if (message != null && view != null && delegate != null) {
                    // The type is worked out again from the bubble, not read from viewTypes.
                    delegate.bindCustomMessageView(bubble.toAdapterViewType(), message, view)
                }
            }
            is SummaryBubbleViewHolder -> holder.bindSummary(bubble)
        }
        // This runs last for every wrapper holder, so a full rebind also restores the read
        // analytics that readCounts holds.
        bindReadCount(holder, bubble)
    }

    private fun bindReadCount(holder: WrapperBubbleViewHolder, bubble: MessageBubble) {
        // Bubbles with no message id, or with no reported count, are left without an update to
        // their read analytics.
        val messageId = bubble.message?.messageId ?: return
        val readCount = readCounts[messageId] ?: return
        // Everyone in the channel but the sender can read the message.
        val total = ((channelCache.requireCurrentChannel().memberTotal ?: 0L) - 1).toInt().coerceAtLeast(0)
        // For example, with 5 members and 3 reads the total is 4 and the unread count is 1. A null
        // memberTotal gives -1, which is raised to 0, so both the total and the unread count are
        // 0.
        holder.updateReadAnalyticsInfo(readCount, (total - readCount).coerceAtLeast(0), total)
    }

    fun updateEmojiList(emojiList: List<FeelingPickerType.Feeling>) {
        // Stored for later full binds and also sent as a payload to every current row. An empty
        // list makes the range empty, so no row is notified.
        this.emojiList = emojiList
        notifyItemRangeChanged(0, itemCount, UpdateEmojiListPayload(emojiList))
    }

    /**
     * A null payload clears the highlight, rebinding every bubble without it.
     */
    fun notifyHighlightKeywordChanged(payload: HighlightKeywordPayload?) {
        highlightKeywordPayload = payload
        // The field is set before notifying, so full binds caused by anything else also use the
        // new highlight.
        if (payload != null) {
            notifyItemRangeChanged(0, itemCount, payload)
        } else {
            notifyItemRangeChanged(0, itemCount)
        }
    }

    /**
     * @param info read counts by message id
     */
    fun notifyMessageReadCount(info: Map<String, Int>) {
        // Counts are merged into readCounts, not replaced, so ids missing from info keep their
        // earlier count.
        readCounts.putAll(info)
        currentList.forEachIndexed { index, bubble ->
            if (bubble.message?.messageId in info) {
                // Only rows whose message id appears in info are notified, each with a payload
                // that rebinds just the read counts.
                notifyItemChanged(index, ReadCountPayload)
            }
        }
    }

    /**
     * Hides the messages of blocked users and shows again those of users no longer blocked.
     */
    fun updateHideMessage(blockUserIds: List<String>) {
        currentList.forEachIndexed { index, bubble ->
            val isHidden = blockUserIds.contains(bubble.message?.sender ?: "")
            // Only bubbles whose hidden state flips are notified, so calling again with the same
            // ids causes no rebinds.
            if (bubble.isHiddenMessage != isHidden) {
                // The flag is set on the bubble object held in the current list before the full
                // rebind reads it in bindBubble.
                bubble.isHiddenMessage = isHidden
                notifyItemChanged(index)
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself; the parent is
     * still passed so the layout params are resolved.
     */
    private fun inflate(parent: ViewGroup, layoutResId: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)

    /**
     * The present type selects the wrapper. Leaving the content layout null gives an empty content
     * container, which the custom-view branch relies on.
     */
    private fun inflateWrapper(parent: ViewGroup, type: TDSMessageAdapterViewType, contentLayoutResId: Int? = null): View =
        viewHolderFactory.inflateBubbleView(parent, type.presentType, contentLayoutResId)

    /**
     * Marks a rebind of the read analytics only.
     */
    private object ReadCountPayload

    /**
     * A bubble whose type has no holder of its own: it shows the summary text of its content.
     */
    private class SummaryBubbleViewHolder(
        itemView: View,
        listener: CommonBubbleEventListener?,
        presentType: TDSMessageAdapterViewType.PresentType,
        senderType: TDSMessageAdapterViewType.SenderType
    ) : WrapperBubbleViewHolder(itemView, listener, presentType, senderType) {
        private val summaryTv: TextView = itemView.findViewById(R.id.tds_tv_message_bubble_summary)

        fun bindSummary(bubble: MessageBubble) {
            // Falls back to empty text when the bubble has no message, no content or no display
            // text. The sender check and the nickname are passed to displayText.
            summaryTv.text = bubble.message?.content?.displayText(bubble.isSentByMe(), bubble.nickname).orEmpty()
        }
    }

    /**
     * The add button at the end of the bubble editor's list.
     */
    private class BubbleEditorFooterViewHolder(
        itemView: View,
        private val listener: EventListener?
    ) : RecyclerView.ViewHolder(itemView) {
        private val descriptionTv: TextView = itemView.findViewById(R.id.tds_tv_message_bubble_editor_footer_description)
        private val addButton: View = itemView.findViewById(R.id.tds_btn_message_bubble_editor_footer_add)

        init {
            // Taps go through getThrottle before reaching the listener. When there is no listener
            // a tap does nothing.
            addButton.getThrottle().setOnClickListener {
                listener?.onBubbleAddClicked()
            }
        }

        fun bindData(bubble: MessageBubble) {
            // A bubble without addMessageSpec returns here and leaves the footer's views as they
            // were.
            val spec = bubble.addMessageSpec ?: return
            // Assigning layoutParams back, instead of only changing its fields, makes the view
            // request a new layout with the height from the spec.
            itemView.layoutParams = itemView.layoutParams.apply {
                height = spec.itemHeight
            }
            descriptionTv.text = spec.description
            // The spec decides whether the add button is shown.
            addButton.isVisible = spec.isButtonVisible
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<MessageBubble>() {
            override fun areItemsTheSame(oldItem: MessageBubble, newItem: MessageBubble): Boolean {
                val oldMessage = oldItem.message
                val newMessage = newItem.message
                return when {
                    // The same instance always matches, even when it has no message.
                    oldItem === newItem -> true
                    // Once the old bubble has a message id, only that id counts, and the client id
                    // is never checked.
                    oldMessage?.messageId != null -> oldMessage.messageId == newMessage?.messageId
                    // Messages not sent yet are matched by the id this device gave them.
                    oldMessage?.clientId != null -> oldMessage.clientId == newMessage?.clientId
                    else -> false
                }
            }

            // Because a dirty new bubble always counts as changed, a bubble changed in place still
            // rebinds. This matters because the old and new entries can be the same object and
            // therefore equal.
            override fun areContentsTheSame(oldItem: MessageBubble, newItem: MessageBubble): Boolean {
                return !newItem.isDirty && oldItem == newItem
            }
        }
    }
}
