/*
 * Backs a ViewPager2 with tabs that each have a title, a factory for the fragment and a stable
 * item id. The three lists share positions. Ids come from a counter that only grows, so inserting
 * a tab shifts positions but keeps the ids of existing pages. FragmentStateAdapter matches pages
 * to the fragments it holds through getItemId and containsItem.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import kotlin.reflect.KClass

class ECSuperFragmentStateAdapter(
    private val fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    private val fragmentFactories = mutableListOf<FragmentFactory>()
    private val tabTitles = mutableListOf<CharSequence>()
    private val itemIds = mutableListOf<Long>()
    /**
     * Next id to hand out; no id is handed out twice.
     */
    private var nextItemId = 0L

    fun addTab(title: CharSequence, factory: FragmentFactory) {
        tabTitles.add(title)
        fragmentFactories.add(factory)
        itemIds.add(nextItemId++)
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentFactories[position].create()
    }

    override fun getItemId(position: Int): Long {
        return itemIds[position]
    }

    override fun containsItem(itemId: Long): Boolean {
        return itemId in itemIds
    }

    /**
     * This relies on FragmentStateAdapter tagging fragments "f" plus their item id, which here
     * is the stable id kept for the page. Pages not yet created give null.
     */
    fun findFragment(position: Int) =
        fragmentManager.findFragmentByTag("f${itemIds.getOrElse(position) { position.toLong() }}")

    /**
     * Returns the first position whose fragment has been created and is an instance of klass, or
     * -1. Pages not yet created never match, because findFragment gives null for them.
     */
    fun findPositionOfFragment(klass: KClass<out Fragment>): Int {
        for (i in 0 until fragmentFactories.size) {
            if (klass.isInstance(findFragment(i))) {
                return i
            }
        }
        return -1
    }

    override fun getItemCount(): Int {
        return fragmentFactories.size
    }

    fun getPageTitle(position: Int): CharSequence {
        if (position in tabTitles.indices) {
            return tabTitles[position]
        }
        return ""
    }

    fun insertTab(position: Int, title: CharSequence, factory: FragmentFactory) {
        tabTitles.add(position, title)
        fragmentFactories.add(position, factory)
        // Example: adding A (id 0) and B (id 1), then insertTab(0, C), gives ids [2, 0, 1], so A
        // keeps id 0 at its new position 1.
        itemIds.add(position, nextItemId++)
    }

    fun interface FragmentFactory {
        fun create(): ECSuperFragment
    }
}
