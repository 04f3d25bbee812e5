/*
 * Feeds a paged list of mixed items into a RecyclerView of badges: trophy challenge levels, String
 * section titles, and Int items whose value is itself the view type. getItemViewType maps each
 * item to a type, and onCreateViewHolder builds the matching holder and applies the shared
 * configuration to it. onBindViewHolder then binds the item and, for progress rows, picks a card
 * background from where the row sits in its run of progress rows. BadgeDiffCallback decides which
 * rows the paging library treats as the same item and which it rebinds when new data arrives.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallengeLevel
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.BadgeCompletedViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.BadgeHeaderViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.BadgeOngoingHeaderViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.BadgeWithProgressViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.NoResultViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import kotlin.annotation.AnnotationRetention

class BadgeAdapter : PagingDataAdapter<Any, RecyclerView.ViewHolder>(BadgeDiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * getItemViewType returns an Int item unchanged, so any Int in the data must equal one of
     * these values, or onCreateViewHolder throws for it.
     */
    companion object {
        const val VIEW_TYPE_ONGOING_BADGE_HEADER = 0
        const val VIEW_TYPE_COMPLETED_BADGE = 3
        const val VIEW_TYPE_BADGE_WITH_PROGRESS = 5
        const val VIEW_TYPE_BADGE_HEADER = 6
        const val VIEW_TYPE_NO_RESULT = 7
    }

    /**
     * Lets lint check that only the five constants below are used as badge view types; SOURCE
     * retention means the annotation is gone at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        VIEW_TYPE_ONGOING_BADGE_HEADER,
        VIEW_TYPE_COMPLETED_BADGE,
        VIEW_TYPE_BADGE_WITH_PROGRESS,
        VIEW_TYPE_BADGE_HEADER,
        VIEW_TYPE_NO_RESULT
    )
    annotation class BadgeViewType

    override fun getItemViewType(position: Int): Int {

        // Levels are split by status string: "completed" gets the completed row, while "ongoing"
        // and "locked" share the progress row. Any other status, any other item class, and a null
        // item all reach error() and throw IllegalStateException.
        return when (getItem(position)) {
            is ECTrophyChallengeLevel -> return when ((getItem(position) as ECTrophyChallengeLevel).status) {
                "completed" -> VIEW_TYPE_COMPLETED_BADGE
                "ongoing", "locked" -> VIEW_TYPE_BADGE_WITH_PROGRESS
                else -> error("Unsupported status: ${(getItem(position) as ECTrophyChallengeLevel).status}")
            }
            // Integer items carry their own view type
            is Int -> getItem(position) as Int
            is String -> VIEW_TYPE_BADGE_HEADER
            else -> error("Unsupported view type at position: $position")
        }
    }

    @Suppress("WRONG_CONSTANT")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item is left unbound, and the holder keeps whatever it showed before.
        when (val item = getItem(position)) {
            null -> {
            }
            else -> {
                setData(holder, position, item)
                when (holder) {
                    is BadgeWithProgressViewHolder -> {

                        if (getItem(position) is ECTrophyChallengeLevel) {

                            (holder as BadgeWithProgressViewHolder)
                                .bindTo(getItem(position) as ECTrophyChallengeLevel)
                        }

                        // A run of progress rows is drawn as one card. For example, with a header
                        // at 1, progress rows at 2, 3 and 4, and a completed badge at 5, row 2
                        // gets the header background, 3 the middle and 4 the footer. A lone
                        // progress row counts as first, so it gets the header background, because
                        // isFirst is checked before isLast.
                        val itemViewType = getItemViewType(position)
                        val isFirst = position - 1 < 0 || getItemViewType(position - 1) != itemViewType
                        val isLast = position + 1 >= itemCount || getItemViewType(position + 1) != itemViewType

                        holder.itemView.setBackgroundResource(
                            if (isFirst) {
                                R.drawable.sto_group_card_header_background
                            } else if (isLast) {
                                R.drawable.sto_group_card_footer_background
                            } else {
                                R.drawable.sto_group_card_middle_background
                            }
                        )
                    }
                    is BadgeCompletedViewHolder -> {

                        if (getItem(position) is ECTrophyChallengeLevel) {

                            (holder as BadgeCompletedViewHolder)
                                .bindTo(getItem(position) as ECTrophyChallengeLevel)
                        }
                    }
                    is BadgeHeaderViewHolder -> {
                        if (item is String) {
                            (holder as BadgeHeaderViewHolder)
                                .bindTo(item)
                        }
                    }
                    else -> {
                        // No more layout to be handled.
                    }
                }
            }
        }
    }

    /**
     * Maps each view type to its holder; an unknown type throws.
     */
    @SuppressLint("WrongConstant")
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        when (i) {
            VIEW_TYPE_ONGOING_BADGE_HEADER -> {
                holder = BadgeOngoingHeaderViewHolder(parent)
            }
            VIEW_TYPE_COMPLETED_BADGE -> {
                holder = BadgeCompletedViewHolder(parent)
            }
            VIEW_TYPE_BADGE_WITH_PROGRESS -> {
                holder = BadgeWithProgressViewHolder(parent)
            }
            VIEW_TYPE_BADGE_HEADER -> {
                holder = BadgeHeaderViewHolder(parent)
            }
            // Only the no-result holder needs setup at creation: an error icon and the no-result
            // text.
            VIEW_TYPE_NO_RESULT -> {
                holder = NoResultViewHolder(parent)
                (holder as NoResultViewHolder).let {
                    it.iconView.setBackgroundResource(R.drawable.sto_icon_error)
                    it.textView.setText(R.string.sto_badge_no_result)
                }
            }
            else -> error("Unsupported VIEW_TYPE: $i")
        }
        // Runs for every holder type, after the type-specific setup.
        configuration.applyTo(holder)
        return holder
    }

    /**
     * Any two items of the same kind count as the same item, so for example replacing one level
     * with another at the same position is reported as a change rather than as a remove and an
     * insert.
     */
    class BadgeDiffCallback : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return oldItem is ECTrophyChallengeLevel && newItem is ECTrophyChallengeLevel ||
                oldItem is Int && newItem is Int ||
                oldItem is String && newItem is String
        }

        /**
         * Only levels can be equal in content, and only when the levels are equal. Int and
         * String items always rebind.
         */
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            return if (oldItem is ECTrophyChallengeLevel && newItem is ECTrophyChallengeLevel) {
                oldItem == newItem
            } else {
                false
            }
        }
    }
}
