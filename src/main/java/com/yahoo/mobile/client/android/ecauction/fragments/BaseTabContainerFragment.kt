/*
 * Hosts one tab's stack of child fragments. newInstance stores the tab name and the factory's
 * class name in the arguments, and onCreate reads them back and builds the factory by reflection.
 * onViewCreated then pushes the factory's fragment as the bottom of the stack, but only when no
 * child with that tab's bottom tag exists, so children restored with the view are not duplicated.
 * Scroll-to-top requests go to whichever fragment is on top.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabFragmentFactory

internal class BaseTabContainerFragment :
    ECBaseTabContainerFragment() {

    companion object {
        private const val ARG_TAB = "ARG_TAB"
        private const val ARG_FACTORY_CLASS_NAME = "ARG_FACTORY_CLASS_NAME"
        private const val BOTTOM_FRAGMENT_TAG_SUFFIX = "_bottom"

        fun newInstance(
            tab: String,
            factoryClass: Class<out TabFragmentFactory>
        ): BaseTabContainerFragment {
            // Only the class name goes into the bundle, so it survives fragment recreation and can
            // be resolved again in onCreate.
            return BaseTabContainerFragment().apply {
                arguments = bundleOf(
                    ARG_TAB to tab,
                    ARG_FACTORY_CLASS_NAME to factoryClass.name
                )
            }
        }
    }

    private lateinit var tab: String
    private lateinit var tabFragmentFactory: TabFragmentFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing tab argument fails fast here, before any view is built.
        tab = requireArguments().getString(ARG_TAB) ?: throw IllegalStateException("tab is missing")
        // Class.forName with the "" default throws ClassNotFoundException if the argument is
        // absent. newInstance needs a public no-argument constructor. A class that is not a
        // TabFragmentFactory becomes null through as? and then throws IllegalStateException.
        tabFragmentFactory = (Class.forName(requireArguments().getString(ARG_FACTORY_CLASS_NAME, "")).newInstance() as? TabFragmentFactory) ?: throw IllegalStateException("factoryClass is missing")
    }

    override val containerId: Int
        get() = R.id.vg_chat_room_list_container

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.auc_fragment_chat_room_list_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For tab "chat" the tag is "chat_bottom". The lookup uses this tag, so the tab's root
        // fragment is created once per fragment manager.
        val bottomFragmentTag = "$tab$BOTTOM_FRAGMENT_TAG_SUFFIX"
        if (childFragmentManager.findFragmentByTag(bottomFragmentTag) == null) {
            val f = tabFragmentFactory.createFragment(tab)
            // The same animation resource is passed for all four animation arguments of
            // pushFragment.
            val anim = R.anim.auc_no_anim
            pushFragment(f, anim, anim, anim, anim, bottomFragmentTag)
        }
    }

    override fun onScrollToTop() {
        topFragment.scrollToTop()
    }

    override val minChildCount: Int
        get() = 1

    override fun adjustActionbarStyle() {
        // do nothing
    }
}
