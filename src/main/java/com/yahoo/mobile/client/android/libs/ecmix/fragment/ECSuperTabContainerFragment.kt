/*
 * Hosts the fragment stack of one tab inside R.id.tab_container. Arguments built by
 * createArguments carry a tab id and a factory class name. onCreate reads both and creates the
 * factory by reflection, so the arguments must be set before the fragment is created.
 * onViewCreated then asks the factory for the tab's root fragment and pushes it once, without
 * animation, under a tag derived from the tab id.
 */
package com.yahoo.mobile.client.android.libs.ecmix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabFragmentFactory

/** Contains fragment that belongs to a tab. */
open class ECSuperTabContainerFragment : ECSuperTabFragment() {
    private lateinit var tabId: String
    private lateinit var tabFragmentFactory: TabFragmentFactory

    init {
        containerId = R.id.tab_container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        tabId = checkNotNull(requireArguments().getString(ARG_TAB_ID)) { "tab is missing" }
        // The factory class needs a public no-argument constructor. A class that is not a
        // TabFragmentFactory becomes null through as? and fails checkNotNull.
        tabFragmentFactory = checkNotNull(
            Class.forName(requireArguments().getString(ARG_FACTORY_CLASS_NAME, "")).newInstance() as? TabFragmentFactory,
        ) { "factoryClass is missing" }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.ecsuper_fragment_tab_container, container, false)

    override val minChildCount: Int
        get() = 1

    /**
     * Does nothing when topFragment is this container itself. Otherwise it passes the scroll to
     * the fragment on top.
     */
    override fun onScrollToTop() {
        topFragment
            .takeIf { it != this }
            ?.scrollToTop()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // For tab id "home" this gives "home_bottom".
        val bottomFragmentTag = tabId + BOTTOM_FRAGMENT_TAG_SUFFIX

        // After state restoration the child fragment manager may already hold the tagged fragment,
        // and pushing again would add a second root.
        if (childFragmentManager.findFragmentByTag(bottomFragmentTag) == null) {
            pushFragment(
                tabFragmentFactory.createFragment(tabId),
                R.anim.ecsuper_no_anim,
                R.anim.ecsuper_no_anim,
                R.anim.ecsuper_no_anim,
                R.anim.ecsuper_no_anim,
                bottomFragmentTag,
                FragmentPushMode.Replace,
            )
        }
    }

    companion object {
        private const val ARG_TAB_ID = "ARG_TAB_ID"
        private const val ARG_FACTORY_CLASS_NAME = "ARG_FACTORY_CLASS_NAME"
        private const val BOTTOM_FRAGMENT_TAG_SUFFIX = "_bottom"

        /**
         * Stores only the factory's class name, which onCreate turns back into an instance.
         */
        fun createArguments(
            tabId: String,
            factoryClass: Class<out TabFragmentFactory>,
        ) = bundleOf(
            ARG_TAB_ID to tabId,
            ARG_FACTORY_CLASS_NAME to factoryClass.name,
        )
    }
}
