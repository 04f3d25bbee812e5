/*
 * Supplies the fragments for a ViewPager2 of friend-related tabs, one page per entry in tabs. The
 * tab list is fixed at construction from isOwner. createFragment maps a page position to its tab
 * and builds the matching fragment. It hands each fragment the shared profile delegate and, where
 * needed, arguments built with BundleArgs that carry the viewed user id and the ownership flag.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.C2cFriendFollowingListFragment
import com.yahoo.mobile.client.android.tripledots.fragment.C2cFriendListFragment
import com.yahoo.mobile.client.android.tripledots.fragment.C2cFriendRequestListFragment
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs

internal class C2cFriendListPagerAdapter(fragmentManager: FragmentManager,
                                         lifecycle: Lifecycle,
                                         private val c2cProfileDelegate: TDSC2cProfileDelegate,
                                         private val imUserId: String,
                                         private val isOwner: Boolean,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Sets both the page count and the meaning of each position. Because it is assigned once in
     * init, positions stay stable for the adapter's lifetime.
     */
    val tabs: List<C2cFriendListTab>

    init {
        // Only the owner gets the Requests tab. For example, position 1 is Requests for the owner
        // but Followers for anyone else.
        tabs = if (isOwner) {
            listOf(C2cFriendListTab.Friends,
                    C2cFriendListTab.Requests,
                    C2cFriendListTab.Followers,
                    C2cFriendListTab.Following)
        } else {
            listOf(C2cFriendListTab.Friends,
                    C2cFriendListTab.Followers,
                    C2cFriendListTab.Following)
        }
    }

    /**
     * Followers and Following share one fragment class and are told apart only by isFollowerList
     * in its arguments.
     */
    private fun createFollowingListFragment(isFollowerList: Boolean) =
            C2cFriendFollowingListFragment().apply {
                this.c2cProfileDelegate = this@C2cFriendListPagerAdapter.c2cProfileDelegate

                arguments = BundleArgs.with<C2cFriendFollowingListFragment.FragmentArgs> {
                    this.imUserId = this@C2cFriendListPagerAdapter.imUserId
                    this.isOwner = this@C2cFriendListPagerAdapter.isOwner
                    this.isFollowerList = isFollowerList
                }.bundle
            }

    override fun createFragment(position: Int): Fragment {
        val tab = tabs[position]
        return when (tab) {
            C2cFriendListTab.Friends -> C2cFriendListFragment().also {
                it.c2cProfileDelegate = c2cProfileDelegate
                it.arguments = BundleArgs.with<C2cFriendListFragment.FragmentArgs> {
                    this.imUserId = this@C2cFriendListPagerAdapter.imUserId
                    this.isOwner = this@C2cFriendListPagerAdapter.isOwner
                }.bundle
            }
            // Unlike the other tabs, this fragment gets only the delegate and no argument bundle.
            C2cFriendListTab.Requests -> C2cFriendRequestListFragment().also {
                it.c2cProfileDelegate = c2cProfileDelegate
            }
            C2cFriendListTab.Followers -> createFollowingListFragment(true)
            C2cFriendListTab.Following -> createFollowingListFragment(false)
        }
    }

    override fun getItemCount(): Int = tabs.size
}
