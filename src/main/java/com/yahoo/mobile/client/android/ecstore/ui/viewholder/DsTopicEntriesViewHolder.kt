/*
 * Shows a discovery-stream block of topic entries as one list row and keeps its inner list's
 * position across rebinding. The inflated layout supplies both the clickable RecyclerView and the
 * clickable views to the base holder. getSavedState and restoreState move that list's layout
 * manager state in and out of a Bundle under one private key, so the two must keep using the same
 * key.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsTopicEntriesBinding
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

class DsTopicEntriesViewHolder(
    private val binding: StoItemDsTopicEntriesBinding
) : BaseViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemDsTopicEntriesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(dsEntries: DiscoveryStreamEntries) {
        binding.dsTopicEntriesLayout.setEntries(dsEntries)
    }

    override fun getClickableRecyclerView(): RecyclerView = binding.dsTopicEntriesLayout.getClickableRecyclerView()

    override fun getClickableViews(): Array<View> = binding.dsTopicEntriesLayout.getClickableViews()

    /**
     * If no layout manager is attached, a null entry is stored under the key.
     */
    override fun getSavedState(): Bundle = Bundle().apply {
        putParcelable(ARG_LIST_STATE, getClickableRecyclerView().layoutManager?.onSaveInstanceState())
    }

    /**
     * A Bundle without the key yields null here, and with no layout manager attached nothing is
     * restored.
     */
    override fun restoreState(state: Bundle) {
        getClickableRecyclerView().layoutManager?.onRestoreInstanceState(state.getParcelable(ARG_LIST_STATE))
    }

    companion object {
        private const val ARG_LIST_STATE = "topic_entries_list_state"
    }
}
