/*
 * Builds a dropdown menu of channel list filters inside a vertical LinearLayout. The companion
 * factory creates that container, and init inflates one row per allowed filter, marking the
 * selected filter with a visible check icon. A row click reports a newly picked filter to the
 * listener and then dismisses the window. showAsDropDown measures the content first, so the window
 * can be shifted left of the anchor by its own width.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.config.ChannelListFragmentConfig

internal class ChannelListFilterPopupWindow private constructor(
    contentView: View,
    private var config: ChannelListFragmentConfig,
    private val selectedFilter: TDSChannelListFilter,
    private val listener: EventListener?
) : PopupWindow(
    contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT, true
) {

    /**
     * Rows are limited to config.customFilterOptions when that list is non-null and non-empty; a
     * null or empty list shows every TDSChannelListFilter value in declaration order.
     */
    init {
        TDSChannelListFilter
            .values()
            .filter { config.customFilterOptions.isNullOrEmpty() || config.customFilterOptions?.contains(it) == true }
            .forEach { filter ->
                val root = LayoutInflater.from(contentView.context).inflate(
                    R.layout.tds_popupwindow_channel_list_filter_item, contentView as ViewGroup, false
                ) as ViewGroup
                root.findViewById<ImageView>(R.id.tds_iv_popup_window_channel_list_filter_item_check).let {
                    // INVISIBLE rather than GONE keeps the check icon's space in every row, not
                    // only the selected one.
                    it.visibility = if (selectedFilter == filter) View.VISIBLE else View.INVISIBLE
                    it.contentDescription = filter.title
                }
                root.findViewById<TextView>(R.id.tds_tv_popup_window_channel_list_filter_item_title).let {
                    it.text = filter.title
                }
                root.setOnClickListener {
                    // Tapping the filter that is already selected only closes the menu, with no
                    // callback.
                    if (selectedFilter != filter) {
                        listener?.onPopupMenuFilterClicked(filter)
                    }
                    dismiss()
                }
                contentView.addView(root)
            }
    }

    override fun showAsDropDown(anchor: View?) {
        // Measuring with UNSPECIFIED specs fills measuredWidth before the window is shown, which
        // the x offset below depends on.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // With Gravity.END, the x offset moves the popup left by its own width plus
        // tds_common_space_16. The y offset subtracts the anchor height, so the popup's top lands
        // tds_common_space_12 below the anchor's top rather than below its bottom.
        super.showAsDropDown(
            anchor,
            -contentView.measuredWidth - R.dimen.tds_common_space_16.pixelOffset(),
            R.dimen.tds_common_space_12.pixelOffset() - (anchor?.height ?: 0),
            Gravity.END
        )
    }

    interface EventListener {
        fun onPopupMenuFilterClicked(filter: TDSChannelListFilter)
    }

    companion object {
        /**
         * The LinearLayout built here is the content view that init casts to ViewGroup and fills
         * with rows.
         */
        fun newInstance(
            context: Context,
            config: ChannelListFragmentConfig,
            selectedFilter: TDSChannelListFilter,
            listener: EventListener
        ) =
            ChannelListFilterPopupWindow(
                contentView = LinearLayout(context).apply {
                    layoutParams =
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    orientation = LinearLayout.VERTICAL
                    setBackgroundResource(R.drawable.tds_bg_channel_menu)
                },
                config = config,
                selectedFilter = selectedFilter,
                listener = listener
            )
    }
}
