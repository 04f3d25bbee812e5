/*
 * Pages a live host's profile screen as a stream of LiveProfileUiModel items, each mapped to its
 * own view type and view holder. getItemViewType picks the type from the item's subclass.
 * onCreateViewHolder builds the matching holder with the activity and listeners it needs, and
 * every new holder gets the delegated configuration applied. Binding passes model data only to
 * header, profile and room holders, and partial payload updates reach only profile holders.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucEmptyLiveHostProfileContentBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemHistoricalLiveItemBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyLiveProfileHeaderBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyLiveProfileReminderBinding
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.uimodel.LiveProfileUiModel
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostProfileCard
import com.yahoo.mobile.client.android.ecauction.viewholder.AucLiveProfileViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter

class AucLiveHostProfilePagingDataAdapter(
    private val isMyProfile: Boolean,
    private val fragmentActivity: FragmentActivity,
    private val followEventListener: AbstractFollowEventDelegate.OnFollowEventListener<ECLiveHost>,
    private val profileCardClickListener: LiveHostProfileCard.LiveHostProfileCardEventListener
) : PagingDataAdapter<LiveProfileUiModel, AucLiveProfileViewHolder>(DiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_PROFILE = 1
        private const val VIEW_TYPE_PROFILE_SETUP_REMINDER = 2
        private const val VIEW_TYPE_ROOM = 3
        private const val VIEW_TYPE_EMPTY_CONTENT = 4
    }

    override fun getItemViewType(position: Int) = when (val item = getItem(position)) {
        is LiveProfileUiModel.Header -> VIEW_TYPE_HEADER
        is LiveProfileUiModel.Profile -> VIEW_TYPE_PROFILE
        is LiveProfileUiModel.ProfileSetupReminder -> VIEW_TYPE_PROFILE_SETUP_REMINDER
        is LiveProfileUiModel.Room -> VIEW_TYPE_ROOM
        is LiveProfileUiModel.EmptyLiveEvents -> VIEW_TYPE_EMPTY_CONTENT
        // If paging runs with placeholders, a position that is not loaded yet returns null here
        // and this throws.
        null -> throw IllegalStateException("Unsupported LiveProfileUiModel at position: $position")
    }

    /**
     * Every created holder, whatever its type, has the shared configuration applied once through
     * also, and an unknown view type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AucLiveProfileViewHolder = when (viewType) {
        VIEW_TYPE_HEADER -> AucLiveProfileViewHolder.Header(
            AucListitemMyLiveProfileHeaderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ), fragmentActivity, followEventListener
        )
        VIEW_TYPE_PROFILE -> AucLiveProfileViewHolder.Profile(
            LiveHostProfileCard(parent.context).apply {
                // A view built in code has no layout params, so it is set to fill the list's width
                // and wrap its own height.
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }, profileCardClickListener
        )
        VIEW_TYPE_PROFILE_SETUP_REMINDER -> AucLiveProfileViewHolder.ProfileSetupReminder(
            AucListitemMyLiveProfileReminderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
        VIEW_TYPE_ROOM -> AucLiveProfileViewHolder.Room(
            AucListitemHistoricalLiveItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
        VIEW_TYPE_EMPTY_CONTENT -> AucLiveProfileViewHolder.EmptyContent(
            AucEmptyLiveHostProfileContentBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ), when (isMyProfile) {
                // Your own profile shows the never-live text, and another host's profile shows the
                // on-the-way text. The text is fixed when the holder is created.
                true -> R.string.auc_live_profile_host_never_live_before
                false -> R.string.auc_live_profile_host_is_on_the_way_live
            }
        )
        else -> error("Unsupported view type: $viewType")
    }.also(configuration::applyTo)

    override fun onBindViewHolder(holder: AucLiveProfileViewHolder, position: Int) {
        // A null item, such as a placeholder, leaves the holder showing whatever it had before.
        val item = getItem(position) ?: return

        // Both holder and item types are checked, so a mismatch binds nothing. Reminder and
        // empty-content holders take no data here and keep what they got at creation.
        if (holder is AucLiveProfileViewHolder.Header && item is LiveProfileUiModel.Header) {
            holder.bind(item.liveHost, item.onAirLiveRoom)
        } else if (holder is AucLiveProfileViewHolder.Profile && item is LiveProfileUiModel.Profile) {
            holder.bind(item.liveProfileDesc)
        } else if (holder is AucLiveProfileViewHolder.Room && item is LiveProfileUiModel.Room) {
            holder.bind(item.room)
        }
    }

    override fun onBindViewHolder(
        holder: AucLiveProfileViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payloads, the super call falls through to the full bind above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else if (holder is AucLiveProfileViewHolder.Profile) {
            holder.bindPartialChange(payloads)
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<LiveProfileUiModel>() {
        /**
         * Item identity is plain equality, so whether a changed item counts as updated or as
         * removed and re-added depends on how LiveProfileUiModel defines equals.
         */
        override fun areItemsTheSame(oldItem: LiveProfileUiModel, newItem: LiveProfileUiModel): Boolean =
            oldItem == newItem

        /**
         * Contents never count as equal, so each item matched across a refresh is reported
         * changed. Because this callback gives no change payload, that item gets a full rebind.
         */
        override fun areContentsTheSame(oldItem: LiveProfileUiModel, newItem: LiveProfileUiModel): Boolean =
            false
    }
}
