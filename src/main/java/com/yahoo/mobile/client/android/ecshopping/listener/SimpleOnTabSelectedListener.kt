package com.yahoo.mobile.client.android.ecshopping.listener

import com.google.android.material.tabs.TabLayout

/**
 * Empty defaults, so subclasses override only the tab events they need.
 */
open class SimpleOnTabSelectedListener : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) {}
    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabSelected(tab: TabLayout.Tab) {}
}
