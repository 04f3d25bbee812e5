/*
 * Displays a paged trophy badge list whose items are of three kinds: challenge levels, Int markers
 * and String headers. getItemViewType turns each item into a view type. A level's status picks
 * either the completed layout or the progress layout, and an Int is returned as its own view type.
 * onCreateViewHolder builds the holder for that type and applies the shared configuration. During
 * bind, each progress row checks the view types of its neighbours to pick a header, middle or
 * footer card background, so adjacent ongoing and locked levels render as one grouped card.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallengeLevel
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBadgeCompletedViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBadgeHeaderViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBadgeOngoingHeaderViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBadgeWithProgressViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoNoResultViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoBadgeAdapter : PagingDataAdapter<Any, RecyclerView.ViewHolder>(BadgeDiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    @IntDef(VIEW_TYPE_ONGOING_BADGE_HEADER, VIEW_TYPE_COMPLETED_BADGE, VIEW_TYPE_BADGE_WITH_PROGRESS, VIEW_TYPE_BADGE_HEADER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class BadgeViewType

    companion object {
        /**
         * An Int item is returned directly as its view type, so putting 0 or 7 into the data
         * produces the ongoing header or the no-result row. An Int that is not one of these
         * constants makes onCreateViewHolder throw.
         */
        const val VIEW_TYPE_ONGOING_BADGE_HEADER = 0
        const val VIEW_TYPE_COMPLETED_BADGE = 3
        const val VIEW_TYPE_BADGE_WITH_PROGRESS = 5
        const val VIEW_TYPE_BADGE_HEADER = 6
        const val VIEW_TYPE_NO_RESULT = 7
    }

    class BadgeDiffCallback : DiffUtil.ItemCallback<Any>() {
        /**
         * Items match whenever they are of the same kind, whatever their value. For example, two
         * different levels at one spot count as one item whose contents changed, and a String
         * replaced by an Int counts as a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return (oldItem is ECTrophyChallengeLevel && newItem is ECTrophyChallengeLevel) ||
                    (oldItem is Int && newItem is Int) ||
                    (oldItem is String && newItem is String)
        }

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            // Only challenge levels can have equal contents, and only when the levels are equal;
            // Int and String items are always rebound.
            return (oldItem is ECTrophyChallengeLevel && newItem is ECTrophyChallengeLevel  &&
                    oldItem == newItem)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // "ongoing" and "locked" share one view type, so they form a single section for the
        // background choice in onBindViewHolder. Any other kind of item, including a null
        // placeholder, reaches the else branch and throws.
        with(getItem(position)) {
            return when(this) {
                is ECTrophyChallengeLevel -> {
                    when (status) {
                        "completed" -> VIEW_TYPE_COMPLETED_BADGE
                        "ongoing",
                        "locked" -> VIEW_TYPE_BADGE_WITH_PROGRESS
                        else -> throw IllegalStateException("Unsupported status: ${status}")
                    }
                }
                is Int -> { this }
                is String -> { VIEW_TYPE_BADGE_HEADER }
                else -> throw IllegalStateException("Unsupported view type at position: $position")
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ONGOING_BADGE_HEADER -> StoBadgeOngoingHeaderViewHolder(parent)
            VIEW_TYPE_COMPLETED_BADGE -> StoBadgeCompletedViewHolder(parent)
            VIEW_TYPE_BADGE_WITH_PROGRESS -> StoBadgeWithProgressViewHolder(parent)
            VIEW_TYPE_BADGE_HEADER -> StoBadgeHeaderViewHolder(parent)
            // The icon and text for the no-result row are set once here, since onBindViewHolder
            // has no branch for this holder.
            VIEW_TYPE_NO_RESULT -> {
                StoNoResultViewHolder(parent).apply {
                    this.iconView.setBackgroundResource(R.drawable.sto_icon_error)
                    this.textView.setText(R.string.sto_badge_no_result)
                }

            }
            else -> throw (IllegalStateException("Unsupported VIEW_TYPE: $viewType"))
        }.also {
            configuration.applyTo(it)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Null placeholders are skipped. Ongoing-header and no-result holders get only setData.
        // Each branch re-checks the item's kind before calling bindTo.
        getItem(position)?.let { challengeLevel ->
            holder.setData(position, challengeLevel)

            when (holder) {
                is StoBadgeWithProgressViewHolder -> {
                    if (challengeLevel is ECTrophyChallengeLevel) {
                        holder.bindTo(challengeLevel)
                    }
                    // A row starts a section when it is at position 0 or the previous row has a
                    // different view type. It ends a section when it is the last row or the next
                    // row differs. For view types [6, 5, 5, 3], the row at position 1 gets the
                    // header background and the row at position 2 gets the footer. A lone progress
                    // row is both first and last, and it gets the header background because first
                    // is checked before last.
                    val viewType = getItemViewType(position)

                    val previousPos = position - 1
                    val nextPos = position + 1
                    val isFirstInSection = !(previousPos >= 0 && getItemViewType(previousPos) == viewType)
                    val isLastInSection = !(nextPos < itemCount && getItemViewType(nextPos) == viewType)

                    // Set background based on position in section
                    val backgroundResId = if (isFirstInSection) {
                        R.drawable.sto_group_card_header_background
                    } else if (isLastInSection) {
                        R.drawable.sto_group_card_footer_background
                    } else {
                        R.drawable.sto_group_card_middle_background
                    }
                    holder.itemView.setBackgroundResource(backgroundResId)

                }

                is StoBadgeCompletedViewHolder -> {
                    if (challengeLevel is ECTrophyChallengeLevel) {
                        holder.bindTo(challengeLevel)
                    }
                }
                is StoBadgeHeaderViewHolder -> {
                    if (challengeLevel is String) {
                        holder.bindTo(challengeLevel)
                    }
                }
            }
        }
    }

}
