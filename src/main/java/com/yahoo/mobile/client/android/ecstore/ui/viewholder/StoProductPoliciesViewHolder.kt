/*
 * Shows a product's policy announcements as a vertical inner list inside one outer row. The inner
 * adapter and layout manager are set up once per holder in `init`. `bindTo` then only switches row
 * visibility and submits new lists.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductPoliciesBinding
import com.yahoo.mobile.client.android.ecstore.models.PolicyAnnouncement
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoProductPoliciesAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoProductPoliciesViewHolder(
    private val binding: StoItemProductPoliciesBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemProductPoliciesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * Must stay declared above `init`, because property initialisers and `init` blocks run in
     * source order. Moved below, it would still be null when the adapter is assigned.
     */
    private val policyAdapter = StoProductPoliciesAdapter()

    init {
        with(binding.rvProductPolicies) {
            layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
            // Fixed size tells the inner list that adapter changes do not alter its own
            // dimensions.
            setHasFixedSize(true)
            adapter = policyAdapter
        }

        // Register the inner list as a nested recycler view of this row
        this.config { setNestedRecyclerViews(with(binding.rvProductPolicies) {listOf(this)}) }
    }

    fun bindTo(list: List<PolicyAnnouncement>?) {
        // A null list hides the row entirely. An empty but non-null list keeps the row visible
        // with no entries.
        when (list) {
            null -> {
                // Not available, hide the row
                itemView.visibility = View.GONE
            }
            else -> {
                itemView.visibility = View.VISIBLE
                policyAdapter.submitList(list)
            }
        }
    }
}
