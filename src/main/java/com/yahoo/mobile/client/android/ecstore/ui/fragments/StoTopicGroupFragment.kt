/*
 * Shows topic lists in a ViewPager2 with six fixed groups, linked to a TabLayout whose labels come
 * from the adapter's titles. The group to open first arrives as the defaultTab argument, which is
 * read in onCreate. After the pager and tabs are set up in onViewCreated, bringTo matches that
 * argument against the titles case-insensitively to choose a page. TopicGroupAdapter maps each
 * position to a module id and a title for a StoTopicListFragment, and positions outside 0..5
 * throw. Screen logging reports the topic-list screen to both the Flurry and YI13N trackers.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentTopicGroupBinding
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoTopicGroupFragment : StoFragment() {

    private var _binding: StoFragmentTopicGroupBinding? = null
    private val binding: StoFragmentTopicGroupBinding get() = _binding!!
    /**
     * The setter passes through to super, but this getter always returns the topic entry string,
     * so a value assigned here is never read back from this property.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.sto_ds_entry_topic)

    /**
     * Holds the defaultTab argument, and a null or empty value leaves the pager on its first page.
     */
    private var defaultSelectedGroup: String? = null

    companion object {
        fun newInstance(defaultTab: String?): StoTopicGroupFragment {
            val fragment = StoTopicGroupFragment()
            fragment.arguments = bundleOf("defaultTab" to defaultTab)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setHasOptionsMenu(false)
        setIsActionBarShadowVisible(false)
        // Kept on the fragment, so every newly created view reselects this group, even after the
        // user has switched tabs.
        defaultSelectedGroup = arguments?.getString("defaultTab")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentTopicGroupBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        FlurryTracker.logFlurryEvent("topiclist_view_classic", ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_TOPIC_LIST))
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_TOPIC_LIST, ECScreenParams())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.getEdgeToEdgeModifier().custom().fitsActivityBars(fitActionBar = true, fitTabBar = true)
        // Uses the view lifecycle, so the child pages follow the view rather than the fragment and
        // are dropped along with it.
        val adapter = TopicGroupAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        binding.viewPager.adapter = adapter
        // Keeps two pages on each side of the current one created, so nearby topic lists are not
        // rebuilt on every swipe.
        binding.viewPager.offscreenPageLimit = 2
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = adapter.getTitle(position)
        }.attach()
        defaultSelectedGroup?.apply {
            // Runs after the adapter is set, because bringTo reads the adapter from the pager and
            // returns early if it is missing.
            if (this.isNotEmpty()) bringTo(this)
        }
    }

    /**
     * Compares tab titles, not module ids, so the argument has to match the localized label. For
     * example, a defaultTab equal to the title at position 3 selects page 3, and a value that
     * matches nothing leaves page 0.
     */
    private fun bringTo(title: String) {
        val adapter = (binding.viewPager.adapter as? TopicGroupAdapter) ?: return
        val groupCount = adapter.itemCount
        for (i in 0 until groupCount) {
            if (title.equals(adapter.getTitle(i), true)) {
                binding.viewPager.currentItem = i
                break
            }
        }
    }

    /**
     * The page count and both when blocks must stay in step, so adding a group means changing
     * getItemCount, the module id and the title together.
     */
    class TopicGroupAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {
        override fun getItemCount(): Int = 6

        override fun createFragment(position: Int): Fragment {
            return StoTopicListFragment.newInstance(
                moduleId = when (position) {
                    // Position 0 passes an empty module id, paired with the all-inspiration title.
                    0 -> ""
                    1 -> "topic_fun"
                    2 -> "topic_life"
                    3 -> "topic_holiday"
                    4 -> "topic_style"
                    5 -> "topic_free"
                    else -> throw IllegalStateException("Unsupported position: $position")
                },
                moduleName = getTitle(position)
            )
        }

        /**
         * Resolves each title through string(), and the result serves both as the tab label and as
         * each page's moduleName.
         */
        fun getTitle(position: Int): String = when(position) {
            0 -> string(R.string.sto_topic_all_inspiration)
            1 -> string(R.string.sto_topic_fun)
            2 -> string(R.string.sto_topic_life)
            3 -> string(R.string.sto_topic_holiday)
            4 -> string(R.string.sto_topic_style)
            5 -> string(R.string.sto_topic_free)
            else -> throw IllegalStateException("Unsupported title at position $position")
        }
    }
}
