package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.BundleCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoDsPopularItemsLayoutBinding
import com.yahoo.mobile.client.android.ecstore.models.PopularItems
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoDsPopularItemsAdapter

/**
 * The popular items module of the discovery stream: a horizontal list of items followed by a
 * "see all" entry, and a button to all popular items.
 */
class DsPopularItemsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = StoDsPopularItemsLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private val adapter = StoDsPopularItemsAdapter()

    init {
        binding.popularItemsList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.popularItemsList.adapter = adapter
    }

    val clickableRecyclerView: RecyclerView
        get() = binding.popularItemsList

    val clickableViews: Array<View>
        get() = arrayOf(binding.btnAllPopularItems)

    /**
     * The items shown; the "see all" entry carries the total number of popular items.
     */
    var items: PopularItems? = null
        set(value) {
            field = value
            val popularItems = value?.items.orEmpty()
            adapter.submitList(
                if (popularItems.isEmpty()) emptyList() else popularItems + value!!.resultTotal
            )
        }

    val savedState: Bundle
        get() = Bundle().apply {
            putParcelable(KEY_LIST_STATE, binding.popularItemsList.layoutManager?.onSaveInstanceState())
        }

    fun restoreState(state: Bundle) {
        BundleCompat.getParcelable(state, KEY_LIST_STATE, android.os.Parcelable::class.java)?.let {
            binding.popularItemsList.layoutManager?.onRestoreInstanceState(it)
        }
    }

    private companion object {
        const val KEY_LIST_STATE = "popular_items_list_state"
    }
}
