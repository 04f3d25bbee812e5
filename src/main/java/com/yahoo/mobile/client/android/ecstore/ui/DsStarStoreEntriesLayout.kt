/*
 * Shows store entries in a four-column grid, and hides the whole view when there is nothing to
 * show. The layout is inflated into this frame at construction. The init block then connects the
 * grid adapter to the inner list. After that, setEntries either hands the stores to the adapter or
 * hides the view.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoDsStarStoreEntriesLayoutBinding
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoDsStarStoreEntriesAdapter

class DsStarStoreEntriesLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = StoDsStarStoreEntriesLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private val entryAdapter = StoDsStarStoreEntriesAdapter()

    init {
        binding.dsStarStoreEntriesList.apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = entryAdapter
        }
    }

    fun setEntries(entries: DiscoveryStreamEntries?) {
        val storeItems = entries?.stores ?: emptyList()
        // A null entries object and an empty store list both hide the view, and in that case the
        // adapter keeps whatever list it held before.
        if (storeItems.isEmpty()) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            entryAdapter.submitList(storeItems)
        }
    }

    /**
     * Returns the inner grid list itself, not this frame.
     */
    fun getClickableRecyclerView(): RecyclerView {
        return binding.dsStarStoreEntriesList
    }
}
