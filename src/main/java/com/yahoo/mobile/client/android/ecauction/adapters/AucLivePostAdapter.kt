/*
 * Lays out the live post form as a list of header rows, then the candidate listings from a data
 * provider, then a footer that is counted only after setShowFooter(true).
 * updateCandidateLiveStreamListings adds or removes the hint header, so candidate positions are
 * always offset by headers.size. Cover photo, counters, category, title text and button activation
 * are kept in fields and applied on bind; their setters send no notification, and
 * notifyItemChangedByType forwards refreshes to the supplied AucRecyclerViewEndlessAdapter.
 * Drag-and-drop moves reach an ItemTouchHelperAdapter, and notifyItemMoved reorders the candidate
 * list and the selected list together.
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
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.IntDef
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.updateBounds
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLivePostContentFooterBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLivePostContentHeaderBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLivePostContentHeaderStreamRelayKeyBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLivePostCountdownItemBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLivePostLiveStreamItemBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLivePostLiveStreamItemHintBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLivePostLiveStreamItemTitleBinding
import com.yahoo.mobile.client.android.ecauction.models.Config
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategory
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.StreamRelayKeyConfig
import com.yahoo.mobile.client.android.ecauction.models.uimodel.LiveListingPropertyUiModel
import com.yahoo.mobile.client.android.ecauction.ui.CenterImageSpan
import com.yahoo.mobile.client.android.ecauction.ui.UploadImageLayout
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.statusDescription
import com.yahoo.mobile.client.android.ecauction.util.getBidTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getDirectBuyTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getShoppingTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getStoreTagSpec
import com.yahoo.mobile.client.android.libs.ecmix.ui.span.NoUnderlineClickableSpan
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.share.util.UiThreadUtils
import java.util.Collections

/**
 * List of the live post screen: the cover/title/category/countdown block, the title of the
 * candidate listings (and a hint while there are none), one row per candidate listing of the
 * workspace, and the footer with the policy agreement and the start button.
 */
class AucLivePostAdapter(
    private val eventListener: EventListener?,
    liveStreamDataProvider: LiveStreamDataProvider?
) : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    /**
     * The view types double as the entries of headers and footers, so a row's type is found by
     * looking it up in those lists.
     */
    companion object {
        const val CONTENT_HEADER = 0
        const val LIVE_STREAM_ITEM_TITLE = 1
        const val LIVE_STREAM_ITEM_HINT = 2
        const val LIVE_STREAM_ITEM = 3
        const val CONTENT_FOOTER = 4
        /**
         * Returned for positions outside every range; onCreateViewHolder throws for it.
         */
        const val UNDEFINED = 5

        /**
         * Countdown choices before the live starts, in seconds; the first one is the default the
         * host screen also uses when none was chosen.
         */
        private val COUNTDOWN_SECONDS = listOf(5, 10, 15, 30)
    }

    /**
     * Source-only marker that limits Int parameters and results to the view types above.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(CONTENT_HEADER, LIVE_STREAM_ITEM_TITLE, LIVE_STREAM_ITEM_HINT,
            LIVE_STREAM_ITEM, CONTENT_FOOTER, UNDEFINED)
    annotation class LivePostViewType

    /**
     * Local path of the cover photo
     */
    var coverPhotoUrl: String? = null

    /**
     * Upload status of the cover photo (one of the UploadImageLayout statuses)
     */
    var coverPhotoStatus: String = UploadImageLayout.NO_IMAGE

    /**
     * Counter text of the carousel; null or empty hides the counter
     */
    private var carouselCounterText: String? = null
    private var carouselCounterTextColorId = 0

    /**
     * Counter text of the title; null or empty hides the counter
     */
    private var titleCounterText: String? = null
    private var titleCounterTextColorId = 0

    /**
     * Starts as the default title string and is bound into the title row on every bind; a null
     * value leaves the row empty.
     */
    var selectedCandidateListingsCounterText: String? =
        ECAuctionApplication.context.getString(R.string.auc_live_post_item_title)

    /**
     * When null, or when its id is 0 or less, the category indicator stays inactive; a null
     * category also leaves the name empty.
     */
    var liveCategory: ECLiveCategory? = null

    /**
     * Only changes the look through isActivated; taps still reach the footer listener, which picks
     * the callback by this state.
     */
    private var isStartToLiveButtonActivated = false
    /**
     * Only affects getItemCount; getItemViewType still maps the positions past the candidates to
     * the footer types.
     */
    private var showFooter = false

    /**
     * Row types shown before the candidates, in display order; LIVE_STREAM_ITEM_HINT is appended
     * after the title while there are no candidates.
     */
    private val headers: MutableList<Int> = mutableListOf(CONTENT_HEADER, LIVE_STREAM_ITEM_TITLE)
    private val footers: List<Int> = listOf(CONTENT_FOOTER)

    /**
     * Both lists belong to the provider and are read on every call, so changes made there show
     * after the next notification; without a provider they are null and count as zero candidates.
     */
    private val candidateLiveStreamListings = liveStreamDataProvider?.candidateLiveStreamListings
    private val selectedListings = liveStreamDataProvider?.selectedListings

    @LivePostViewType
    override fun getItemViewType(position: Int): Int {
        // Negative positions such as NO_POSITION map to UNDEFINED.
        if (position < 0) return UNDEFINED

        if (position < headers.size) return headers[position]

        // Example: with headers [CONTENT_HEADER, LIVE_STREAM_ITEM_TITLE] and 3 candidates,
        // positions 2 to 4 are candidates and position 5 is the footer.
        val indexInCandidateListings = position - headers.size
        val candidateListingCount = candidateLiveStreamListings?.size ?: 0
        if (indexInCandidateListings < candidateListingCount) {
            return LIVE_STREAM_ITEM
        }

        val footerIndex = indexInCandidateListings - candidateListingCount
        if (footerIndex < footers.size) return footers[footerIndex]

        return UNDEFINED
    }

    /**
     * Until setShowFooter(true) the footer is left out, so the last position is the last
     * candidate.
     */
    override fun getItemCount(): Int {
        val footerCount = if (showFooter) footers.size else 0
        return headers.size + (candidateLiveStreamListings?.size ?: 0) + footerCount
    }

    /**
     * Sends no notification; the caller must refresh the list for the footer to appear or
     * disappear.
     */
    fun setShowFooter(show: Boolean) {
        showFooter = show
    }

    /**
     * Takes effect on the next bind of the footer, for example after notifyItemChangedByType with
     * CONTENT_FOOTER.
     */
    fun setStartToLiveButtonActivated(activated: Boolean) {
        isStartToLiveButtonActivated = activated
    }

    /**
     * Shows the hint header while there are no candidate listings and removes it otherwise.
     */
    fun updateCandidateLiveStreamListings() {
        // The contains checks mean repeated calls never add the hint twice or remove it when it is
        // absent; nothing is notified, so the caller refreshes the list afterwards.
        if (candidateLiveStreamListings.isNullOrEmpty() && !headers.contains(LIVE_STREAM_ITEM_HINT)) {
            headers.add(LIVE_STREAM_ITEM_HINT)
            return
        }

        if (!candidateLiveStreamListings.isNullOrEmpty() && headers.contains(LIVE_STREAM_ITEM_HINT)) {
            headers.remove(LIVE_STREAM_ITEM_HINT)
        }
    }

    /**
     * Refreshes the row of the given header or footer type; any other type refreshes the whole
     * candidate range.
     */
    fun notifyItemChangedByType(
        endlessAdapter: AucRecyclerViewEndlessAdapter<RecyclerView.ViewHolder, AucLivePostAdapter>?,
        @LivePostViewType viewType: Int
    ) {
        // Positions are computed inside the block, so they reflect the headers and candidates at
        // the moment it runs.
        UiThreadUtils.runOnUiThread {
            if (headers.contains(viewType)) {
                endlessAdapter?.notifyItemChanged(headers.indexOf(viewType))
                return@runOnUiThread
            }

            if (footers.contains(viewType)) {
                // Example: two headers, 3 candidates and CONTENT_FOOTER give position 5.
                val footerPosition =
                    headers.size + (candidateLiveStreamListings?.size ?: 0) + footers.indexOf(viewType)
                endlessAdapter?.notifyItemChanged(footerPosition)
                return@runOnUiThread
            }

            // Types found in neither list, such as LIVE_STREAM_ITEM, refresh every candidate row,
            // starting right after the headers.
            endlessAdapter?.notifyItemRangeChanged(headers.size, candidateLiveStreamListings?.size ?: 0)
        }
    }

    /**
     * Moves a candidate listing from one adapter position to another; selected listings passed on
     * the way swap their selection order too, so the selection keeps the on-screen order.
     */
    fun notifyItemMoved(endlessAdapter: AucRecyclerViewEndlessAdapter<RecyclerView.ViewHolder, AucLivePostAdapter>?, from: Int, to: Int): Boolean {
        // The provider declares selectedListings as List; the swaps below need mutable lists, and
        // if either cast fails the call returns true without moving or notifying anything.
        val candidateLiveStreamListings = candidateLiveStreamListings as? MutableList<ECLiveListing>
        val selectedListings = selectedListings as? MutableList<ECLiveListing>
        if (candidateLiveStreamListings == null || selectedListings == null) {
            return true
        }

        // Adapter positions become candidate indexes; a position outside the candidate range
        // refuses the move.
        val theDragPosition = from - headers.size
        val theDragToPosition = to - headers.size
        if (theDragPosition < 0 || theDragToPosition < 0 ||
            theDragPosition >= candidateLiveStreamListings.size ||
            theDragToPosition >= candidateLiveStreamListings.size) {
            return false
        }

        // The dragged listing travels by adjacent swaps. Example: candidates [A, B, C] with
        // selection [A, B], moving A from index 0 to 1, gives candidates [B, A, C] and selection
        // [B, A], so B now shows badge 1 and A shows badge 2.
        if (theDragPosition < theDragToPosition) {
            for (i in theDragPosition until theDragToPosition) {
                val toMovedItemSelectionIndex = selectedListings.indexOf(candidateLiveStreamListings[i])
                val itemReplacedSelectionIndex = selectedListings.indexOf(candidateLiveStreamListings[i + 1])
                // The selection is swapped only when both neighbours are selected; an unselected
                // neighbour leaves the selection order unchanged.
                if (toMovedItemSelectionIndex != -1 && itemReplacedSelectionIndex != -1) {
                    Collections.swap(selectedListings, toMovedItemSelectionIndex, itemReplacedSelectionIndex)
                }
                Collections.swap(candidateLiveStreamListings, i, i + 1)
            }
        } else if (theDragPosition > theDragToPosition) {
            // Mirrors the loop above for an upward drag, walking from the dragged index down to
            // one past the target.
            for (i in theDragPosition downTo theDragToPosition + 1) {
                val toMovedItemSelectionIndex = selectedListings.indexOf(candidateLiveStreamListings[i])
                val itemReplacedSelectionIndex = selectedListings.indexOf(candidateLiveStreamListings[i - 1])
                if (toMovedItemSelectionIndex != -1 && itemReplacedSelectionIndex != -1) {
                    Collections.swap(selectedListings, toMovedItemSelectionIndex, itemReplacedSelectionIndex)
                }
                Collections.swap(candidateLiveStreamListings, i, i - 1)
            }
        }

        // The endless adapter is notified with the original adapter positions, not the candidate
        // indexes.
        endlessAdapter?.notifyItemMoved(from, to)
        return true
    }

    /**
     * The header reads the cover, the counters and the category from fields at bind time, so
     * refreshing its row is enough to show new values.
     */
    override fun onBindViewHolder(contentHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            CONTENT_HEADER -> {
                val holder = contentHolder as ContentHeaderViewHolder
                with(holder.binding) {
                    layoutCoverPhoto.imageLocalPath = coverPhotoUrl.orEmpty()
                    layoutCoverPhoto.setStatus(coverPhotoStatus)
                    tvLivePostTitleCounter.text = titleCounterText
                    tvLivePostTitleCounter.setTextColor(titleCounterTextColorId)
                    tvLivePostCarouselCounter.text = carouselCounterText
                    tvLivePostCarouselCounter.setTextColor(carouselCounterTextColorId)
                    tvCategory.text = liveCategory?.name ?: ""
                    // A positive category id marks a chosen category and activates the indicator.
                    ivLivePostCategoryIndicator.isActivated = (liveCategory?.id ?: 0) > 0
                }
            }

            LIVE_STREAM_ITEM_TITLE -> {
                val holder = contentHolder as LiveStreamItemTitleViewHolder
                holder.binding.tvLivePostLiveStreamItemTitle.text = selectedCandidateListingsCounterText
            }

            LIVE_STREAM_ITEM -> {
                // A candidate position with no listing leaves the holder as it was.
                val listing = candidateLiveStreamListings?.getOrNull(position - headers.size) ?: return
                val holder = contentHolder as LiveStreamItemViewHolder
                // The badge number is one-based: the first selected listing shows 1.
                val selectionIndex = selectedListings?.indexOf(listing) ?: -1
                holder.onBind(listing, selectionIndex)
            }

            CONTENT_FOOTER -> {
                val holder = contentHolder as ContentFooterViewHolder
                holder.binding.btnStartLive.isActivated = isStartToLiveButtonActivated
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Each view type maps to one holder class; UNDEFINED and any other value throw.
        return when (viewType) {
            CONTENT_HEADER -> ContentHeaderViewHolder(
                AucLivePostContentHeaderBinding.inflate(inflater, parent, false), eventListener
            )
            LIVE_STREAM_ITEM_TITLE -> LiveStreamItemTitleViewHolder(
                AucLivePostLiveStreamItemTitleBinding.inflate(inflater, parent, false)
            )
            LIVE_STREAM_ITEM_HINT -> LiveStreamItemHintViewHolder(
                AucLivePostLiveStreamItemHintBinding.inflate(inflater, parent, false), eventListener
            )
            LIVE_STREAM_ITEM -> LiveStreamItemViewHolder(
                AucLivePostLiveStreamItemBinding.inflate(inflater, parent, false), eventListener
            )
            CONTENT_FOOTER -> ContentFooterViewHolder(
                AucLivePostContentFooterBinding.inflate(inflater, parent, false), eventListener
            )
            else -> throw IllegalArgumentException("Unknown view type $viewType")
        }
    }

    /**
     * @param text counter text; null or empty hides the counter
     * @param colorId text colour
     */
    fun setCarouselCounter(text: String?, @ColorInt colorId: Int) {
        carouselCounterText = text
        carouselCounterTextColorId = colorId
    }

    /**
     * @param text counter text; null or empty hides the counter
     * @param colorId text colour
     */
    fun setTitleCounter(text: String?, @ColorInt colorId: Int) {
        titleCounterText = text
        titleCounterTextColorId = colorId
    }

    /**
     * Wires every header input to the listener once, at creation; the bound values come from
     * onBindViewHolder through the public binding.
     */
    class ContentHeaderViewHolder(
        val binding: AucLivePostContentHeaderBinding,
        listener: EventListener?
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * streamRelayKeyConfig is read only when a header holder is created, so later changes to
         * it add no relay rows.
         */
        interface EventListener {
            fun onCoverPhotoClick(path: String?)
            fun onCoverPhotoButtonClick()
            fun onCoverPhotoResendClick()
            fun onCoverPhotoDeleteClick()
            fun onTitleTextChange(text: String?)
            fun onCarouselTextChange(text: String?)
            fun onCategoryViewGroupClicked()
            fun onCountdownItemSelected(seconds: Int)
            val streamRelayKeyConfig: StreamRelayKeyConfig?
            fun onStreamRelayTutorialClicked()
        }

        /**
         * Strips the platform line separator from typed or pasted text, which keeps the title and
         * carousel fields on one line.
         */
        private val lineSeparatorRegex = System.lineSeparator().toRegex()
        /**
         * Returning null keeps the input as typed; otherwise the separators are removed, so
         * pasting "ab", a line separator and "c" inserts "abc".
         */
        private val lineSeparatorInputFilter = object : InputFilter {
            override fun filter(
                source: CharSequence, start: Int, end: Int,
                dest: Spanned?, dstart: Int, dend: Int
            ): CharSequence? {
                return if (source.contains(System.lineSeparator())) {
                    lineSeparatorRegex.replace(source, "")
                } else {
                    null
                }
            }
        }

        init {
            with(binding.layoutCoverPhoto) {
                setImagePickerClickListener { listener?.onCoverPhotoButtonClick() }
                setDeleteClickListener { listener?.onCoverPhotoDeleteClick() }
                setImageClickListener { listener?.onCoverPhotoClick(imageLocalPath) }
                setResendClickListener { listener?.onCoverPhotoResendClick() }
            }

            // Each relay config first gets its stored value from preferences and then one
            // editable row.
            listener?.streamRelayKeyConfig?.configs?.forEach { config ->
                config.value = PreferenceUtils.getStreamRelayKey(config.preferenceKey)
                // Relay rows are appended in config order, and each row writes its edits straight
                // back into its config object.
                binding.containerRelay.addView(createStreamRelayView(binding.containerRelay, config, listener))
            }

            binding.etTitle.apply {
                // Assigning the array replaces any filters set in the layout with the separator
                // filter alone.
                filters = arrayOf(lineSeparatorInputFilter)
                addTextChangedListener(object : TextWatcher {
                    // Fires after each change with the whole text, so the host holds the latest
                    // title.
                    override fun afterTextChanged(s: Editable?) {
                        listener?.onTitleTextChange(s?.toString())
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
            }

            binding.etCarousel.apply {
                filters = arrayOf(lineSeparatorInputFilter)
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        listener?.onCarouselTextChange(s?.toString())
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
            }

            // One listener is shared by the title, the value and the indicator, so the whole
            // category row acts as one button.
            val categoryClickListener = View.OnClickListener {
                if (!FastClickUtils.isFastClick()) {
                    listener?.onCategoryViewGroupClicked()
                }
            }
            binding.tvCategoryTitle.setOnClickListener(categoryClickListener)
            binding.tvCategory.setOnClickListener(categoryClickListener)
            binding.ivLivePostCategoryIndicator.setOnClickListener(categoryClickListener)

            // Spinner positions match the COUNTDOWN_SECONDS indexes; for example, position 2
            // reports 15 seconds.
            binding.spinnerCountdown.adapter = CountdownAdapter()
            binding.spinnerCountdown.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    listener?.onCountdownItemSelected(COUNTDOWN_SECONDS[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        private fun createStreamRelayView(parent: LinearLayout, config: Config, listener: EventListener?): View {
            // 14 dp in pixels, used for both sides of the info icon.
            val size = getDpInt(14)
            val relayBinding = AucLivePostContentHeaderStreamRelayKeyBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            relayBinding.tvStreamRelayKeyTitle.text =
                string(R.string.auc_live_post_stream_relay_key_title, config.title)
            relayBinding.etStreamRelayKeyContent.apply {
                hint = string(R.string.auc_live_post_stream_relay_key_hint, config.name)
                // Starts from the value loaded from preferences in init.
                setText(config.value)
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Clearing the field stores null, not an empty string.
                        config.value = if (s.isNullOrEmpty()) null else s.toString()
                    }
                })
            }
            relayBinding.tvStreamRelayKeyTutorial.apply {
                // A 14 dp info icon tinted with the link colour replaces the first character of
                // the tutorial message.
                text = AppCompatResources.getDrawable(parent.context, R.drawable.auc_icon_info)?.apply {
                    // A drawable used in a span draws nothing without bounds, so they are set
                    // before it is wrapped.
                    updateBounds(0, 0, size, size)
                    setTint(getStyledAttrs(parent.context).getColor(R.attr.aucLinkActive))
                }?.let {
                    // Reached only when the drawable loaded; otherwise the chain yields null and
                    // the row shows no tutorial text.
                    val message = parent.context.getString(R.string.auc_live_post_stream_relay_key_tutorial)
                    SpannableStringBuilder(message).apply {
                        setSpan(CenterImageSpan(it), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                setOnClickListener {
                    if (!FastClickUtils.isFastClick()) {
                        listener?.onStreamRelayTutorialClicked()
                    }
                }
            }
            return relayBinding.root
        }

        /**
         * Spinner adapter over COUNTDOWN_SECONDS; each item id is its position.
         */
        private class CountdownAdapter : BaseAdapter() {
            override fun getCount(): Int = COUNTDOWN_SECONDS.size

            override fun getItem(position: Int): Int = COUNTDOWN_SECONDS[position]

            override fun getItemId(position: Int): Long = position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A recycled view is bound again instead of inflated, and its root view is the
                // text view itself.
                val itemBinding = convertView?.let { AucLivePostCountdownItemBinding.bind(it) }
                    ?: AucLivePostCountdownItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                itemBinding.root.text = string(R.string.auc_live_post_countdown_seconds, getItem(position))
                return itemBinding.root
            }
        }
    }

    class LiveStreamItemTitleViewHolder(
        val binding: AucLivePostLiveStreamItemTitleBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Default text; onBindViewHolder replaces it with selectedCandidateListingsCounterText.
            binding.tvLivePostLiveStreamItemTitle.text = string(R.string.auc_live_post_item_title)
        }
    }

    /**
     * Shown only while there are no candidates; its link asks the host to show the live tutorial.
     */
    class LiveStreamItemHintViewHolder(
        binding: AucLivePostLiveStreamItemHintBinding,
        listener: EventListener?
    ) : RecyclerView.ViewHolder(binding.root) {
        interface EventListener {
            fun onShowLiveTutorialClick()
        }

        init {
            binding.tvPickUpListingFromDiscoverStream.setOnClickListener {
                if (!FastClickUtils.isFastClick()) {
                    listener?.onShowLiveTutorialClick()
                }
            }
        }
    }

    class LiveStreamItemViewHolder(
        private val binding: AucLivePostLiveStreamItemBinding,
        listener: EventListener?
    ) : RecyclerView.ViewHolder(binding.root) {
        interface EventListener {
            fun onCandidateListingClick(liveListing: ECLiveListing)
        }

        /**
         * Tag specs are built once per holder and reused on every bind.
         */
        private val directBuyTagSpec = itemView.context.getDirectBuyTagSpec()
        private val bidTagSpec = itemView.context.getBidTagSpec()

        /**
         * Last bound listing, read by the click listener.
         */
        private var liveListing: ECLiveListing? = null

        init {
            binding.numberBadge.setBackgroundResource(R.drawable.auc_background_badge_view_live_stream_post_item)
            itemView.setOnClickListener {
                if (!FastClickUtils.isFastClick()) {
                    liveListing?.let { listener?.onCandidateListingClick(it) }
                }
            }
        }

        /**
         * @param selectionIndex index of the listing among the selected ones, -1 if not selected
         */
        fun onBind(listing: ECLiveListing, selectionIndex: Int) {
            liveListing = listing
            binding.ivImage.load(listing.firstImageCrop01Url)
            binding.tvTitle.text = listing.name
            binding.tvPrice.text = listing.price.price()

            val aucListingItem = listing.aucListingItem
            // The store name comes only from the auction listing item; rows without one hide it.
            binding.tvStoreName.text = aucListingItem?.seller?.displayTitle
            binding.tvStoreName.visibility = if (aucListingItem != null) View.VISIBLE else View.GONE
            updateTagSpec(listing)

            val isSelected = selectionIndex != -1
            itemView.isActivated = isSelected
            // Example: selectionIndex 0 shows badge 1; for -1 the text would be 0, but the badge
            // is hidden then.
            binding.numberBadge.text = (selectionIndex + 1).toString()
            binding.numberBadge.visibility = if (isSelected) View.VISIBLE else View.GONE

            // Listings with an auction item use that item's status text; others show a text only
            // when deleted, and an empty text means the row stays undimmed.
            val statusText = when {
                aucListingItem != null -> aucListingItem.statusDescription(true)
                listing.status == ECLiveListing.STATUS_DELETED ->
                    string(R.string.auc_live_video_wait_to_live_listing_deleted)
                else -> ""
            }
            // Listings with a status are dimmed and stamped; the others keep the stamp's space.
            if (statusText.isEmpty()) {
                // Resetting to full alpha matters for holders recycled from a dimmed row.
                setAlphaForAll(1f)
                binding.circleStampStatus.visibility = View.INVISIBLE
            } else {
                setAlphaForAll(0.5f)
                binding.circleStampStatus.text = statusText
                binding.circleStampStatus.visibility = View.VISIBLE
            }
        }

        private fun updateTagSpec(item: ECLiveListing) {
            // Auction listings pick their tag from the listing type computed from their auction
            // item, and types 1 and 2 get the bid tag; without that item the type is null and the
            // direct-buy tag is used. Unrecognised properties fall back to the listing's own
            // bidding flag.
            when (LiveListingPropertyUiModel.of(item.property)) {
                LiveListingPropertyUiModel.Auction -> {
                    val aucListingItem = item.aucListingItem
                    val listingType = aucListingItem?.let {
                        ECProductHelper.getListingType(ECProductHelper.ListingTypeArgument.from(listingItem = it))
                    }
                    binding.tagType.setSpec(if (listingType == 1 || listingType == 2) bidTagSpec else directBuyTagSpec)
                }
                LiveListingPropertyUiModel.Store -> binding.tagType.setSpec(itemView.context.getStoreTagSpec())
                LiveListingPropertyUiModel.Shopping -> binding.tagType.setSpec(itemView.context.getShoppingTagSpec())
                else -> binding.tagType.setSpec(if (item.isBidding) bidTagSpec else directBuyTagSpec)
            }
        }

        /**
         * Only the views referenced by the group are dimmed, so the badge and stamp keep full alpha.
         */
        private fun setAlphaForAll(alpha: Float) {
            // Ids with no matching view in the item view are skipped.
            binding.groupLiveStreamInfo.referencedIds.forEach { viewId ->
                itemView.findViewById<View>(viewId)?.alpha = alpha
            }
        }
    }

    /**
     * Wires the start button, the policy link and the agreement checkbox to the listener once, at
     * creation; the only bound value is the button's activation.
     */
    class ContentFooterViewHolder(
        val binding: AucLivePostContentFooterBinding,
        listener: EventListener?
    ) : RecyclerView.ViewHolder(binding.root) {
        interface EventListener {
            fun onInactivatedStartLiveClick()
            fun onStartLiveClick()
            val usedToAgreedWithLiveBroadcastingPolicy: Boolean
            fun onLiveBroadcastingPolicyDescClicked()
            fun onLiveBroadcastingPolicyAgreementStateChanged(checked: Boolean)
        }

        init {
            // The button is never disabled: when not activated it reports through its own callback.
            binding.btnStartLive.setOnClickListener {
                if (FastClickUtils.isFastClick()) return@setOnClickListener
                if (binding.btnStartLive.isActivated) {
                    listener?.onStartLiveClick()
                } else {
                    listener?.onInactivatedStartLiveClick()
                }
            }

            binding.vgLivePolicy.description.apply {
                // The linked part is located inside the full description; if it is not found, the
                // text is shown without a link.
                val policyDesc = context.getString(R.string.auc_live_profile_editor_policy_desc)
                val linkedText = context.getString(R.string.auc_live_profile_editor_linked_text)
                val linkStartIndex = policyDesc.indexOf(linkedText)
                val ssb = SpannableStringBuilder(policyDesc)
                if (linkStartIndex >= 0) {
                    val linkEndIndex = linkStartIndex + linkedText.length
                    val tintColor = getStyledAttrs(context).getColor(R.attr.aucLinkActive)
                    ssb.setSpan(
                        ForegroundColorSpan(tintColor),
                        linkStartIndex, linkEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Clicks on the link do nothing while PreferenceUtils.isEnableMonkey is set.
                    ssb.setSpan(object : NoUnderlineClickableSpan() {
                        override fun onClick(widget: View) {
                            if (PreferenceUtils.isEnableMonkey) return
                            listener?.onLiveBroadcastingPolicyDescClicked()
                        }
                    }, linkStartIndex, linkEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                text = ssb
                // LinkMovementMethod is what lets the clickable span receive taps.
                movementMethod = LinkMovementMethod.getInstance()
            }

            binding.vgLivePolicy.checkbox.also { checkbox ->
                // The stored state is applied before the listener is attached, so restoring it
                // does not fire the callback.
                if (listener != null) {
                    checkbox.isChecked = listener.usedToAgreedWithLiveBroadcastingPolicy
                }
            }.setOnCheckedChangeListener { _, isChecked ->
                listener?.onLiveBroadcastingPolicyAgreementStateChanged(isChecked)
            }
        }
    }

    /**
     * Combines the listener interfaces of every holder, so one host object serves all rows.
     */
    interface EventListener : ContentHeaderViewHolder.EventListener,
        LiveStreamItemHintViewHolder.EventListener,
        LiveStreamItemViewHolder.EventListener,
        ContentFooterViewHolder.EventListener

    /**
     * Receives the adapter positions of a drag, and its result is returned from onMove.
     */
    interface ItemTouchHelperAdapter {
        fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
    }

    /**
     * Source of the shared lists; the adapter keeps the references it gets here and makes no copy
     * of its own.
     */
    interface LiveStreamDataProvider {
        val candidateLiveStreamListings: MutableList<ECLiveListing>
        val selectedListings: List<ECLiveListing>
    }

    /**
     * Drag and drop of the candidate listings.
     */
    class LiveStreamListingDragAndDropUtil(private val adapter: ItemTouchHelperAdapter) :
        ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0
        ) {

        /**
         * Only candidate rows get drag flags; every other row gets none, and no row can be swiped.
         */
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            var flag = 0
            if (viewHolder.itemViewType == LIVE_STREAM_ITEM) {
                flag = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            }
            return makeMovementFlags(flag, 0)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // A listing can only be dropped onto another candidate row.
            if (viewHolder.itemViewType == LIVE_STREAM_ITEM && target.itemViewType == LIVE_STREAM_ITEM) {
                // The result tells the touch helper whether the move happened.
                return adapter.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
            }
            return false
        }

        /**
         * The swipe flags are 0, so the helper never calls this.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    }
}
