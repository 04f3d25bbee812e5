/*
 * Shows six topic lists as tabs. A ViewPager2 uses TopicGroupAdapter, which builds one
 * ECTopicListFragment per position, and TabLayoutMediator labels each tab with that adapter's
 * title for the same position. newInstance can store an optional group name in the arguments, and
 * onCreate reads it. Once the pager and tabs are wired up in onViewCreated, bringTo matches that
 * name against the tab titles and opens the matching tab.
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
import com.yahoo.mobile.client.android.ecstore.controller.impl.displayActionBarWithoutShadow
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentTopicGroupBinding
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ECTopicGroupFragment : ECFragment() {
    private var _binding: StoFragmentTopicGroupBinding? = null
    /**
     * Non-null view accessor that throws if read before onCreateView or after onDestroyView.
     */
    private val binding: StoFragmentTopicGroupBinding get() = _binding!!

    private var defaultSelectedGroup: String? = null

    /**
     * Reading the title has a side effect: each read tells a host activity that implements
     * ActionBarController to show its action bar without a shadow.
     */
    override val title: String get() {
        if (activity is ActionBarController) {
            (activity as ActionBarController).displayActionBarWithoutShadow()
        }
        return getString(R.string.sto_ds_entry_topic)
    }

    /**
     * Logs the same topic-list screen name to both the Flurry and YI13N trackers.
     */
    override fun logScreen() {
        FlurryTracker.logFlurryEvent(
            "topiclist_view_classic",
            ECFlurryParams()
                .setScreenName(YI13NTracker.SCREENNAME_TOPIC_LIST)
        )
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_TOPIC_LIST,
            ECScreenParams()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
        setHasOptionsMenu(false)

        // With no arguments, defaultSelectedGroup stays null and no tab is preselected.
        arguments?.let {
            defaultSelectedGroup = it.getString(BUNDLE_PARAMETER_KEY)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        _binding = StoFragmentTopicGroupBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Drops the view references because the fragment can outlive its view; binding throws from
        // here until the next onCreateView.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pages are owned by the child fragment manager and the view's lifecycle, so a new adapter
        // and a new set of pages come with each new view.
        val adapter = TopicGroupAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        binding.viewPager.apply {
            this.adapter = adapter
            // Keeps up to two pages on each side of the current one created.
            offscreenPageLimit = 2
        }

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = adapter.getTitle(position)
        }.attach()

        // Must run after the adapter is set on the pager, because bringTo reads it back from the
        // pager; a null or empty name leaves the first tab selected.
        defaultSelectedGroup?.takeIf {
            it.isNotEmpty()
        }?.let {
            bringTo(it)
        }
    }

    // Selects the page whose title matches the group name, ignoring case.
    private fun bringTo(targetGroup: String) {
        (binding.viewPager.adapter as? TopicGroupAdapter)?.apply {
            // Linear scan comparing titles case-insensitively: a name equal to position 3's title
            // ignoring case selects item 3, and if nothing matches the current item is left
            // unchanged.
            for (i in 0 until itemCount) {
                if (targetGroup.equals(getTitle(i), true)) {
                    binding.viewPager.setCurrentItem(i)
                    break
                }
            }
        }
    }

    /**
     * Fixed six-page adapter. createFragment and getTitle both accept only positions 0 to 5 and
     * throw for anything else, so they must stay in step with getItemCount.
     */
    class TopicGroupAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle
    ): FragmentStateAdapter(fragmentManager, lifecycle) {
        override fun getItemCount(): Int {
            return 6
        }

        override fun createFragment(position: Int): Fragment {
            // Maps each position to the module id passed to the list; position 0 passes an empty
            // string.
            val module = when (position) {
                0 -> ""
                1 -> "topic_fun"
                2 -> "topic_life"
                3 -> "topic_holiday"
                4 -> "topic_style"
                5 -> "topic_free"
                else -> throw IllegalStateException("Unsupported position: $position")
            }
            // The title becomes the list fragment's moduleName, which it uses as the list's
            // content description.
            return ECTopicListFragment.newInstance(module, getTitle(position))
        }

        /**
         * Used both for tab labels and by bringTo, so these titles decide which group names can
         * preselect a tab.
         */
        fun getTitle(position: Int): String {
            return when (position) {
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

    companion object {

        private const val BUNDLE_PARAMETER_KEY = "defaultTab"

        /**
         * A null group name is stored as is, and onViewCreated then skips preselection.
         */
        fun newInstance(defaultSelectedGroup: String?): ECTopicGroupFragment {
            val args = bundleOf(
                BUNDLE_PARAMETER_KEY to defaultSelectedGroup,
            )
            return ECTopicGroupFragment().apply { arguments = args }
        }
    }
}
