/*
 * A panel that lists removable product specs in one vertical RecyclerView, followed by an optional
 * trial-cart row, with both adapters joined through a ConcatAdapter. The caller sets `listener`,
 * fills the rows with `setRemovableSpecs` and shows or hides the trial-cart row with
 * `updateGwpQualification`. A tap on a row's remove button is reported to the listener first. The
 * row is then dropped locally, or, if it was the last row, `onAllItemRemoved` is reported instead.
 * The close icon only forwards to the listener.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class RemovableSpecChooserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val removableSpecAdapter = RemovableSpecAdapter()
    private val gwpTrialCartAdapter = GwpTrialCartAdapter()
    var listener: OnRemovableSpecChooserClickListener? = null
    private val recyclerView: RecyclerView

    private val removeButtonClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // `bindingAdapterPosition` is the index inside `removableSpecAdapter`, not in the
            // concatenated list. It is `NO_POSITION` while the holder is detached or pending
            // layout, and such taps are ignored.
            val removableSpecViewHolder = event.holder as? RemovableSpecViewHolder ?: return
            val position = removableSpecViewHolder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            listener?.onItemRemoved(removableSpecViewHolder, position)
            // With one row left, nothing is removed locally. The listener gets `onItemRemoved` and
            // then `onAllItemRemoved`. With three rows, a tap on index 1 removes it and leaves
            // two.
            if (removableSpecAdapter.itemCount <= 1) {
                listener?.onAllItemRemoved()
            } else {
                // Removing before notifying keeps the adapter's count in step when RecyclerView
                // queries it during the removal animation.
                removableSpecAdapter.removeAt(position)
                removableSpecAdapter.notifyItemRemoved(position)
            }
        }
    }

    init {
        inflate(context, R.layout.shp_remove_spec_chooser_view, this)
        recyclerView = findViewById<RecyclerView>(R.id.spec_list).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
            adapter = ConcatAdapter(removableSpecAdapter, gwpTrialCartAdapter)
        }

        findViewById<AppCompatImageView>(R.id.close).setOnClickListener {
            listener?.onCloseButtonClick()
        }

        // Routes clicks from the remove button, which each `RemovableSpecViewHolder` registers as
        // clickable, to the listener above.
        eventHub(removableSpecAdapter) {
            setOnClickListener(
                RemovableSpecViewHolder::class.java,
                removeButtonClickListener
            )
        }
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    fun setRemovableSpecs(RemovableSpecs: List<RemovableSpec>) {
        removableSpecAdapter.run {
            clear()
            addAll(RemovableSpecs)
            notifyDataSetChanged()
        }
    }

    /**
     * The submitted list holds zero or one model, so the trial-cart row appears after the specs
     * only when eligible.
     */
    fun updateGwpQualification(isGwpEligible: Boolean) {
        gwpTrialCartAdapter.submitList(
            mutableListOf<GwpTrialCartUiModel>().apply {
                if (isGwpEligible) {
                    add(GwpTrialCartUiModel())
                }
            }
        )
    }
}
