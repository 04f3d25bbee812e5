/*
 * Lays out a live-stream post editor as one RecyclerView list: header rows, then one row per
 * candidate listing, then an optional footer. getItemViewType and getItemCount map each position
 * onto that layout, and onBindViewHolder fills each row from adapter state and from the two lists
 * taken from the LiveStreamDataProvider. Rows report user actions to a single EventListener, which
 * combines the listener interfaces of the four clickable row types. Reordering goes from
 * ItemTouchHelper through LiveStreamListingDragAndDropUtil to an ItemTouchHelperAdapter, and
 * notifyItemMoved swaps the candidate list and the selection list together. Notifications go
 * through a RecyclerViewEndlessAdapter that is passed in by the caller.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.IntDef
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.Group
import androidx.core.graphics.drawable.updateBounds
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication
import com.yahoo.mobile.client.android.ecauction.base.extension.getPrice
import com.yahoo.mobile.client.android.ecauction.base.ui.BadgeView
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.Config
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategory
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.StreamRelayKeyConfig
import com.yahoo.mobile.client.android.ecauction.ui.CenterImageSpan
import com.yahoo.mobile.client.android.ecauction.ui.AucCircleStamp as CircleStamp
import com.yahoo.mobile.client.android.libs.ecmix.ui.span.NoUnderlineClickableSpan
import com.yahoo.mobile.client.android.ecauction.ui.UploadImageLayout
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.getBidTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getDirectBuyTagSpec
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.share.util.UiThreadUtils

import java.util.Collections

/**
 * The list is laid out in this order: every entry of headers, then every candidate listing, then
 * footers only while showFooter is true.
 */
class LivePostAdapter(
    private val eventListener: EventListener?,
    liveStreamDataProvider: LiveStreamDataProvider?
) : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes, used both as row types and as the entries stored in headers and footers.
     */
    companion object {
        const val CONTENT_HEADER = 0
        const val LIVE_STREAM_ITEM_TITLE = 1
        const val LIVE_STREAM_ITEM_HINT = 2
        const val LIVE_STREAM_ITEM = 3
        const val CONTENT_FOOTER = 4
        const val UNDEFINED = 5
    }

    /**
     * Limits the annotated Int values to the six codes above, as a source-only lint check.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(CONTENT_HEADER, LIVE_STREAM_ITEM_TITLE, LIVE_STREAM_ITEM_HINT,
            LIVE_STREAM_ITEM, CONTENT_FOOTER, UNDEFINED)
    annotation class LivePostViewType

    /**
     * 封面圖
     */
    var coverPhotoUrl: String? = null
    /**
     * 封面圖狀態
     */
    var coverPhotoStatus: String = "no_image"

    /**
     * Carousel 計數表建文字, null or empty 表示不顯示計數器
     */
    private var carouselCounterText: String? = null
    /**
     * Holds an ARGB color int, not a resource id, because it goes straight to setTextColor. Until
     * setCarouselCounter runs it is 0, which has zero alpha.
     */
    private var carouselCounterTextColorId = 0

    /**
     * Title 計數表建文字, null or empty 表示不顯示計數器
     */
    private var titleCounterText: String? = null
    private var titleCounterTextColorId = 0

    /**
     * Bound into the LIVE_STREAM_ITEM_TITLE row. The caller can replace it, for example with text
     * that counts the selected listings, and then refresh that row with notifyItemChangedByType.
     */
    var selectedCandidateListingsCounterText: String? =
            ECAuctionApplication.context.getString(R.string.auc_live_post_item_title)

    /**
     * Kept mutable because updateCandidateLiveStreamListings appends or removes
     * LIVE_STREAM_ITEM_HINT. Every candidate and footer position is offset by its size.
     */
    private val headers: MutableList<Int> = mutableListOf(CONTENT_HEADER, LIVE_STREAM_ITEM_TITLE)
    /**
     * Only one footer row exists. It is counted by getItemCount only while showFooter is true.
     */
    private val footers: List<Int> = listOf(CONTENT_FOOTER)
    /**
     * Changing this alters getItemCount, so the RecyclerView must be notified of the inserted or
     * removed footer row.
     */
    var showFooter = false

    /**
     * The provider's lists are read once, at construction. Later changes are seen only if they are
     * made to these same list objects; both stay null when the provider is null.
     */
    private val candidateLiveStreamListings = liveStreamDataProvider?.candidateLiveStreamListings
    private val selectedListings = liveStreamDataProvider?.selectedListings

    /**
     * For example, with two headers and three candidates, positions 0 and 1 are the headers, 2 to
     * 4 are LIVE_STREAM_ITEM, 5 is CONTENT_FOOTER, and 6 gives UNDEFINED.
     */
    @LivePostViewType
    override fun getItemViewType(position: Int): Int {
        // A negative position, such as RecyclerView.NO_POSITION, maps to UNDEFINED instead of
        // indexing headers.
        if (position < 0) return UNDEFINED

        if (position < headers.size) return headers[position]

        // This is the position relative to the first candidate row. It is still compared with the
        // candidate count before it is treated as an index.
        val firstListingIndexInCandidateListings = position - headers.size
        val candidateListingCount = candidateLiveStreamListings?.size ?: 0

        if (firstListingIndexInCandidateListings < candidateListingCount) {
            return LIVE_STREAM_ITEM
        }

        // Counts past the last candidate. Footer types are reported here even when showFooter is
        // false, but getItemCount then keeps such positions out of range.
        val footerIndex = firstListingIndexInCandidateListings - candidateListingCount
        if (footerIndex < footers.size) return footers[footerIndex]

        return UNDEFINED
    }

    /**
     * With three headers (hint included), four candidates and showFooter true, the count is 3 + 4
     * + 1 = 8.
     */
    override fun getItemCount(): Int {
        val footerCount = if (showFooter) footers.size else 0

        return headers.size + ArrayUtils.getLengthSafe(candidateLiveStreamListings) + footerCount
    }

    /**
     * Shows the hint header while there are no candidate listings and removes it otherwise.
     */
    fun updateCandidateLiveStreamListings() {
        // When there are no candidates, the hint row is added after the title row, so it shows
        // just above where the listings would be.
        if ((candidateLiveStreamListings.isNullOrEmpty()) && !headers.contains(LIVE_STREAM_ITEM_HINT)) {
            headers.add(LIVE_STREAM_ITEM_HINT)

            return
        }

        // Once candidates exist the hint row is dropped. This changes only headers; every later
        // row shifts by one position, and no notification is sent from here.
        if (!candidateLiveStreamListings.isNullOrEmpty() && headers.contains(LIVE_STREAM_ITEM_HINT)) {
            headers.remove(LIVE_STREAM_ITEM_HINT)

            return
        }
    }

    /**
     * Refreshes the rows of one view type. Header and footer positions come from the current
     * headers and footers. The work is posted to the UI thread because the RecyclerView may only
     * be notified there.
     */
    fun notifyItemChangedByType(endlessAdapter: RecyclerViewEndlessAdapter<RecyclerView.ViewHolder, LivePostAdapter>?, @LivePostViewType viewType: Int) {
        UiThreadUtils.runOnUiThread {
            // Header types resolve to a single row at their index in headers. For example,
            // LIVE_STREAM_ITEM_TITLE is row 1.
            if (headers.contains(viewType)) {
                endlessAdapter?.notifyItemChanged(headers.indexOf(viewType))

                return@runOnUiThread
            }

            if (footers.contains(viewType)) {
                // The footer position is all headers plus all candidates plus the footer's own
                // index. With three headers and four candidates, CONTENT_FOOTER is row 7.
                val footerPosition = headers.size + (candidateLiveStreamListings?.size ?: 0) + footers.indexOf(viewType)

                endlessAdapter?.notifyItemChanged(footerPosition)

                return@runOnUiThread
            }

            // Any other type, normally LIVE_STREAM_ITEM, refreshes every candidate row. With three
            // headers and four candidates, that is rows 3 to 6.
            endlessAdapter?.notifyItemRangeChanged(headers.size, candidateLiveStreamListings?.size ?: 0)
        }
    }

    /**
     * from and to are adapter positions, so headers.size is subtracted to get candidate indexes.
     * It returns false only when either index falls outside the candidates, and true when the move
     * is applied or when no provider lists exist.
     */
    fun notifyItemMoved(endlessAdapter: RecyclerViewEndlessAdapter<RecyclerView.ViewHolder, LivePostAdapter>?, from: Int, to: Int): Boolean {
        val candidateLiveStreamListings = candidateLiveStreamListings
        val selectedListings = selectedListings
        // Without both lists there is nothing to reorder. The move is still reported as handled.
        if (candidateLiveStreamListings == null || selectedListings == null) {
            return true
        }

        // The dragged item moves one step at a time; when it passes another selected item,
        // their places in the selection are swapped as well, so the selection keeps the candidate order.
        val theDragPosition = from - headers.size
        val theDragToPosition = to - headers.size

        // Header and footer positions are rejected here, so a drag never moves a non-listing row.
        if (theDragPosition < 0 || theDragToPosition < 0 ||
                theDragPosition >= candidateLiveStreamListings.size ||
                theDragToPosition >= candidateLiveStreamListings.size) {
            return false
        }

        // This is a forward drag. For example, with candidates [A,B,C] and selection [A,C],
        // dragging A from index 0 to 2 first swaps with B, which is unselected, and then with C.
        // Both are selected, so the selection becomes [C,A], giving badge 1 to C and badge 2 to A,
        // in the new candidate order [B,C,A].
        if (theDragPosition < theDragToPosition) {
            for (i in theDragPosition until theDragToPosition) {
                // indexOf returns -1 for an unselected listing. The selection is swapped only when
                // both neighbours are selected.
                val toMovedItemSelectionIndex = selectedListings.indexOf(candidateLiveStreamListings[i])
                val itemReplacedSelectionIndex = selectedListings.indexOf(candidateLiveStreamListings[i + 1])

                if (toMovedItemSelectionIndex != -1 && itemReplacedSelectionIndex != -1) {
                    Collections.swap(selectedListings, toMovedItemSelectionIndex, itemReplacedSelectionIndex)
                }

                // The candidate swap comes after the index lookups, because those lookups read the
                // items at i and i + 1 before they trade places.
                Collections.swap(candidateLiveStreamListings, i, i + 1)
            }
        } else if (theDragPosition >= theDragToPosition + 1) {
            for (i in theDragPosition downTo theDragToPosition + 1) {
                val toMovedItemSelectionIndex = selectedListings.indexOf(candidateLiveStreamListings[i])
                val itemReplacedSelectionIndex = selectedListings.indexOf(candidateLiveStreamListings[i - 1])

                if (toMovedItemSelectionIndex != -1 && itemReplacedSelectionIndex != -1) {
                    Collections.swap(selectedListings, toMovedItemSelectionIndex, itemReplacedSelectionIndex)
                }

                Collections.swap(candidateLiveStreamListings, i, i - 1)
            }
        }

        // Only a single move is reported. Badge numbers of other selected rows shown on screen
        // stay as last bound until those rows are rebound.
        endlessAdapter?.notifyItemMoved(from, to)

        return true
    }

    /**
     * Candidate rows are indexed by position minus headers.size, matching getItemViewType.
     * UNDEFINED positions bind nothing.
     */
    override fun onBindViewHolder(contentHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            CONTENT_HEADER -> {
                val holder = contentHolder as ContentHeaderViewHolder
                // A null cover path is passed as an empty string.
                holder.coverPhotoLayout.imageLocalPath = coverPhotoUrl.orEmpty()
                @Suppress("DEPRECATION")
                holder.coverPhotoLayout.setStatus(coverPhotoStatus)
                holder.titleCounterTv.text = titleCounterText
                holder.titleCounterTv.setTextColor(titleCounterTextColorId)
                holder.carouselCounterTv.text = carouselCounterText
                holder.carouselCounterTv.setTextColor(carouselCounterTextColorId)
                holder.categoryTv.text = liveCategory?.name ?: ""
                // The indicator is activated only for a category with a positive id. A null
                // category shows an empty name and an inactive indicator.
                holder.categoryIndicatorIv.isActivated = (liveCategory?.id ?: 0) > 0
            }

            LIVE_STREAM_ITEM_TITLE -> {
                val holder = contentHolder as LiveStreamItemTitleViewHolder
                holder.titleTv.text = selectedCandidateListingsCounterText
            }

            LIVE_STREAM_ITEM -> {
                // A null candidate list leaves the recycled holder as it was bound last time.
                val listing = candidateLiveStreamListings?.get(position - headers.size) ?: return
                val holder = contentHolder as LiveStreamItemViewHolder

                holder.imageIv.loadUri(listing.firstImageCrop02Url)
                holder.storeName.text = listing.sellerTitle
                holder.titleTv.text = listing.title
                holder.priceTv.text = listing.priceOnUI.getPrice()
                // Listing types 1 and 2 from ECProductHelper.getListingType get the bid tag. Every
                // other value gets the direct-buy tag.
                when (ECProductHelper.getListingType(listing.type, listing.bid)) {
                    1, 2 -> {
                        holder.typeTag.spec = holder.bidTagSpec
                    }
                    else -> {
                        holder.typeTag.spec = holder.directBuyTagSpec
                    }
                }
                // Selected rows show their 1-based place in the selection. For example, a listing
                // at selection index 2 shows badge 3; unselected rows hide the badge.
                val isSelected = selectedListings?.contains(listing) ?: false
                val numberText = if (isSelected) {
                    (selectedListings?.indexOf(listing) ?: 0) + 1
                } else 0
                holder.itemView.isActivated = isSelected
                holder.numberBadge.text = numberText.toString()
                holder.numberBadge.visibility = if (isSelected) View.VISIBLE else View.GONE

                holder.productDetail = listing
                // indexOf finds the first equal listing, so with duplicates every copy gets the
                // first copy's index.
                holder.positionInCandidateListings = candidateLiveStreamListings.indexOf(listing)
                val statusText = ECProductHelper.getProductDetailStatusText(listing)
                // A listing with status text is dimmed to half alpha and stamped. INVISIBLE rather
                // than GONE keeps the stamp's space in the layout for rows without status.
                if (statusText.isEmpty()) {
                    holder.setOpaque()
                    holder.statusCircleStamp.visibility = View.INVISIBLE
                } else {
                    holder.setTransparent()
                    holder.statusCircleStamp.setText(statusText)
                    holder.statusCircleStamp.visibility = View.VISIBLE
                }
            }

            CONTENT_FOOTER -> {
                val holder = contentHolder as ContentFooterViewHolder
                holder.startLiveCb.isActivated = isStartToLiveButtonActivated
            }
        }
    }

    /**
     * Each holder gets its own layout and only the part of eventListener it uses. An UNDEFINED
     * type throws, so positions giving UNDEFINED must never be created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CONTENT_HEADER -> ContentHeaderViewHolder(inflate(R.layout.auc_live_post_content_header, parent), eventListener)
            LIVE_STREAM_ITEM_TITLE -> LiveStreamItemTitleViewHolder(inflate(R.layout.auc_live_post_live_stream_item_title, parent))
            LIVE_STREAM_ITEM_HINT -> LiveStreamItemHintViewHolder(inflate(R.layout.auc_live_post_live_stream_item_hint, parent), eventListener)
            LIVE_STREAM_ITEM -> LiveStreamItemViewHolder(inflate(R.layout.auc_live_post_live_stream_item, parent), eventListener)
            CONTENT_FOOTER -> ContentFooterViewHolder(inflate(R.layout.auc_live_post_content_footer, parent), eventListener)
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * @param text 顯示 counter 的文字, null or empty 表示不顯示計數器
     * @param colorId 文字的顏色
     */
    fun setCarouselCounter(text: String?, @ColorInt colorId: Int) {
        // This only stores the values. The CONTENT_HEADER row shows them after it is rebound, for
        // example through notifyItemChangedByType.
        carouselCounterText = text
        carouselCounterTextColorId = colorId
    }

    /**
     * @param text 顯示 counter 的文字, null or empty 表示不顯示計數器
     * @param colorId 文字的顏色
     */
    fun setTitleCounter(text: String?, @ColorInt colorId: Int) {
        titleCounterText = text
        titleCounterTextColorId = colorId
    }

    /**
     * Read by the footer at bind time. A change needs a footer refresh, such as
     * notifyItemChangedByType with CONTENT_FOOTER.
     */
    var isStartToLiveButtonActivated = false
    /**
     * The header shows its name. It is treated as chosen only when its id is above 0.
     */
    var liveCategory: ECLiveCategory? = null

    /**
     * Builds the cover photo, title, carousel, category and stream relay key inputs once per
     * holder. Text edits are pushed to the listener as they happen instead of being read back at
     * bind time.
     */
    class ContentHeaderViewHolder(itemView: View, listener: EventListener?) : RecyclerView.ViewHolder(itemView) {
        interface EventListener {
            fun onCoverPhotoClick(path: String?)
            fun onCoverPhotoButtonClick()
            fun onCoverPhotoResendClick()
            fun onCoverPhotoDeleteClick()
            fun onTitleTextChange(text: String?)
            fun onCarouselTextChange(text: String?)
            fun onCategoryViewGroupClicked()
            fun getStreamRelayKeyConfig(): StreamRelayKeyConfig?
            fun onStreamRelayTutorialClicked()
        }

        /**
         * Both the regex and the filter remove the platform line separator, which keeps the title
         * and carousel fields on a single line, including pasted text.
         */
        private val lineSeparatorRegex = System.lineSeparator().toRegex()
        /**
         * Returning null tells Android to accept the source as typed. Only input that contains a
         * separator is replaced by a copy with the separators removed.
         */
        private val lineSeparatorInputFilter = object : InputFilter {
            override fun filter(source: CharSequence, start: Int, end: Int,
                                dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                return if (source.contains(System.lineSeparator())) {
                    lineSeparatorRegex.replace(source, "")
                } else {
                    null
                }
            }
        }

        val titleCounterTv: TextView = itemView.findViewById(R.id.tv_live_post_title_counter)
        val carouselCounterTv: TextView = itemView.findViewById(R.id.tv_live_post_carousel_counter)
        val categoryTv: TextView = itemView.findViewById(R.id.tv_category)
        val categoryIndicatorIv: ImageView =
                itemView.findViewById(R.id.iv_live_post_category_indicator)
        /**
         * Each click on the upload layout is forwarded. For the image click, the currently bound
         * imageLocalPath is sent, which is coverPhotoUrl or an empty string.
         */
        val coverPhotoLayout: UploadImageLayout = itemView.findViewById<UploadImageLayout>(R.id.layout_cover_photo).apply {
            setImagePickerClickListener { listener?.onCoverPhotoButtonClick() }
            setDeleteClickListener { listener?.onCoverPhotoDeleteClick() }
            setImageClickListener { listener?.onCoverPhotoClick(imageLocalPath) }
            setResendClickListener { listener?.onCoverPhotoResendClick() }
        }

        /**
         * Stream relay rows are added here, once per holder creation and never at bind time.
         * Recreating the header holder therefore reloads the stored keys.
         */
        init {
            val container = itemView.findViewById<LinearLayout>(R.id.container)
            // The sequence is lazy, so each config's stored value is loaded just before its row is
            // built. That row's EditText therefore starts with the saved value.
            listener?.getStreamRelayKeyConfig()?.configs?.asSequence()?.onEach { config ->
                config.value = PreferenceUtils.getStreamRelayKey(config.preferenceKey)
            }?.forEach { config ->
                container.addView(createStreamRelayView(container, config, listener))
            }

            // Filters are set before the watcher, so afterTextChanged already sees the text
            // without separators. Setting filters this way replaces any filters declared in the
            // layout.
            itemView.findViewById<EditText>(R.id.et_title).apply {
                filters = arrayOf(lineSeparatorInputFilter)
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        listener?.onTitleTextChange(s?.toString())
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
            }

            itemView.findViewById<EditText>(R.id.et_carousel).apply {
                filters = arrayOf(lineSeparatorInputFilter)
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        listener?.onCarouselTextChange(s?.toString())
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
            }

            // Quick repeat taps are dropped by FastClickUtils. The same guard is used on every
            // click handler in this adapter.
            itemView.findViewById<ViewGroup>(R.id.layout_live_post_category).setOnClickListener {
                if (!FastClickUtils.isFastClick()) {
                    listener?.onCategoryViewGroupClicked()
                }
            }
        }

        /**
         * The config is edited in place. The EditText writes each change into config.value, and an
         * empty field is stored as null rather than an empty string.
         */
        private fun createStreamRelayView(parent: LinearLayout, config: Config, listener: EventListener?): View {
            val inflater = LayoutInflater.from(parent.context)
            val size = getDpInt(14)

            // attachToRoot is false, so the view is returned to the caller, which adds it to the
            // container.
            return inflater.inflate(R.layout.auc_live_post_content_header_stream_relay_key, parent, false).apply {
                findViewById<TextView>(R.id.tv_stream_relay_key_title).text = string(R.string.auc_live_post_stream_relay_key_title, config.title)
                findViewById<EditText>(R.id.et_stream_relay_key_content).apply {
                    hint = string(R.string.auc_live_post_stream_relay_key_hint, config.name)
                    setText(config.value)
                    addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {}
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            config.value = (if (s.isNullOrEmpty()) null else s.toString())
                        }
                    })
                }
                findViewById<TextView>(R.id.tv_stream_relay_key_tutorial).apply {
                    // The info icon is sized to 14dp square and tinted with the theme's
                    // aucLinkActive color.
                    text = AppCompatResources.getDrawable(parent.context, R.drawable.auc_icon_info)?.apply {
                        updateBounds(0, 0, size, size)
                        setTint(getStyledAttrs(parent.context).getColor(R.attr.aucLinkActive))
                    }?.let {
                        val message = (parent.context.getString(R.string.auc_live_post_stream_relay_key_tutorial))
                        SpannableStringBuilder(message).apply {
                            // The image span covers the message's first character, so that
                            // character is drawn as the icon.
                            setSpan(CenterImageSpan(it), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    setOnClickListener {
                        if (!FastClickUtils.isFastClick()) {
                            listener?.onStreamRelayTutorialClicked()
                        }
                    }
                }
            }
        }
    }

    /**
     * The title is first set from the same string resource used as the default of
     * selectedCandidateListingsCounterText, and bind overwrites it.
     */
    class LiveStreamItemTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val titleTv: TextView = itemView.findViewById<TextView>(R.id.tv_live_post_live_stream_item_title).apply {
            text = itemView.context.getString(R.string.auc_live_post_item_title)
        }
    }

    /**
     * Shown only while headers holds LIVE_STREAM_ITEM_HINT, that is, while there are no
     * candidates.
     */
    class LiveStreamItemHintViewHolder(itemView: View, listener: EventListener?) : RecyclerView.ViewHolder(itemView) {
        interface EventListener {
            fun onShowLiveTutorialClick()
        }

        init {
            itemView.findViewById<TextView>(R.id.tv_pick_up_listing_from_discover_stream).setOnClickListener {
                if (!FastClickUtils.isFastClick()) {
                    listener?.onShowLiveTutorialClick()
                }
            }
        }
    }

    /**
     * Each candidate row keeps the listing it was last bound to, so a click reports that listing.
     */
    class LiveStreamItemViewHolder(itemView: View, listener: EventListener?) : RecyclerView.ViewHolder(itemView) {
        interface EventListener {
            fun onCandidateListingClick(productDetail: ECProductDetail)
        }

        val imageIv: UriImageView = itemView.findViewById<UriImageView>(R.id.iv_image)
        val storeName: TextView = itemView.findViewById<TextView>(R.id.tv_store_name)
        val titleTv: TextView = itemView.findViewById<TextView>(R.id.tv_title)
        val typeTag: Tag = itemView.findViewById<Tag>(R.id.tag_type)
        /**
         * Both tag specs are built once per holder. Bind only switches between them.
         */
        val directBuyTagSpec = itemView.context.getDirectBuyTagSpec()
        val bidTagSpec = itemView.context.getBidTagSpec()
        val priceTv: TextView = itemView.findViewById<TextView>(R.id.tv_price)
        val statusCircleStamp: CircleStamp = itemView.findViewById<CircleStamp>(R.id.circle_stamp_status)
        val numberBadge: BadgeView = itemView.findViewById<BadgeView>(R.id.number_badge).apply {
            setBackgroundResource(R.drawable.auc_background_badge_view_live_stream_post_item)
        }

        /**
         * The dimming applies to every view referenced by this ConstraintLayout group, one by one,
         * because a Group's visibility applies to its members but not its alpha.
         */
        private val liveStreamInfoGroup = itemView.findViewById<Group>(R.id.group_live_stream_info)

        // information for display on UI
        lateinit var productDetail: ECProductDetail

        /**
         * Set at each bind to the listing's index in the candidate list.
         */
        var positionInCandidateListings = 0

        /**
         * productDetail is lateinit, so a click before the first bind would throw. Bind always
         * sets it for LIVE_STREAM_ITEM rows.
         */
        init {
            itemView.setOnClickListener {
                if (!FastClickUtils.isFastClick()) {
                    listener?.onCandidateListingClick(productDetail)
                }
            }
        }

        /**
         * The lookup uses itemView.findViewById, so referenced ids must be inside this row.
         */
        private fun setAlphaForAll(liveStreamInfoGroup: Group, alpha: Float) {
            liveStreamInfoGroup.referencedIds.forEach { viewId ->
                itemView.findViewById<View>(viewId).alpha = alpha
            }
        }

        fun setOpaque() {
            setAlphaForAll(liveStreamInfoGroup, 1f)
        }

        /**
         * Half alpha marks listings that have a status stamp.
         */
        fun setTransparent() {
            setAlphaForAll(liveStreamInfoGroup, 0.5f)
        }
    }

    /**
     * Holds the start button, the policy link text and the agreement checkbox. Only the button
     * state comes from the adapter; the checkbox state comes from the listener.
     */
    class ContentFooterViewHolder(itemView: View, listener: EventListener?) : RecyclerView.ViewHolder(itemView) {
        interface EventListener {
            fun onInactivatedStartLiveClick()
            fun onStartLiveClick()
            fun getUsedToAgreedWithLiveBroadcastingPolicy(): Boolean
            fun onLiveBroadcastingPolicyDescClicked()
            fun onLiveBroadcastingPolicyAgreementStateChanged(checked: Boolean)
        }

        /**
         * The button stays clickable even when it is not activated, and the activated state only
         * decides which callback runs.
         */
        val startLiveCb: CapsuleButton = itemView.findViewById<CapsuleButton>(R.id.btn_start_live).also { p ->
            p.setOnClickListener {
                if (FastClickUtils.isFastClick()) return@setOnClickListener

                if (p.isActivated) {
                    listener?.onStartLiveClick()
                } else if (!p.isActivated) {
                    listener?.onInactivatedStartLiveClick()
                }
            }
        }

        init {
            // The link range is the first occurrence of linkedText inside policyDesc. The linked
            // text must appear in the description, because indexOf gives -1 otherwise.
            itemView.findViewById<TextView>(R.id.tv_live_policy_desc).apply {
                val policyDesc = context.getString(R.string.auc_live_profile_editor_policy_desc)
                val linkedText = context.getString(R.string.auc_live_profile_editor_linked_text)
                val linkStartIndex = policyDesc.indexOf(linkedText)
                val linkEndIndex = linkStartIndex + linkedText.length
                val ssb = SpannableStringBuilder(policyDesc).also {
                    val tintColor = getStyledAttrs(context).getColor(R.attr.aucLinkActive)
                    it.setSpan(ForegroundColorSpan(tintColor),
                               linkStartIndex, linkEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    it.setSpan(object : NoUnderlineClickableSpan() {
                        override fun onClick(widget: View) {
                            // Taps on the link are ignored while PreferenceUtils.isEnableMonkey is
                            // true.
                            if (PreferenceUtils.isEnableMonkey) return

                            listener?.onLiveBroadcastingPolicyDescClicked()
                        }
                    }, linkStartIndex, linkEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                text = ssb
                movementMethod = LinkMovementMethod.getInstance()
            }

            // The saved agreement is applied before the change listener is attached. Restoring it
            // therefore does not trigger onLiveBroadcastingPolicyAgreementStateChanged.
            itemView.findViewById<CheckBox>(R.id.checkbox_live_policy).also { p ->
                if (listener != null) {
                    p.isChecked = listener.getUsedToAgreedWithLiveBroadcastingPolicy()
                }
            }.setOnCheckedChangeListener { _, isChecked ->
                listener?.onLiveBroadcastingPolicyAgreementStateChanged(isChecked)
            }
        }
    }

    /**
     * A host implements this one interface to serve every row type's callbacks.
     */
    interface EventListener : ContentHeaderViewHolder.EventListener,
            LiveStreamItemHintViewHolder.EventListener,
            LiveStreamItemViewHolder.EventListener,
            ContentFooterViewHolder.EventListener

    /**
     * Implemented by the owner of the list. It receives adapter positions from
     * LiveStreamListingDragAndDropUtil.onMove and returns whether the move was applied.
     */
    interface ItemTouchHelperAdapter {
        fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
    }

    /**
     * Supplies the two lists that the adapter reorders with Collections.swap. Both must therefore
     * be mutable at runtime, even though they are typed as List.
     */
    interface LiveStreamDataProvider {
        val candidateLiveStreamListings: List<ECProductDetail>
        val selectedListings: List<ECProductDetail>
    }

    /*
     * 此類別用來處理拖拉動作
     */
    class LiveStreamListingDragAndDropUtil(private val adapter: LivePostAdapter.ItemTouchHelperAdapter)
        : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) {

        /**
         * Only candidate rows can be dragged, in all four directions. No row can be swiped, and
         * these flags override the ones passed to SimpleCallback.
         */
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            var flag = 0
            if (viewHolder.itemViewType == LIVE_STREAM_ITEM) {
                flag = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            }
            return ItemTouchHelper.Callback.makeMovementFlags(flag, 0)
        }

        /**
         * A move happens only between two candidate rows, so headers, the hint and the footer
         * cannot become drop targets.
         */
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            if (viewHolder.itemViewType == LIVE_STREAM_ITEM && target.itemViewType == LIVE_STREAM_ITEM) {
                return adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
            }

            return false
        }

        /**
         * Left empty because swiping is disabled by the movement flags.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    }
}
