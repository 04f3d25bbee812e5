package com.yahoo.mobile.client.android.mbox.adapter

import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.yahoo.mobile.client.android.mbox.fragement.TabFragment
import com.yahoo.mobile.client.android.mbox.listener.MboxDelegate
import com.yahoo.mobile.client.android.mbox.listener.MboxMessageFilter
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig

/**
 * One [TabFragment] per configured tab. Pages are kept in [registeredFragments] by position, so the
 * host can reach every created page.
 */
internal class TabPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val tabHostConfig: MboxTabHostConfig
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    val registeredFragments = SparseArray<Fragment>()

    private var tabHostArgs: Bundle? = null
    private var messageFilter: MboxMessageFilter? = null
    private var delegate: MboxDelegate? = null

    /**
     * Arguments of the tab host; every page gets them too, under its own arguments.
     */
    fun setTabHostArgs(args: Bundle) {
        tabHostArgs = args
    }

    fun setMessageFilter(filter: MboxMessageFilter?) {
        messageFilter = filter
    }

    fun setDelegate(delegate: MboxDelegate?) {
        this.delegate = delegate
    }

    override fun getItemCount(): Int = tabHostConfig.tabs.size

    override fun createFragment(position: Int): Fragment {
        val fragment = TabFragment.Builder()
            .setPosition(position)
            .setTabConfig(tabHostConfig.tabs[position])
            .setTabHostConfig(tabHostConfig)
            .build()
        tabHostArgs?.let { hostArgs ->
            fragment.arguments = Bundle(hostArgs).apply { fragment.arguments?.let { putAll(it) } }
        }
        fragment.setMessageFilter(messageFilter)
        fragment.setDelegate(delegate)
        registeredFragments.put(position, fragment)
        return fragment
    }
}
