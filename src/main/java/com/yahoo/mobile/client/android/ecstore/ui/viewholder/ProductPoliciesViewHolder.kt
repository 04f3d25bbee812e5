/*
 * Shows a product's policy announcements as a vertical list inside a RecyclerView that is itself
 * the root view of this holder. The constructor sets up the layout manager and a
 * ProductPoliciesAdapter once. bindViewHolder then replaces the adapter contents, or hides the
 * whole item. Click handling goes through the adapter, and getClickableRecyclerView exposes the
 * inner list to the base holder.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.PolicyAnnouncement
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ProductPoliciesAdapter
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener

internal class ProductPoliciesViewHolder(parent: ViewGroup) : BaseViewHolder(
        R.layout.sto_item_product_policies, parent) {

    /**
     * The layout's root must be a RecyclerView; any other root makes this cast throw when the
     * holder is constructed.
     */
    private val recyclerView: RecyclerView = itemView as RecyclerView
    private val adapter: ProductPoliciesAdapter = ProductPoliciesAdapter()

    init {
        recyclerView.layoutManager = LinearLayoutManager(parent.context,
                RecyclerView.VERTICAL, false)
        // Fixed size lets the list skip re-measuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
    }

    fun bindViewHolder(policyList: List<PolicyAnnouncement>?) {
        // Visibility is set back to VISIBLE on non-null binds, since a recycled holder may have
        // been hidden by an earlier null bind. A null list also leaves the old adapter items in
        // place.
        if (policyList == null) {
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE
            adapter.clear()
            adapter.addAll(policyList)
            adapter.notifyDataSetChanged()
        }
    }

    override fun getClickableRecyclerView(): RecyclerView {
        return recyclerView
    }

    /**
     * The listener is forwarded to the adapter, so it applies to the policy rows it creates.
     */
    fun setOnPolicyClickListener(listener: OnClickViewHolderListener<PolicyAnnouncementViewHolder>) {
        adapter.setOnPolicyClickListener(listener)
    }
}
