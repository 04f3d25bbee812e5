package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFilterToggleButtonBinding
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter

/**
 * One filter of a [FilterLayout]: shows the filter's name and whether it is the checked one.
 */
class FilterToggleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = StoFilterToggleButtonBinding.inflate(LayoutInflater.from(context), this)

    lateinit var filter: StoFeedFilter
        private set

    var isChecked: Boolean = false
        set(value) {
            field = value
            isSelected = value
            binding.filterName.isSelected = value
            binding.filterName.typeface = if (value) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }

    fun setFilter(filter: StoFeedFilter) {
        this.filter = filter
        binding.filterName.text = filter.name
    }
}
