/*
 * Supplies the three pages of a ViewPager2 tutorial as fragments and hands one shared click
 * listener to the first and third pages. Pages built by createFragment get the listener when they
 * are created. Pages the child FragmentManager brings back on its own get it from the lifecycle
 * callback registered in init. The fragments already present at construction get it from the
 * forEach.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.yahoo.mobile.client.android.ecauction.fragments.AucLiveTutorialPager01Fragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucLiveTutorialPager02Fragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucLiveTutorialPager03Fragment

class AucLiveTutorialPageAdapter(
    fragment: Fragment,
    private val listener: OnPageElementClickListener)
    : FragmentStateAdapter(fragment) {

    init {
        // Restored pages are not made by createFragment, so they get the listener here.
        fragment.childFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                // Runs before the page's own onAttach, so the listener is already set before the
                // page's attach code runs.
                override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
                    attachListener(f)
                }
            },
            false
        )
        // Fragments already added before registration never trigger the callback, so they are
        // given the listener here.
        fragment.childFragmentManager.fragments.forEach { attachListener(it) }
    }

    private fun attachListener(page: Fragment) {
        // Only the first and third pages take a listener; the second page and any other fragment
        // are left untouched.
        when (page) {
            is AucLiveTutorialPager01Fragment -> page.listener = listener
            is AucLiveTutorialPager03Fragment -> page.listener = listener
        }
    }

    /**
     * A single object answers both the start-live click on page three and the add-to-listing click
     * on page one.
     */
    interface OnPageElementClickListener :
        AucLiveTutorialPager03Fragment.OnStartLiveClickListener,
        AucLiveTutorialPager01Fragment.OnAddToListingClickListener

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> AucLiveTutorialPager01Fragment.newInstance().apply {
                this.listener = this@AucLiveTutorialPageAdapter.listener
            }
            1 -> AucLiveTutorialPager02Fragment.newInstance()
            2 -> AucLiveTutorialPager03Fragment.newInstance().apply {
                this.listener = this@AucLiveTutorialPageAdapter.listener
            }
            else -> throw IllegalArgumentException()
        }
    }

    override fun getItemCount(): Int = NUMBER_OF_PAGES

    companion object {
        private const val NUMBER_OF_PAGES = 3
    }
}
