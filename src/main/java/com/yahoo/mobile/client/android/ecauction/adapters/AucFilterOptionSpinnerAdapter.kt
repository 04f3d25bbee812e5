/*
 * Supplies a Spinner with filter option rows, using one layout for the closed spinner and another
 * for its dropdown list. Both views read the same FilterOption by position, reuse convertView when
 * one is passed and bind it fresh on every call. The closed view shows title, while the dropdown
 * shows dropDownTitle coloured by whether the row matches selectedPosition. Both show a formatted
 * count only when showCount is on and the option's count is not Int.MIN_VALUE.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucSpinnerDropdownFilterOptionBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucSpinnerFilterOptionBinding
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

@StabilityInferred(parameters = 0)
class AucFilterOptionSpinnerAdapter @JvmOverloads constructor(
    private val filterOptions: List<FilterOption>,
    private val showCount: Boolean = false
) : BaseAdapter(), SpinnerAdapter {

    /**
     * Set by the caller; the dropdown row at this position gets the aucLinkActive colour. It
     * starts at 0, so the first row is highlighted until it is changed.
     */
    var selectedPosition: Int = 0

    override fun getCount(): Int {
        return filterOptions.size
    }

    override fun getItem(position: Int): Any {
        return filterOptions[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view =
            convertView ?: LayoutInflater
                .from(parent.context).inflate(R.layout.auc_spinner_filter_option, parent, false)
        val binding = AucSpinnerFilterOptionBinding.bind(view)
        val option = filterOptions[position]
        binding.tvSpinnerFilterOptionTitle.setText(option.title)
        // Int.MIN_VALUE marks an option without a count, so even with showCount on, such a row
        // hides the count view.
        if (showCount && option.count != Int.MIN_VALUE) {
            with(binding.tvSpinnerFilterOptionCount) {
                this.text = string(R.string.auc_filter_option_count, option.count)
                this.visibility = View.VISIBLE
            }
        } else {
            // The count must be hidden explicitly because a recycled convertView may still show
            // the count from another row.
            binding.tvSpinnerFilterOptionCount.visibility = View.GONE
        }
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view =
            convertView ?: LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.auc_spinner_dropdown_filter_option, parent, false
                )
        val binding = AucSpinnerDropdownFilterOptionBinding.bind(view)
        val option = filterOptions[position]
        with(binding.tvSpinnerDropdownFilterOptionTitle) {
            text = option.dropDownTitle
            // Each bind sets the colour for both cases, so a recycled row that was highlighted
            // returns to aucTextPrimary.
            setTextColor(
                if (position == selectedPosition) {
                    view.context.getStyledAttrs().getColor(R.attr.aucLinkActive)
                } else {
                    view.context.getStyledAttrs().getColor(R.attr.aucTextPrimary)
                }
            )
        }
        if (showCount && option.count != Int.MIN_VALUE) {
            with(binding.tvSpinnerDropdownFilterOptionCount) {
                text = string(R.string.auc_filter_option_count, option.count)
                visibility = View.VISIBLE
            }
        } else {
            // Hidden here for the same recycling reason as in getView.
            binding.tvSpinnerDropdownFilterOptionCount.visibility = View.GONE
        }
        return view
    }

    /**
     * Each option gives separate text for the closed spinner and the dropdown, plus a count that
     * is shown only when the adapter's showCount is true.
     */
    interface FilterOption {
        val title: String
        val dropDownTitle: String
        val count: Int
    }
}
