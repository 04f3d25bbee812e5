/*
 * Feeds paged followed live hosts into a RecyclerView, creating an AucFollowedHostViewHolder for
 * each row with the activity and follow listener. Paging delivers items through getItem, and
 * DiffCallback decides which rows are kept or rebound. Each new holder receives the shared
 * configuration from the delegated ConfigurableAdapter.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.viewholder.AucFollowedHostViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter

@StabilityInferred(parameters = 0)
class AucFollowedHostsPaginDataAdapter(
    private val fragmentActivity: FragmentActivity,
    private val followEventListener: AbstractFollowEventDelegate.OnFollowEventListener<ECLiveHost>
) : PagingDataAdapter<ECLiveHost, AucFollowedHostViewHolder>(
    DiffCallback()
),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    override fun onBindViewHolder(holder: AucFollowedHostViewHolder, position: Int) {
        // getItem returns null for placeholders that are not loaded yet; such rows are skipped and
        // keep whatever the holder last showed.
        val data = getItem(position) ?: return
        holder.bindTo(data)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AucFollowedHostViewHolder {
        return AucFollowedHostViewHolder(parent, fragmentActivity, followEventListener).also {
            configuration.applyTo(it)
        }
    }

    @StabilityInferred(parameters = 1)
    class DiffCallback : DiffUtil.ItemCallback<ECLiveHost>() {
        override fun areItemsTheSame(oldItem: ECLiveHost, newItem: ECLiveHost): Boolean {
            return oldItem === newItem && oldItem.id == newItem.id
        }

        /**
         * Rows rebind only when name or appFollowerCount differs, so changes to other fields do
         * not refresh a row.
         */
        override fun areContentsTheSame(oldItem: ECLiveHost, newItem: ECLiveHost): Boolean {
            return oldItem.name == newItem.name &&
                oldItem.appFollowerCount == newItem.appFollowerCount
        }
    }
}
