/*
 * Supplies three tutorial pages to a ViewPager2 and gives the first and third the shared click
 * listener. Pages made fresh get it in createFragment; pages the FragmentManager restores instead
 * are caught by a pre-attach callback, and ones already present when the adapter is built are
 * handled at once, so no instance of those two pages is left without it.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.yahoo.mobile.client.android.ecauction.fragments.ECLiveTutorialPager01Fragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECLiveTutorialPager02Fragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECLiveTutorialPager03Fragment

class LiveTutorialPageAdapter(
    fragment: Fragment,
    private val listener: OnPageElementClickListener
) : FragmentStateAdapter(fragment) {

    init {
        // The false flag limits the callback to direct children of this child manager.
        fragment.childFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
                    attachListener(f)
                }
            },
            false
        )
        fragment.childFragmentManager.fragments.forEach { attachListener(it) }
    }

    private fun attachListener(page: Fragment) {
        // The second page takes no listener, and other fragments are ignored.
        when (page) {
            is ECLiveTutorialPager01Fragment -> page.listener = listener
            is ECLiveTutorialPager03Fragment -> page.listener = listener
        }
    }

    override fun getItemCount(): Int {
        return NUMBER_OF_PAGES
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            // FragmentStateAdapter may recreate fragments; restored ones get the listener in init.
            0 -> ECLiveTutorialPager01Fragment.newInstance().also {
                it.listener = listener
            }

            1 -> ECLiveTutorialPager02Fragment.newInstance()

            2 -> ECLiveTutorialPager03Fragment.newInstance().also {
                it.listener = listener
            }

            else -> throw IllegalArgumentException()
        }
    }

    /**
     * One object implements both page callbacks, so a single listener serves the first and third
     * pages.
     */
    interface OnPageElementClickListener :
        ECLiveTutorialPager01Fragment.OnAddToListingClickListener,
        ECLiveTutorialPager03Fragment.OnStartLiveClickListener

    companion object {
        private const val NUMBER_OF_PAGES = 3
    }
}
