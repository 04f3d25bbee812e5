/*
 * Shows up to eight discovery entries in a four-column grid over an optional background image.
 * setEntries replaces the whole adapter content and refreshes the background, and the decoration
 * adds vertical space under the first row.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoDsEntriesLayoutBinding
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoDsEntriesAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class DsEntriesLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = StoDsEntriesLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private val entryAdapter = StoDsEntriesAdapter()

    /**
     * A null list leaves the current entries and background untouched. Otherwise the adapter is
     * cleared, refilled with at most MAX_DISPLAYED_ENTRIES items, then fully refreshed.
     */
    fun setEntries(entries: List<DiscoveryStreamEntries.DsEntry>?, backgroundUrl: String?) {
        entries ?: return
        entryAdapter.clear()
        entryAdapter.addAll(entries.take(MAX_DISPLAYED_ENTRIES))
        entryAdapter.notifyDataSetChanged()
        val dsEntriesBackground = binding.dsEntriesBackground
        dsEntriesBackground.load(backgroundUrl)
        // load is called even with a null or empty URL, and the image view is then hidden in that
        // case.
        dsEntriesBackground.isVisible = !backgroundUrl.isNullOrEmpty()
    }

    fun getClickableRecyclerView(): RecyclerView = binding.entriesList

    init {
        binding.entriesList.apply {
            adapter = entryAdapter
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(DsEntriesItemDecoration())
        }
    }

    private class DsEntriesItemDecoration : RecyclerView.ItemDecoration() {
        private val verticalSpace: Int = 7.getDpInt()

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            parent.findContainingViewHolder(view)?.let {
                // Positions 0 to 3 form the first row of the four-column grid, so only they get
                // the 7dp gap below. With eight entries the second row gets none.
                if (it.bindingAdapterPosition < 4) {
                    outRect.bottom = verticalSpace
                }
            }
        }
    }

    companion object {
        private const val MAX_DISPLAYED_ENTRIES = 8
    }
}
