/*
 * Hosts the chat area as a view pager with two child pages, a channel list and a discover page,
 * which change only through a tab strip. The view binding lives from onCreateView to
 * onDestroyView, and every view step in onViewCreated reads it through the non-null accessor. An
 * account listener is added in onCreate and removed in onDestroyView, and on logout it sends the
 * user to the discovery stream tab. The action bar uses the home style and the chat tab title, and
 * shows the search box without the search menu and without a shadow.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.controller.impl.changeTab
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentChatBinding
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.reminder.ReminderManager
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Chat page
 */
class StoChatFragment : StoFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no views after its
     * view is destroyed.
     */
    private var _binding: StoFragmentChatBinding? = null

    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView.
     */
    private val binding: StoFragmentChatBinding get() = checkNotNull(_binding)

    private val accountStatusHandler = object : ECSuperAccountStatusListener {
        // Ignores isRelogin, so any logout moves from chat to the discovery stream tab; nothing
        // happens if the fragment has no activity or the activity has no tab bar controller.
        override fun onLoggedOut(isRelogin: Boolean) {
            activity?.let { activity ->
                activity.findTabBarController()?.let { tabBarController ->
                    tabBarController.changeTab(StoMainTab.DiscoveryStream)
                }
            }
        }
    }

    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        ActionBarUtils.showHome(requireActivity(), actionbarStyle, this)
    }

    override val actionbarStyle: ActionbarStyle
        get() = ActionbarStyle.HOME_DEFAULT

    /**
     * Assignments still go to the superclass, but reads always return the chat tab title string,
     * whatever value was set.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = string(R.string.sto_tab_title_chat)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setIsSearchBoxVisible(true)
        setEnableSearchMenu(false)

        setIsActionBarShadowVisible(false)

        StoAccountManager.getInstance().addAccountStatusListener(accountStatusHandler)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        StoAccountManager.getInstance().removeAccountStatusListener(accountStatusHandler)

        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.edgeToEdgeModifier
            .custom()
            .fitsActivityBars(fitActionBar = true, fitTabBar = true)

        // The order of addTab calls fixes the positions: the channel list is page 0 and the
        // discover page is page 1, which the reminder lookup below relies on.
        val tabAdapter = ECSuperFragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle).apply {
            addTab(
                title = string(R.string.sto_tab_title_chat_channel_list),
                factory = {
                    StoChatChannelListContainerFragment()
                }
            )
            addTab(
                title = string(R.string.sto_tab_title_chat_discover_page),
                factory = {
                    StoChatDiscoverPageFragment()
                }
            )
        }

        binding.viewPager.apply {
            adapter = tabAdapter
            // With only two pages, a limit of 1 keeps both pages created while either one is
            // shown.
            offscreenPageLimit = 1
            // Swiping is disabled, so pages change only when a tab is tapped.
            isUserInputEnabled = false
        }
        // attach() creates the tabs and copies each title from the adapter by position, so the tab
        // lookup below must come after it.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabAdapter.getPageTitle(position)
        }.attach()

        // Position 1 is the discover tab; the reminder is anchored to its view and is skipped if
        // the tab or its view is missing.
        binding.tabLayout.getTabAt(1)?.view?.let {
            ReminderManager.displayAtDiscoverTab(this, it)
        }
    }
}
