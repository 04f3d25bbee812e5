/*
 * Feeds a RecyclerView with a listing's question threads: an optional listing summary row and an
 * optional load more row sit above a flat dataList, where each question is followed by its replies
 * and possibly a seller action row. Adapter positions map to list indices by subtracting
 * headerCount. getItemViewType resolves the header rows by position before falling back to each
 * item's own viewType. Callers change state through setShowMoreButton, setIsLoading,
 * updateQAModel, replyingQuestion and the sending id methods, each of which issues the matching
 * notify call. Holders push clicks out through one EventListener, while the item classes and their
 * builders carry the data bound into each row.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.IntDef
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemListingQnaDetailListingBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemListingQnaDetailLoadmoreBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemListingQnaQuestionBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemListingQnaReplyActionBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemListingQnaReplyBinding
import com.yahoo.mobile.client.android.ecauction.models.ECAnswer
import com.yahoo.mobile.client.android.ecauction.models.ECBuyer
import com.yahoo.mobile.client.android.ecauction.models.ECQuestion
import com.yahoo.mobile.client.android.ecauction.models.ECSeller
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AbuseUiModel
import com.yahoo.mobile.client.android.ecauction.util.ECLinkify
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.getFirstImageUrl
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail

/**
 * The primary constructor keeps dataList and sendingRequestIds by reference, so changes the caller
 * makes to them show up on the next bind. Question and reply rows whose stamp is in
 * sendingRequestIds are drawn dimmed. isAbuseEnabled only decides whether question rows show the
 * more button.
 */
@StabilityInferred(parameters = 0)
class AucListingQAAdapter(
    qaModel: QAUIMode?,
    private val dataList: MutableList<ListingQnaAdapterItem>,
    private val sendingRequestIds: MutableSet<Long>,
    private val eventListener: EventListener,
    private val isAbuseEnabled: Boolean = true
) : AucBaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * Prefix placed before the relative time text on question and reply rows; %s receives the
         * string from TimesUtils.
         */
        private const val CREATED_TIME_FORMAT = "・%s"

        /**
         * Row kinds: 0 and 1 come from getItemViewType for header positions only, while the item
         * classes shown report 2 to 4 through their viewType.
         */
        const val VIEW_TYPE_LISTING = 0
        const val VIEW_TYPE_LOAD_MORE = 1
        const val VIEW_TYPE_QUESTION = 2
        const val VIEW_TYPE_REPLY = 3
        const val VIEW_TYPE_SELLER_ACTION = 4

        /**
         * Shows an attached image, or an out-of-date notice in its place. If there is an image and
         * its createTime, read as a Long, is earlier than the half-year-ago timestamp from
         * ECSuperTimeUtils, the notice is shown and the image hidden. A newer image, or one with
         * no time, is loaded. With no image, both views are hidden. Every branch sets both
         * visibilities because holders are recycled and would otherwise keep the previous row's
         * state.
         */
        private fun presentMessageImg(
            imageUrl: String?,
            createTime: String?,
            imageView: ECSuperImageView,
            outDateView: TextView
        ) {
            if (!imageUrl.isNullOrEmpty()) {
                if (!createTime.isNullOrEmpty() &&
                    createTime.toLong() < ECSuperTimeUtils.getHalfYearAgoTimestampFromNow(false)
                ) {
                    outDateView.setVisibility(View.VISIBLE)
                    imageView.setVisibility(View.GONE)
                } else {
                    outDateView.setVisibility(View.GONE)
                    imageView.load(imageUrl)
                    imageView.setVisibility(View.VISIBLE)
                }
            } else {
                outDateView.setVisibility(View.GONE)
                imageView.setVisibility(View.GONE)
            }
        }

        /**
         * Set the alpha of all child view of vg.
         * @param vg The viewgroup which child should changed the alpha.
         * @param shouldDim Set alpha to 0.5 if shouldDim is true, otherwise set to 1
         */
        private fun setAlpha(vg: ViewGroup, shouldDim: Boolean) {
            val alpha = if (shouldDim) 0.5f else 1f
            // Only direct children are changed; deeper views follow through their parent's alpha
            // when drawn.
            for (i in 0 until vg.childCount) {
                vg.getChildAt(i).alpha = alpha
            }
        }
    }

    /**
     * For screens without the listing summary row: no qaModel and a fresh empty sending id set.
     * This body runs after the property initializers, so its false overrides the default true of
     * isShowProductDetail.
     */
    constructor(
        dataList: MutableList<ListingQnaAdapterItem>,
        eventListener: EventListener,
        isAbuseEnabled: Boolean = true
    ) : this(null, dataList, LinkedHashSet(), eventListener, isAbuseEnabled) {
        isShowProductDetail = false
    }

    /**
     * The top Q&A rows of the item page: no product header and no shared sending id set; a click
     * on a row hands the row and the whole list to onItemClicked.
     */
    constructor(
        dataList: List<ListingQnaAdapterItem>,
        onItemClicked: (ListingQnaAdapterItem, List<ListingQnaAdapterItem>) -> Unit,
        isAbuseEnabled: Boolean = true
    ) : this(dataList.toMutableList(), object : EventListener {
        // These rows only report whole-row clicks; the abuse menu button has no action here.
        override fun onClick(view: View) {}

        // Resets the activated state each time it changes, so it never stays activated on these
        // rows.
        override fun onActivatedStateChanged(view: View, activated: Boolean) {
            view.isActivated = false
        }
    }, isAbuseEnabled) {
        // Assigned in the body, after the null initializer has run, so it sticks. onBindViewHolder
        // then attaches it to every data row.
        itemClickListener = onItemClicked
    }

    /**
     * Only set by the list-based constructor; while it is null, rows get no whole-row click
     * handler.
     */
    private var itemClickListener: ((ListingQnaAdapterItem, List<ListingQnaAdapterItem>) -> Unit)? = null

    /**
     * Passed into the load more row on bind; setIsLoading only updates it while the button is
     * shown.
     */
    private var isLoading: Boolean = false

    /**
     * Counts toward headerCount, so toggling it shifts every data row by one position. Change it
     * only through setShowMoreButton, which issues the insert or remove notification.
     */
    private var showLoadMoreButton: Boolean = false

    /**
     * Data for the listing row; a null value leaves that row's views untouched on bind.
     */
    private var qaModel: QAUIMode? = qaModel

    /**
     * True puts the listing row at position 0; only the secondary constructor sets it false.
     */
    private var isShowProductDetail: Boolean = true

    /**
     * The question whose seller action row shows the replying text instead of the reply button.
     * The setter ignores the same instance being set again. Otherwise it refreshes the action rows
     * of both the old and the new question. findTheEndPositionOfQuestionThread gives the adapter
     * position of the thread's last question or reply row, so index + 1 is where an action row
     * would sit. That row is only notified after its view type confirms it.
     */
    var replyingQuestion: ListingQnaQuestionItem? = null
        set(value) {
            if (field === value) return
            val oldValue = field
            field = value
            oldValue?.let {
                // Example with one header and dataList [Q1, R1, SA1]: the end position of Q1 is 1
                // + 1 = 2, so position 3 holds SA1 and is refreshed.
                findTheEndPositionOfQuestionThread(it).let { index ->
                    if (index + 1 in 0 until itemCount) {
                        if (getItemViewType(index + 1) == VIEW_TYPE_SELLER_ACTION)
                            notifyItemChanged(index + 1)
                    }
                }
            }
            value?.let {
                findTheEndPositionOfQuestionThread(it).let { index ->
                    if (index + 1 in 0 until itemCount) {
                        if (getItemViewType(index + 1) == VIEW_TYPE_SELLER_ACTION)
                            notifyItemChanged(index + 1)
                    }
                }
            }
        }

    /**
     * Number of rows before dataList: 0, 1 or 2, counting the listing row and the load more row.
     */
    val headerCount: Int
        get() {
            var count = 0
            if (isShowProductDetail) count += 1
            if (showLoadMoreButton) count += 1
            return count
        }

    /**
     * Header positions are resolved first and by position alone, so a header never reads a data
     * item. With both headers shown, positions 0 and 1 are the listing and load more rows, and
     * position 2 maps to dataList[0]. Any other position whose index falls outside dataList throws
     * IllegalStateException.
     */
    @ViewType
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        val itemViewType = item?.viewType
        return when {
            position == 0 && isShowProductDetail -> VIEW_TYPE_LISTING
            position == 0 && showLoadMoreButton -> VIEW_TYPE_LOAD_MORE
            // viewType 1 不一定就是 load more button. must check if show product detail
            position == 1 && isShowProductDetail && showLoadMoreButton -> VIEW_TYPE_LOAD_MORE
            itemViewType != null -> itemViewType
            else -> throw IllegalStateException("Can't get viewType from position: $position")
        }
    }

    /**
     * Returns null for header positions, whose index position - headerCount is negative, and for
     * positions past the end of the list.
     */
    private fun getItem(position: Int): ListingQnaAdapterItem? {
        return dataList.getOrNull(position - headerCount)
    }

    override fun getItemCount(): Int {
        return headerCount + dataList.size
    }

    /**
     * Converts the question's list index to an adapter position by adding headerCount. indexOf
     * uses equals, which this class does not override, so only the same instance matches.
     */
    fun findPositionOf(question: ListingQnaQuestionItem): Int {
        return dataList.indexOf(question) + headerCount
    }

    /**
     * Each view type gets its own binding and holder class, and every holder receives the same
     * eventListener; an unknown type throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, @ViewType viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_LISTING -> {
                val binding = AucListitemListingQnaDetailListingBinding.inflate(inflater, parent, false)
                ListingViewHolder(binding, eventListener)
            }
            VIEW_TYPE_LOAD_MORE -> {
                val binding = AucListitemListingQnaDetailLoadmoreBinding.inflate(inflater, parent, false)
                LoadMoreViewHolder(binding, eventListener)
            }
            VIEW_TYPE_QUESTION -> {
                val binding = AucListitemListingQnaQuestionBinding.inflate(inflater, parent, false)
                QuestionViewHolder(binding, eventListener)
            }
            VIEW_TYPE_REPLY -> {
                val binding = AucListitemListingQnaReplyBinding.inflate(inflater, parent, false)
                ReplyViewHolder(binding, eventListener)
            }
            VIEW_TYPE_SELLER_ACTION -> {
                val binding = AucListitemListingQnaReplyActionBinding.inflate(inflater, parent, false)
                SellerActionViewHolder(binding, eventListener)
            }
            else -> throw IllegalArgumentException("the view type is not supported")
        }
    }

    /**
     * The casts rely on getItemViewType and getItem agreeing on the same position; header holders
     * ignore item. Question and reply rows are dimmed while their stamp is in sendingRequestIds.
     * An action row shows the replying state when its question equals replyingQuestion.
     */
    override fun onBindViewHolder(unCastHolder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (unCastHolder) {
            is ListingViewHolder -> unCastHolder.bind(qaModel)
            is QuestionViewHolder -> {
                item as ListingQnaQuestionItem
                unCastHolder.bind(item, sendingRequestIds.contains(item.stamp), isAbuseEnabled)
            }
            is ReplyViewHolder -> {
                item as ListingQnaReplyItem
                unCastHolder.bind(item, sendingRequestIds.contains(item.stamp))
            }
            is SellerActionViewHolder -> {
                item as SellerActionItem
                val isReplying = replyingQuestion?.let { it == item.question } ?: false
                unCastHolder.bind(item, isReplying)
            }
            is LoadMoreViewHolder -> unCastHolder.bind(isLoading)
        }
        // Copied to a local val so the lambda captures a non-null function. It is set again on
        // every bind because holders are recycled. Header rows, where item is null, are skipped,
        // and the whole current dataList is passed along with the row.
        val clickListener = itemClickListener
        if (item != null && clickListener != null) {
            unCastHolder.itemView.setOnClickListener { clickListener(item, dataList) }
        }
    }

    /**
     * Removes the question and every following row up to, but not including, the next question, so
     * its replies and action row go with it. Example: for dataList [Q1, R1, SA1, Q2], deleting Q1
     * ends the scan at index 3, so three rows are removed from index 0. A question not in the list
     * changes nothing.
     */
    fun deleteQuestionThread(question: ListingQnaQuestionItem) {
        val startPos = dataList.indexOf(question)
        if (startPos < 0) return
        var threadEndIndex = startPos + 1
        while (threadEndIndex < dataList.size && dataList[threadEndIndex].viewType != VIEW_TYPE_QUESTION) {
            threadEndIndex++
        }

        val deleteItemCount = threadEndIndex - startPos
        // Removing at the same index each time works because the list shifts left after every
        // removal.
        for (i in 0 until deleteItemCount) {
            dataList.removeAt(startPos)
        }
        // Notified after the list has changed, offset by headerCount so RecyclerView positions
        // match the new list.
        notifyItemRangeRemoved(headerCount + startPos, deleteItemCount)
    }

    /**
     * Returns the adapter position of the thread's last question or reply row, stopping before the
     * next question, the next seller action row or the end of the list. It returns -1, without
     * headerCount added, for a null or absent question. Example with two headers and dataList [Q1,
     * R1, R2, SA1]: the scan moves through 0, 1 and 2 and stops before SA1, giving 2 + 2 = 4.
     */
    fun findTheEndPositionOfQuestionThread(item: ListingQnaQuestionItem?): Int {
        item ?: return -1

        val startPos = dataList.indexOf(item)
        if (startPos < 0) return -1

        val listSize = dataList.size
        var threadEndIndex = startPos

        // check if index out of bound or next item should not in the thread
        while (threadEndIndex in startPos until listSize &&
            threadEndIndex + 1 != listSize &&
            dataList[threadEndIndex + 1].viewType != VIEW_TYPE_QUESTION &&
            dataList[threadEndIndex + 1].viewType != VIEW_TYPE_SELLER_ACTION) {
            threadEndIndex++
        }
        return threadEndIndex + headerCount
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addSendingId(id: Long) {
        sendingRequestIds.add(id)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeSendingId(id: Long) {
        sendingRequestIds.remove(id)
        notifyDataSetChanged()
    }

    /**
     * isLoading is only stored while the load more row is shown. The row is at position 1 when
     * the listing row is shown at 0, and at position 0 otherwise.
     */
    fun setIsLoading(isLoading: Boolean) {
        // When the button is hidden the call is dropped, so a later setShowMoreButton(true) shows
        // the row with whatever isLoading was last stored.
        if (showLoadMoreButton) {
            this.isLoading = isLoading
            // viewType 1 是 load more button
            notifyItemChanged(if (isShowProductDetail) 1 else 0)
        }
    }

    /**
     * Inserting or removing happens at position 1 when the listing row sits at 0, else at 0.
     */
    fun setShowMoreButton(showLoadMoreButton: Boolean) {
        // A repeated value is ignored, so the same row is never inserted or removed twice. The
        // flag changes before notifying, so headerCount and getItemViewType already reflect the
        // new layout.
        if (this.showLoadMoreButton != showLoadMoreButton) {
            this.showLoadMoreButton = showLoadMoreButton
            // viewType 1 是 load more button
            if (showLoadMoreButton) notifyItemInserted(if (isShowProductDetail) 1 else 0)
            else notifyItemRemoved(if (isShowProductDetail) 1 else 0)
        }
    }

    /**
     * Always refreshes position 0; when the listing row is hidden, that position is the load more
     * row or a data row, which is simply rebound.
     */
    fun updateQAModel(qaModel: QAUIMode) {
        this.qaModel = qaModel
        // viewType 0 是 Listing
        notifyItemChanged(0)
    }

    /**
     * Values shown on the listing row; price goes through the price() formatter, and title may be
     * null.
     */
    data class QAUIMode(
        val imageUrl: String,
        val title: String?,
        val price: Double?
    )

    /**
     * Each row item reports its own view type, which getItemViewType uses for every position past
     * the headers.
     */
    interface ListingQnaAdapterItem {
        @ViewType
        val viewType: Int
    }

    /**
     * Single listener handed to every holder. The methods declared in the four holder interfaces
     * here all have empty defaults, so implementers override only what they handle.
     */
    interface EventListener :
        SellerActionViewHolder.SellerActionEventListener,
        QuestionViewHolder.QuestionEventListener,
        LoadMoreViewHolder.LoadMoreEventListener,
        ListingViewHolder.ListingEventListener

    /**
     * Listing summary row; the whole row is a throttled click target that reports
     * onListingClicked.
     */
    class ListingViewHolder internal constructor(
        private val binding: AucListitemListingQnaDetailListingBinding,
        listener: ListingEventListener
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            itemView.getThrottle().setOnClickListener { listener.onListingClicked() }
        }

        fun bind(qaModel: QAUIMode?) {
            // A null model leaves the row's views as they were.
            qaModel ?: return
            binding.ivListingQnaDetailListingImage.load(qaModel.imageUrl)
            binding.tvListingQnaDetailListingTitle.text = qaModel.title
            binding.tvListingQnaDetailListingPrice.text = qaModel.price.price()
        }

        interface ListingEventListener {
            fun onListingClicked() {}
        }
    }

    /**
     * Load more row; it keeps its own copy of the loading flag so that clicks are ignored while a
     * load is running.
     */
    class LoadMoreViewHolder internal constructor(
        private val binding: AucListitemListingQnaDetailLoadmoreBinding,
        listener: LoadMoreEventListener
    ) : RecyclerView.ViewHolder(binding.root) {

        private var isLoading = false

        init {
            itemView.getThrottle().setOnClickListener {
                if (!isLoading) {
                    listener.onLoadMoreClicked()
                }
            }
        }

        /**
         * Shows the loader while loading and the icon otherwise, so exactly one of the two is
         * visible.
         */
        fun bind(isLoading: Boolean) {
            this.isLoading = isLoading

            binding.loaderListingQnaDetailLoadMore
                .setVisibility(if (isLoading) View.VISIBLE else View.GONE)
            binding.ivListingQnaDetailLoadMore
                .setVisibility(if (isLoading) View.GONE else View.VISIBLE)
        }

        interface LoadMoreEventListener {
            fun onLoadMoreClicked() {}
        }
    }

    /**
     * The click handlers are set once in init and read the question field, which bind replaces. A
     * recycled holder therefore reports the question currently bound.
     */
    class QuestionViewHolder internal constructor(
        private val binding: AucListitemListingQnaQuestionBinding,
        val listener: QuestionEventListener
    ) : RecyclerView.ViewHolder(binding.root) {
        private var question: ListingQnaQuestionItem? = null

        init {
            binding.ivListingQnaDetailImage.getThrottle().setOnClickListener {
                listener.onMessageImageClick(question?.originalImage)
            }
            // The questioner name only reports a click when the bound item carries a non-empty
            // ecid.
            binding.tvListingQnaDetailQuestioner.getThrottle().setOnClickListener {
                question?.let {
                    if (!it.ecid.isNullOrEmpty()) {
                        listener.onBoothNameClicked(it.ecid)
                    }
                }
            }
        }

        fun bind(question: ListingQnaQuestionItem, isSending: Boolean, isAbuseEnabled: Boolean) {
            this.question = question
            // sequence is formatted into the question id string resource.
            binding.tvListingQnaDetailQuestionId.text = string(
                R.string.auc_qna_question_id,
                question.sequence
            )

            ECLinkify.loadText(binding.tvListingQnaDetailContent.context, question.content.orEmpty())
                .addMultiYahooLinks()
                .into(binding.tvListingQnaDetailContent)

            binding.tvListingQnaDetailTime.apply {
                text = String.format(
                    CREATED_TIME_FORMAT,
                    TimesUtils.getRelativeTimeString(context, question.createTime.orEmpty())
                )
            }

            // The more button gets the shared listener and an abuse tag holding the asker's ecid.
            // It is hidden rather than removed when abuse reporting is off.
            binding.btnMore.apply {
                visibility = if (isAbuseEnabled) View.VISIBLE else View.GONE
                setEventListener(listener)
                setTag(R.id.auc_abuse_data, AbuseUiModel(question.ecid))
            }

            // An empty rating hides the rating text; otherwise the string is parsed with toInt, so
            // it is expected to hold a whole number.
            when (question.rating.isEmpty()) {
                true -> binding.tvListingQnaDetailRating.visibility = View.GONE
                else -> {
                    binding.tvListingQnaDetailRating.visibility = View.VISIBLE
                    binding.tvListingQnaDetailRating.text =
                        string(
                            R.string.auc_myauction_rating_number,
                            question.rating.toInt()
                        )
                }
            }
            val name = question.name
            // Falls back to ecid when the name is null or empty; if ecid is null too, the text is
            // left empty.
            binding.tvListingQnaDetailQuestioner.text = if (name.isNullOrEmpty()) question.ecid else name
            // Dimmed while the question is still being sent.
            setAlpha(itemView as ViewGroup, isSending)
            presentMessageImg(
                question.thumbnailImage,
                question.createTime,
                binding.ivListingQnaDetailImage,
                binding.tvListingQnaDetailOutDate
            )
        }

        interface QuestionEventListener : ScaleAnimSelectorImageView.EventListener {
            fun onMessageImageClick(originalImage: String?) {}
            fun onBoothNameClicked(ecid: String) {}
        }
    }

    /**
     * Reply row with the same content, time, dimming and image handling as a question row. It has
     * no id, rating, name or more button, and only its image reports clicks.
     */
    class ReplyViewHolder internal constructor(
        private val binding: AucListitemListingQnaReplyBinding,
        listener: QuestionViewHolder.QuestionEventListener
    ) : RecyclerView.ViewHolder(binding.root) {
        private var reply: ListingQnaReplyItem? = null

        init {
            binding.ivListingQnaDetailImage.getThrottle().setOnClickListener {
                listener.onMessageImageClick(reply?.originalImage)
            }
        }

        fun bind(reply: ListingQnaReplyItem, isSending: Boolean) {
            this.reply = reply

            ECLinkify.loadText(binding.tvListingQnaDetailContent.context, reply.content.orEmpty())
                .addMultiYahooLinks()
                .into(binding.tvListingQnaDetailContent)

            binding.tvListingQnaDetailTime.apply {
                text = String.format(
                    CREATED_TIME_FORMAT,
                    TimesUtils.getRelativeTimeString(context, reply.createTime.orEmpty())
                )
            }
            setAlpha(itemView as ViewGroup, isSending)
            presentMessageImg(
                reply.thumbnailImage,
                reply.createTime,
                binding.ivListingQnaDetailImage,
                binding.tvListingQnaDetailOutDate
            )
        }
    }

    /**
     * Row under a question thread with the reply and delete buttons; both report the question of
     * the currently bound action item.
     */
    class SellerActionViewHolder internal constructor(
        private val binding: AucListitemListingQnaReplyActionBinding,
        listener: EventListener?
    ) : RecyclerView.ViewHolder(binding.root) {
        private var actionItem: SellerActionItem? = null

        init {
            binding.btnListingQnaReplyAction.getThrottle().setOnClickListener {
                actionItem?.let { listener?.onReplyBtnClicked(it.question) }
            }
            binding.ivListingQnaDetailDelete.getThrottle().setOnClickListener {
                actionItem?.let { listener?.onDeleteQuestionBtnClicked(it.question) }
            }
        }

        /**
         * Three states: neither the reply button nor the replying text when showReplyButton is
         * false; the replying text alone while this question is being replied to; otherwise the
         * reply button. The delete button is not changed here.
         */
        fun bind(actionItem: SellerActionItem, isReplying: Boolean) {
            this.actionItem = actionItem
            if (actionItem.showReplyButton) {
                if (isReplying) {
                    binding.btnListingQnaReplyAction.visibility = View.GONE
                    binding.tvListingQnaReplying.visibility = View.VISIBLE
                } else {
                    binding.btnListingQnaReplyAction.visibility = View.VISIBLE
                    binding.tvListingQnaReplying.visibility = View.GONE
                }
            } else {
                binding.btnListingQnaReplyAction.visibility = View.GONE
                binding.tvListingQnaReplying.visibility = View.GONE
            }
        }

        interface SellerActionEventListener {
            fun onReplyBtnClicked(question: ListingQnaQuestionItem) {}
            fun onDeleteQuestionBtnClicked(question: ListingQnaQuestionItem) {}
        }
    }

    /**
     * A question row. stamp is the key checked against sendingRequestIds. It is not a data class,
     * so indexOf lookups and the replyingQuestion comparison only match the same instance.
     */
    @StabilityInferred(parameters = 0)
    class ListingQnaQuestionItem(
        val content: String?,
        val createTime: String?,
        val name: String?,
        val questionId: String,
        val sequence: String,
        val ecid: String?,
        val rating: String,
        val thumbnailImage: String?,
        val originalImage: String?,
        val stamp: Long
    ) : ListingQnaAdapterItem {
        override val viewType: Int
            get() = VIEW_TYPE_QUESTION

        /**
         * stamp defaults to the time the builder was created; questionId and sequence become empty
         * strings in build when null.
         */
        @StabilityInferred(parameters = 0)
        class Builder {
            private var content: String? = null
            private var createTime: String? = null
            private var name: String? = null
            private var questionId: String? = null
            private var sequence: String? = ""
            private var ecid: String? = null
            private var rating: String = ""
            private var thumbnailImage: String? = null
            private var originalImage: String? = null
            private var stamp: Long = ECSuperTimeUtils.getCurrentTime(false)

            /**
             * Copies content, id, sequence and images from the question. createTime is stored as
             * text, which presentMessageImg later parses with toLong.
             */
            fun setQuestion(question: ECQuestion): Builder {
                setContent(question.content)
                setCreateTime(question.createTime.toString())
                setQuestionId(question.id)
                setSequence(question.seq)
                setContent(question.content)
                setImage(question.thumbnailUri, question.originalUri)
                return this
            }

            /**
             * Fills the asker's display name, ecid and rating text from the buyer.
             */
            fun setBuyer(buyer: ECBuyer): Builder {
                setName(buyer.nickname)
                setEcid(buyer.id)
                setRating(buyer.rating.toString())
                return this
            }

            fun setContent(content: String?): Builder {
                this.content = content
                return this
            }

            fun setCreateTime(createTime: String?): Builder {
                this.createTime = createTime
                return this
            }

            fun setName(name: String?): Builder {
                this.name = name
                return this
            }

            fun setQuestionId(questionId: String?): Builder {
                this.questionId = questionId
                return this
            }

            fun setSequence(sequence: String?): Builder {
                this.sequence = sequence
                return this
            }

            fun setEcid(ecid: String?): Builder {
                this.ecid = ecid
                return this
            }

            fun setRating(rating: String): Builder {
                this.rating = rating
                return this
            }

            fun setImage(thumbnailImage: String?, originalImage: String?): Builder {
                this.thumbnailImage = thumbnailImage
                this.originalImage = originalImage
                return this
            }

            fun setStamp(stamp: Long): Builder {
                this.stamp = stamp
                return this
            }

            fun build() = ListingQnaQuestionItem(
                content,
                createTime,
                name,
                questionId ?: "",
                sequence ?: "",
                ecid,
                rating,
                thumbnailImage,
                originalImage,
                stamp
            )
        }
    }

    /**
     * A reply row. Unlike the question item it has no id or sequence; stamp is its key in
     * sendingRequestIds.
     */
    @StabilityInferred(parameters = 0)
    class ListingQnaReplyItem(
        val content: String?,
        val createTime: String?,
        val name: String?,
        val ecid: String?,
        val rating: String,
        val thumbnailImage: String?,
        val originalImage: String?,
        val stamp: Long
    ) : ListingQnaAdapterItem {
        override val viewType: Int
            get() = VIEW_TYPE_REPLY

        @StabilityInferred(parameters = 0)
        class Builder {
            private var content: String? = null
            private var createTime: String? = null
            private var name: String? = null
            private var ecid: String? = null
            private var rating: String = ""
            private var thumbnailImage: String? = null
            private var originalImage: String? = null
            /**
             * Defaults to the time the builder was created, so a reply built without setStamp gets
             * a time-based key.
             */
            private var stamp: Long = ECSuperTimeUtils.getCurrentTime(false)

            /**
             * Fills content, creation time as text, and images from the answer.
             */
            fun setAnswer(answer: ECAnswer): Builder {
                setContent(answer.content)
                setCreateTime(answer.createTime.toString())
                setImage(answer.thumbnailUri, answer.originalUri)
                return this
            }

            /**
             * The name comes from the seller's store name, and ecid and rating come from the
             * seller.
             */
            fun setSeller(seller: ECSeller): Builder {
                setName(seller.storeName)
                setEcid(seller.id)
                setRating(seller.rating.toString())
                return this
            }

            fun setContent(content: String?): Builder {
                this.content = content
                return this
            }

            fun setCreateTime(createTime: String?): Builder {
                this.createTime = createTime
                return this
            }

            fun setName(name: String?): Builder {
                this.name = name
                return this
            }

            fun setEcid(ecid: String?): Builder {
                this.ecid = ecid
                return this
            }

            fun setRating(rating: String): Builder {
                this.rating = rating
                return this
            }

            fun setImage(thumbnailImage: String?, originalImage: String?): Builder {
                this.thumbnailImage = thumbnailImage
                this.originalImage = originalImage
                return this
            }

            fun setStamp(stamp: Long): Builder {
                this.stamp = stamp
                return this
            }

            fun build() = ListingQnaReplyItem(
                content,
                createTime,
                name,
                ecid,
                rating,
                thumbnailImage,
                originalImage,
                stamp
            )
        }
    }

    /**
     * Action row for a question. It holds the question so the buttons and replyingQuestion can
     * refer back to it, and showReplyButton false hides the reply controls.
     */
    @StabilityInferred(parameters = 0)
    class SellerActionItem(val question: ListingQnaQuestionItem, val showReplyButton: Boolean) : ListingQnaAdapterItem {
        override val viewType: Int
            get() = VIEW_TYPE_SELLER_ACTION
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        VIEW_TYPE_LISTING,
        VIEW_TYPE_LOAD_MORE,
        VIEW_TYPE_QUESTION,
        VIEW_TYPE_REPLY,
        VIEW_TYPE_SELLER_ACTION
    )
    private annotation class ViewType
}

/**
 * Builds listing row data from a product detail: its firstImageCrop02Url, title and current price.
 */
fun ECProductDetail.toQAModel() = AucListingQAAdapter.QAUIMode(
    this.firstImageCrop02Url,
    this.title,
    this.currentPrice)

/**
 * Builds listing row data from a listing item; a missing first image becomes an empty url, and a
 * missing or unparsable selling price becomes 0.0.
 */
fun AucListingItem.toQAModel() = AucListingQAAdapter.QAUIMode(
    this.getFirstImageUrl(AucImage.Rule.CROP02) ?: "",
    this.title,
    this.price.selling?.toDoubleOrNull() ?: 0.0)
