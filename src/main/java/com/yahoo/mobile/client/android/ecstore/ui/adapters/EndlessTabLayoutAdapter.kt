/*
 * Adapts an EndlessAdapter into a tab strip whose styling and selection state are stored on the
 * wrapped EndlessTabLayoutDataAdapter. The style setters only write to that data adapter, and
 * notifyItemSelected records the new selection there before rebinding both the previous and the
 * new tab.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.endless.EndlessAdapter
import com.yahoo.mobile.client.android.libs.endless.LoadingMoreViewHolder

/**
 * The adapter for tabs.
 */
abstract class EndlessTabLayoutAdapter(
        private val dataAdapter: EndlessTabLayoutDataAdapter
) : EndlessAdapter(dataAdapter) {

    /**
     * Get [EndlessTabPagerAdapter.PagerFactory] to create pages of view pager.
     */
    abstract val pagerFactory: EndlessTabPagerAdapter.PagerFactory

    fun getTab(location: Int): IconTab {
        // Throws ClassCastException if the data at this location is not an IconTab.
        return dataAdapter.getData(location) as IconTab
    }

    fun setUnselectedIconAlpha(unselectedIconAlpha: Float) {
        dataAdapter.unselectedIconAlpha = unselectedIconAlpha
    }

    fun setTabSelectedTextColor(tabSelectedTextColor: Int) {
        dataAdapter.tabSelectedTextColor = tabSelectedTextColor
    }

    fun setTabTextColor(tabTextColor: Int) {
        dataAdapter.tabTextColor = tabTextColor
    }

    fun setCircleBorderWidth(circleBorderWidth: Int) {
        dataAdapter.circleBorderWidth = circleBorderWidth
    }

    /**
     * Starts at 0, so the first selection also rebinds position 0.
     */
    private var lastSelectedItemLocation: Int = 0

    fun notifyItemSelected(location: Int) {
        // The selection is stored before notifying, so the rebound tabs read the new value.
        // Selecting the current tab again notifies the same position twice.
        dataAdapter.selectedItemLocation = location
        notifyItemChanged(lastSelectedItemLocation)
        notifyItemChanged(location)
        lastSelectedItemLocation = location
    }

    open fun insertTab(location: Int, tab: IconTab) {
        dataAdapter.insert(location, tab)
    }

    /**
     * Gives subclasses access to the same wrapped data adapter.
     */
    protected val dataAdapter_2: EndlessTabLayoutDataAdapter
        get() = dataAdapter

    override fun createLoadingMoreViewHolder(parent: ViewGroup): LoadingMoreViewHolder {
        return LoadingMoreViewHolder(R.layout.sto_tab_pendingview, parent)
    }

    class IconTab(val tabName: String, val tabIconUrl: String?, val data: Any)
}
