/*
 * Shows a paged list of untyped entries as rating levels. Trophy levels and challenge levels
 * render as content rows with a name and a number, and plain strings render as section headers.
 * getItemViewType picks the type by the entry's class, onCreateViewHolder builds the matching
 * holder and applies the delegated configuration, and onBindViewHolder checks the class again
 * before binding. LevelDiffCallback matches entries by class and compares their contents with
 * equals.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallengeLevel
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyLevels
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoLevelContentViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoLevelHeaderViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoRatingLevelAdapter : PagingDataAdapter<Any, RecyclerView.ViewHolder>(LevelDiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        /**
         * Both level classes share the content type, while strings use the header type.
         */
        const val VIEW_TYPE_CONTENT = 0
        const val VIEW_TYPE_HEADER = 1
    }

    override fun getItemViewType(position: Int): Int {
        // A null placeholder falls to the else branch and throws, as does an entry of any other
        // class; for example an Int at position 3 gives the message ending in position: 3.
        return when (getItem(position)) {
            is ECTrophyLevels.ECTrophyLevel -> VIEW_TYPE_CONTENT
            is ECTrophyChallengeLevel -> VIEW_TYPE_CONTENT
            is String -> VIEW_TYPE_HEADER
            else -> throw IllegalStateException("Unsupported view type at position: $position")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        setData(holder, position, item)

        when (holder) {
            is StoLevelContentViewHolder -> {
                // A trophy level shows its threshold and a challenge level its experience; any
                // other entry that reaches a content holder is left unbound.
                if (item is ECTrophyLevels.ECTrophyLevel) {
                    holder.bindTo(item.name, item.threshold)
                } else if (item is ECTrophyChallengeLevel) {
                    holder.bindTo(item.name, item.experience)
                }
            }
            is StoLevelHeaderViewHolder -> {
                // The type check keeps a non-string entry from being bound to a header holder.
                if (item is String) {
                    holder.bindTo(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        // The integer view type is used directly, so these two constants are the only values
        // accepted; any other throws IllegalStateException.
        VIEW_TYPE_CONTENT -> StoLevelContentViewHolder(parent)
        VIEW_TYPE_HEADER -> StoLevelHeaderViewHolder(parent)
        else -> throw IllegalStateException("Unsupported viewType: $viewType")
    }.also { viewHolder ->
        configuration.applyTo(viewHolder)
    }

    class LevelDiffCallback : DiffUtil.ItemCallback<Any>() {

        /**
         * Any two entries of the same class count as the same item, so two different trophy levels
         * match here and areContentsTheSame decides whether to rebind. Mixed classes, such as a
         * string and a level, never match.
         */
        override fun areItemsTheSame(
            oldItem: Any,
            newItem: Any
        ): Boolean {
            return when {
                oldItem is ECTrophyLevels.ECTrophyLevel && newItem is ECTrophyLevels.ECTrophyLevel -> true
                oldItem is ECTrophyChallengeLevel && newItem is ECTrophyChallengeLevel -> true
                oldItem is String && newItem is String -> true
                else -> false
            }
        }

        override fun areContentsTheSame(
            oldItem: Any,
            newItem: Any
        ): Boolean {
            // Contents are compared with equals only within the same class pair; any mixed pair
            // returns false.
            return when {
                oldItem is ECTrophyLevels.ECTrophyLevel && newItem is ECTrophyLevels.ECTrophyLevel -> {
                    oldItem == newItem
                }
                oldItem is ECTrophyChallengeLevel && newItem is ECTrophyChallengeLevel -> {
                    oldItem == newItem
                }
                oldItem is String && newItem is String-> {
                    oldItem == newItem
                }
                else -> false
            }
        }
    }
}
