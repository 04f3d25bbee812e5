/*
 * Pages a mixed list of trophy levels, challenge levels and String headers into two row types.
 * getItemViewType sends Strings to the header type and either level type to the content type, and
 * onCreateViewHolder builds the matching holder. On bind, a content row gets a name plus either a
 * threshold or an experience value, depending on the level kind. LevelDiffCallback matches items
 * by kind alone and compares their contents with equals.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallengeLevel
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyLevels
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.LevelContentViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.LevelHeaderViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class LevelAdapter : PagingDataAdapter<Any, RecyclerView.ViewHolder>(LevelDiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

  companion object {
    const val VIEW_TYPE_CONTENT = 0
    const val VIEW_TYPE_HEADER = 1
  }

  override fun getItemViewType(position: Int): Int {
    // A null item, as getItem returns for a not-yet-loaded placeholder, falls to the else branch
    // and throws.
    return when (getItem(position)) {
      is ECTrophyLevels.ECTrophyLevel, is ECTrophyChallengeLevel -> VIEW_TYPE_CONTENT
      is String -> VIEW_TYPE_HEADER
      else -> error("Unsupported view type at position: $position")
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // A null item is skipped, so the holder keeps whatever it showed before.
    getItem(position)?.let { data ->
      setData(holder, position, data)
      // A holder and data pair that do not match falls through both inner whens and draws nothing.
      when (holder) {
        is LevelContentViewHolder ->
          when (data) {
            is ECTrophyLevels.ECTrophyLevel ->
              holder.onBindViewHolder(
                data.name,
                data.threshold
              )
            is ECTrophyChallengeLevel -> holder.onBindViewHolder(data.name, data.experience)
          }
        is LevelHeaderViewHolder ->
          when (data) {
            is String -> holder.onBindViewHolder(data)
          }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      // Both types get the same configuration step below.
      VIEW_TYPE_CONTENT -> LevelContentViewHolder(parent)
      VIEW_TYPE_HEADER -> LevelHeaderViewHolder(parent)
      else -> error("Unsupported viewType: $viewType")
    }.also {
      configuration.applyTo(it)
    }
  }

  class LevelDiffCallback : DiffUtil.ItemCallback<Any>() {
    /**
     * Two items of the same kind always count as the same item, so two different trophy levels at
     * one position are reported as a change rather than a removal plus insertion.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
      return when {
        oldItem is ECTrophyLevels.ECTrophyLevel && newItem is ECTrophyLevels.ECTrophyLevel -> true
        oldItem is ECTrophyChallengeLevel && newItem is ECTrophyChallengeLevel -> true
        oldItem is String && newItem is String -> true
        else -> false
      }
    }

    /**
     * Only reached for pairs that areItemsTheSame accepted; mixed kinds return false, and same
     * kinds rely on each type's equals.
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
      return when {
        oldItem is ECTrophyLevels.ECTrophyLevel && newItem is ECTrophyLevels.ECTrophyLevel -> oldItem == newItem
        oldItem is ECTrophyChallengeLevel && newItem is ECTrophyChallengeLevel -> oldItem == newItem
        oldItem is String && newItem is String -> oldItem == newItem
        else -> false
      }
    }
  }
}
