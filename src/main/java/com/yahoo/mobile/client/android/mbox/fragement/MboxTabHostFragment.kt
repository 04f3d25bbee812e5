/*
 * Shows a swipeable set of message tabs: a ViewPager2 of child fragments is linked to a Material
 * TabLayout, both built from the MboxTabHostConfig stored in the fragment arguments. Tab selection
 * and page changes log tracking events, report the shown tab to the delegate and clear red dots.
 * Local broadcasts received while the fragment is started either pass a throttled new-message
 * signal to every registered page or light a tab's red dot. Create the fragment with newInstance
 * and call setDelegate and setMessageFilter before its view is created, because onViewCreated
 * hands both to the adapter only once.
 */
package com.yahoo.mobile.client.android.mbox.fragement

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.mbox.adapter.TabPagerAdapter
import com.yahoo.mobile.client.android.mbox.adapter.viewholder.TabViewHolder
import com.yahoo.mobile.client.android.mbox.listener.MboxDelegate
import com.yahoo.mobile.client.android.mbox.listener.MboxMessageFilter
import com.yahoo.mobile.client.android.mbox.model.MboxTabConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig
import com.yahoo.mobile.client.android.mbox.tracking.FlurryParams
import com.yahoo.mobile.client.android.mbox.tracking.MboxSpaceType
import com.yahoo.mobile.client.android.mbox.tracking.Tracker
import com.yahoo.mobile.client.android.mbox.util.withMboxStyle
import com.yahoo.platform.mobile.messaging.mbox.R

class MboxTabHostFragment : Fragment() {

    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var tabHostConfig: MboxTabHostConfig
    /**
     * Passed to the adapter only in onViewCreated, so a value set afterwards does not reach it.
     */
    private var messageFilter: MboxMessageFilter? = null
    private var delegate: MboxDelegate? = null
    private lateinit var adapter: TabPagerAdapter
    /**
     * Time of the last new-message fan-out; starting at 0 lets the first event always pass the
     * throttle.
     */
    private var newMessageCheckTime = 0L
    /**
     * Resolved once in onCreate for the MessageList space and sent with every tracking event.
     */
    private var spaceId = 0L

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // The highlight is applied even when the holder has no config; only tracking and the
            // delegate call are skipped then.
            viewHolder(tab).setSelected(true)
            val tabConfig = viewHolder(tab).tabConfig ?: return
            val params = getTrackingParams(tabConfig, viewHolder(tab).position)
            Tracker.logEvent("mboxsdk_tab_click", spaceId, params)
            // A user selection reports the tab to the delegate, just as onViewCreated does for the
            // first tab.
            onTabLoaded(tab)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            viewHolder(tab).setSelected(false)
        }

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    private fun getTrackingParams(tabConfig: MboxTabConfig, position: Int): FlurryParams {
        return FlurryParams()
            .screenName(tabConfig.i13nParamOfScreenName)
            .spaceId(spaceId.toString())
            .linkPosition(position.toString())
            .tabName(tabConfig.title)
    }

    private fun onTabLoaded(tab: TabLayout.Tab) {
        val tabConfig = viewHolder(tab).tabConfig ?: return
        val trackingParams = getTrackingParams(tabConfig, viewHolder(tab).position)
        // The delegate receives the raw parameter map, the same data that is logged for a click.
        delegate?.onTabLoaded(trackingParams.map)
    }

    /**
     * Relies on the tag set in onViewCreated; a tab without it makes this cast throw.
     */
    private fun viewHolder(tab: TabLayout.Tab) = tab.tag as TabViewHolder

    private val onPageChanged = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Swiping to a page clears that tab's red dot and logs a view of its message list.
            handleShowingRedDot(position, false)
            Tracker.trackMessageList(tabHostConfig, position)
        }
    }

    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Events arriving while the fragment is not started are dropped, not queued.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
            when (intent.action ?: return) {
                "mbox_event_new_message" -> handleNewMessage()
                "mbox_event_show_reddot" -> {
                    // Without the extra the position is 9999, and unless that many tabs exist,
                    // getTabAt returns null and nothing changes.
                    val position = intent.getIntExtra("position", 9999)
                    handleShowingRedDot(position, true)
                }
            }
        }
    }

    fun handleNewMessage() {
        // Throttles to one fan-out per 30 seconds. For example, a fan-out at 100000 ms makes an
        // event at 120000 ms (gap 20000) return here, while one at 131000 ms (gap 31000) goes
        // through.
        if (System.currentTimeMillis() - newMessageCheckTime < NEW_MESSAGE_CHECK_DURATION)
            return

        adapter.registeredFragments.let { fragmentList ->
            val size = fragmentList.size()
            for (i in 0 until size) {
                val fragment = fragmentList.get(i) as TabFragment
                // The index into the registered list is treated as the page position, so only the
                // visible page gets true.
                if (viewPager.currentItem == i) {
                    fragment.handleNewMessageEvent(true)
                } else {
                    fragment.handleNewMessageEvent(false)
                }
            }
        }

        // Stamped only after a fan-out, so dropped events do not push the window forward.
        newMessageCheckTime = System.currentTimeMillis()
    }

    fun handleShowingRedDot(position: Int, enable: Boolean) {
        val tab = tabLayout.getTabAt(position) ?: return
        if (enable) {
            // The current page is already in view, so no dot is shown for it; hiding a dot applies
            // to any tab.
            if (viewPager.currentItem == position) return
            viewHolder(tab).setRedDotVisible(true)
        } else {
            viewHolder(tab).setRedDotVisible(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments exist only when the fragment was built through newInstance.
        val args = arguments ?: throw IllegalStateException("args is null")
        tabHostConfig = args.getParcelable("tabHostConfig")
            ?: throw IllegalStateException("tabHostConfig is null")

        spaceId = tabHostConfig.spaceIdConfig.getSpaceId(MboxSpaceType.MessageList)

        // Registered here and unregistered in onDestroy, so the receiver outlives view recreation;
        // the one unregister call removes both filters.
        with (LocalBroadcastManager.getInstance(requireContext())) {
            registerReceiver(messageReceiver, IntentFilter("mbox_event_new_message"))
            registerReceiver(messageReceiver, IntentFilter("mbox_event_show_reddot"))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.mbox_fragment_tab_host, container, false)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(messageReceiver)
        messageFilter = null
        delegate = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Both listeners belong to views that are being dropped, so they are detached together
        // with them.
        viewPager.unregisterOnPageChangeCallback(onPageChanged)
        tabLayout.removeOnTabSelectedListener(onTabSelectedListener)
        super.onDestroyView()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        // Runs after onCreate has read tabHostConfig, so every view inflated for this fragment
        // uses the configured theme.
        val themedContext = requireContext().withMboxStyle(tabHostConfig.uiSpec.forceThemeId)
        return layoutInflater.cloneInContext(themedContext)
    }

    @SuppressLint("InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewPager = view.findViewById(R.id.viewpager)
        tabLayout = view.findViewById(R.id.sliding_tabs)

        adapter = TabPagerAdapter(childFragmentManager, lifecycle, tabHostConfig)
        adapter.setTabHostArgs(arguments ?: throw IllegalArgumentException("Required value was null."))
        adapter.setMessageFilter(messageFilter)
        adapter.setDelegate(delegate)

        viewPager.adapter = adapter
        // A limit equal to the tab count keeps every page created, so all of them can receive
        // new-message events.
        viewPager.offscreenPageLimit = tabHostConfig.tabs.size
        viewPager.registerOnPageChangeCallback(onPageChanged)

        val strategy = TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            tab.text = (tabHostConfig.tabs[position] as MboxTabConfig).title
        }

        TabLayoutMediator(tabLayout, viewPager, strategy).attach()
        tabLayout.addOnTabSelectedListener(onTabSelectedListener)

        // customView can only be set after attach tab
        val count = tabLayout.tabCount
        for (i in 0 until count) {
            val tab = tabLayout.getTabAt(i)

            if (tab != null) {
                // No parent is passed because the tab attaches and lays out the view itself.
                val customUiView = layoutInflater.inflate(R.layout.mbox_item_tab, null)
                val viewHolder = TabViewHolder(customUiView)
                viewHolder.bindTo(tabHostConfig.tabs[i] as MboxTabConfig)

                // The listener is added after the initial selection made by attach, so the first
                // selected tab is highlighted here by hand.
                if (i == tabLayout.selectedTabPosition) {
                    viewHolder.setSelected(true)
                }

                tab.customView = customUiView
                viewHolder.position = i
                // viewHolder(tab) reads this tag in every tab and red-dot handler.
                tab.tag = viewHolder
            }
        }

        if (!tabHostConfig.uiSpec.showTabBar) {
            // With the bar hidden, pages can still be changed by swiping.
            tabLayout.visibility = View.GONE
        }

        // No selection event fires for the first tab, so the delegate is told about it explicitly.
        tabLayout.getTabAt(0)?.let { onTabLoaded(it) }
    }

    /**
     * Must be called before onViewCreated to reach the adapter; onDestroy clears it.
     */
    fun setDelegate(delegate: MboxDelegate) {
        this.delegate = delegate
    }

    fun setMessageFilter(filter: MboxMessageFilter) {
        messageFilter = filter
    }

    companion object {
        // 30 seconds
        private const val NEW_MESSAGE_CHECK_DURATION = 30000L

        /**
         * Stores the config under the key that onCreate reads, so this is the intended way to
         * build the fragment.
         */
        fun newInstance(tabHostConfig: MboxTabHostConfig): MboxTabHostFragment {
            return MboxTabHostFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("tabHostConfig", tabHostConfig)
                }
            }
        }
    }
}
