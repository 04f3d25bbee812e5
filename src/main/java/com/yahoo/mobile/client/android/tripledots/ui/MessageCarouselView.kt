/*
 * Shows carousel blocks in a horizontal RecyclerView and passes taps on cards and on the "add"
 * footer to one EventListener. The adapter and its click routing are set up once in init, so
 * listeners registered through eventHub last for the view's lifetime. submitList decides whether a
 * footer item is appended, using the mode at that moment, and then makes every row rebind its
 * indicators. setUp switches the mode on both the view and the adapter and swaps the single item
 * decoration for one with that mode's spacing. currentList gives the blocks back without the
 * footer.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.MessageCarouselAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.payload.NotifyIndicatorUpdatedPayload
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewMessageCarouselBinding
import com.yahoo.mobile.client.android.tripledots.holder.MessageCarouselFooterViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.MessageCarouselViewHolder
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel

class MessageCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each position is the tapped holder's binding position in the adapter, where the footer, if
     * present, comes last.
     */
    interface EventListener {
        fun onLeftIndicatorClicked(position: Int)
        fun onRightIndicatorClicked(position: Int)
        fun onCopyIndicatorClicked(position: Int)
        fun onEditIndicatorClicked(position: Int)
        fun onRemoveIndicatorClicked(position: Int)
        fun onAddClicked()
        fun onButtonClicked(position: Int, buttonPosition: Int)
        fun onImageClicked(position: Int)
    }

    enum class Mode {
        Edit,
        Draft
    }

    private var listener: EventListener? = null

    /**
     * Starts as Edit, matching the mode the adapter is built with in init, so setUp(Mode.Edit)
     * before any other change returns early.
     */
    private var mode = Mode.Edit

    private val onAddClicked = OnViewHolderClickListener {
        listener?.onAddClicked()
    }

    /**
     * Taps on views not listed below are ignored. The two carousel actions map to button positions
     * 0 and 1.
     */
    private val onCardClicked = OnViewHolderClickListener { event: ViewHolderEvent ->
        val position = event.holder.bindingAdapterPosition
        when (event.view.id) {
            R.id.tds_bubble_left_indicator -> listener?.onLeftIndicatorClicked(position)
            R.id.tds_bubble_right_indicator -> listener?.onRightIndicatorClicked(position)
            R.id.tds_bubble_copy_indicator -> listener?.onCopyIndicatorClicked(position)
            R.id.tds_bubble_edit_indicator -> listener?.onEditIndicatorClicked(position)
            R.id.tds_bubble_remove_indicator -> listener?.onRemoveIndicatorClicked(position)
            R.id.tds_message_bubble_carousel_action1 -> listener?.onButtonClicked(position, 0)
            R.id.tds_message_bubble_carousel_action2 -> listener?.onButtonClicked(position, 1)
            R.id.tds_message_bubble_carousel_image -> listener?.onImageClicked(position)
        }
    }

    private val binding = TdsViewMessageCarouselBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    private val adapter: MessageCarouselAdapter

    /**
     * Copies the adapter's list and removes the footer. remove drops only the first match, and
     * submitList adds at most one footer, so 3 blocks in Edit mode give 4 adapter items but 3
     * here.
     */
    val currentList: List<TDSMessageContentCarousel.Block>
        get() = adapter.currentList.toMutableList().apply { remove(MessageCarouselAdapter.footerObject) }

    init {
        binding.tdsMessageCarouselRecyclerview.apply {
            // This is the only decoration, so it sits at index 0, which setUp relies on when it
            // removes it.
            addItemDecoration(
                LinearItemDecoration(
                    context,
                    spaceDimen = R.dimen.tds_message_carousel_start_end_margin_edit,
                    spaceMode = LinearItemDecoration.SHOW_SPACE_MIDDLE,
                    orientation = RecyclerView.HORIZONTAL
                )
            )
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            // The property initializers above run before init, so binding and both click listeners
            // already exist when the adapter is wired here.
            this@MessageCarouselView.adapter = MessageCarouselAdapter(mode).also {
                eventHub(it) {
                    setOnClickListener(MessageCarouselFooterViewHolder::class.java, onAddClicked)
                    setOnClickListener(MessageCarouselViewHolder::class.java, onCardClicked)
                }
            }
            adapter = this@MessageCarouselView.adapter
        }
    }

    fun scrollTo(position: Int) {
        binding.tdsMessageCarouselRecyclerview.scrollToPosition(position)
    }

    /**
     * A mode change does not resubmit the list, so the footer stays as it was decided at the last
     * submitList call.
     */
    fun setUp(mode: Mode) {
        if (this.mode == mode) return

        binding.tdsMessageCarouselRecyclerview.apply {
            this@MessageCarouselView.mode = mode
            this@MessageCarouselView.adapter.setMode(mode)
            // Removes the decoration at index 0, assuming the one added in init or by the last
            // setUp is the only decoration.
            removeItemDecorationAt(0)
            when (mode) {
                Mode.Edit -> {
                    val decoration = LinearItemDecoration(
                        this@MessageCarouselView.context,
                        spaceDimen = R.dimen.tds_message_carousel_start_end_margin_edit,
                        spaceMode = LinearItemDecoration.SHOW_SPACE_MIDDLE,
                        orientation = RecyclerView.HORIZONTAL
                    )
                    addItemDecoration(decoration)
                }
                Mode.Draft -> {
                    val decoration = LinearItemDecoration(
                        this@MessageCarouselView.context,
                        spaceDimen = R.dimen.tds_message_carousel_start_end_margin_draft,
                        spaceMode = LinearItemDecoration.SHOW_SPACE_MIDDLE,
                        orientation = RecyclerView.HORIZONTAL
                    )
                    addItemDecoration(decoration)
                }
            }
            // Makes the RecyclerView recompute item offsets with the new spacing.
            invalidateItemDecorations()
        }
    }

    fun submitList(
        list: List<TDSMessageContentCarousel.Block>,
        commitCallback: Runnable? = null,
    ) {
        // In edit mode the "add" footer is appended while there are fewer than 6 cards
        val updatedItems = list.run {
            // For example, 5 blocks in Edit mode become 6 items with the footer, 6 blocks get no
            // footer, and Draft mode never gets one.
            if (size < 6 && mode == Mode.Edit) {
                toMutableList().apply {
                    add(MessageCarouselAdapter.footerObject)
                }
            } else {
                this
            }
        }
        // Runs after the diff is committed. It sends NotifyIndicatorUpdatedPayload over the whole
        // range so rows the diff left unchanged also rebind their indicators, and only then calls
        // commitCallback.
        adapter.submitList(updatedItems) {
            adapter.notifyItemRangeChanged(
                0,
                updatedItems.size,
                NotifyIndicatorUpdatedPayload
            )
            commitCallback?.run()
        }
    }

    /**
     * Replaces any earlier listener. Until this is called, every tap is dropped.
     */
    fun setEventListener(listener: EventListener) {
        this.listener = listener
    }
}
