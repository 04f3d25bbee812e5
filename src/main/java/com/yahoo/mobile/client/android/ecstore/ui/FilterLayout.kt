package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFilterLayoutBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoFilterAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoFilterToggleButtonViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * A horizontal row of filters of which one is checked; tapping a filter checks it and tells the
 * listener.
 */
class FilterLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding: StoFilterLayoutBinding =
        StoFilterLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private val adapter = StoFilterAdapter()

    private var selectedFilter: StoFeedFilter? = null

    private var onFilterCheckedListener: OnFilterCheckedListener? = null

    private val onFilterClicked = OnViewHolderClickListener { event ->
        val button = event.view as? FilterToggleButton ?: return@OnViewHolderClickListener
        val position = event.holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return@OnViewHolderClickListener
        }
        setSelectedFilter(button.filter)
        onFilterCheckedListener?.onFilterChecked(button, position)
    }

    init {
        adapter.eventHub {
            setOnClickListener<StoFilterToggleButtonViewHolder>(onFilterClicked)
        }
        binding.filterList.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = this@FilterLayout.adapter
            addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    updateChecked(view)
                }

                override fun onChildViewDetachedFromWindow(view: View) {
                }
            })
        }
    }

    private fun updateChecked(view: View) {
        val button = view as? FilterToggleButton ?: return
        button.isChecked = button.filter.value == selectedFilter?.value
    }

    fun setFilters(filters: List<StoFeedFilter>, defaultFilter: StoFeedFilter) {
        selectedFilter = defaultFilter
        adapter.submitList(filters) {
            for (i in 0 until binding.filterList.childCount) {
                updateChecked(binding.filterList.getChildAt(i))
            }
        }
    }

    fun setSelectedFilter(selectedFilter: StoFeedFilter) {
        this.selectedFilter = selectedFilter
        for (i in 0 until binding.filterList.childCount) {
            updateChecked(binding.filterList.getChildAt(i))
        }
        val position = adapter.getFilterPosition(selectedFilter)
        if (position >= 0) {
            binding.filterList.smoothScrollToPosition(position)
        }
    }

    fun hasFilter(): Boolean = adapter.itemCount > 0

    fun setOnFilterCheckedListener(listener: OnFilterCheckedListener?) {
        onFilterCheckedListener = listener
    }
}
