/*
 * Hosts a product-picker search-results screen as a container whose child fragments are pushed and
 * popped through a navigation controller. Search condition data arrives in the arguments, and the
 * view model built from those arguments exposes it as conditionData. onCreate hands that data to
 * the base class, and onViewCreated passes it to the first child fragment. Back presses go first
 * to that tagged child, then pop the child stack, and only then fall back to the base class.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoProductPickerSrpNavigationController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentChatListingSearchResultContainerBinding
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoProductPickerSrpContainerViewModel
import com.yahoo.mobile.client.android.libs.ecmix.controller.ECSuperController
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class StoProductPickerSrpContainerFragment : StoFragment(), ECSuperController {

    private var _binding: StoFragmentChatListingSearchResultContainerBinding? = null

    /**
     * Throws between onDestroyView and the next onCreateView, because _binding is null then.
     */
    private val binding get() = _binding!!

    private val viewModel: StoProductPickerSrpContainerViewModel by viewModels {
        StoProductPickerSrpContainerViewModel.Factory(requireArguments())
    }

    override val navigationController: StoProductPickerSrpNavigationController by lazy {
        StoProductPickerSrpNavigationController(this)
    }

    override fun onBackPressed(): Boolean {
        val searchFragment = getSearchFragment()
        // The search child gets first chance to consume the press; only if it is absent or returns
        // false does the container act.
        return if (searchFragment != null && searchFragment.onBackPressed()) {
            true
        } else if (childFragmentManager.backStackEntryCount > 1) {
            navigationController.popFragment()
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        searchConditionData = viewModel.conditionData
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = StoFragmentChatListingSearchResultContainerBinding.inflate(
        inflater,
        container,
        false
    ).run {
        _binding = this
        root
    }

    override fun onDestroyView() {
        // Cleared so the binding is not held after the view is destroyed.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // After recreation the child manager restores the tagged fragment, so this check keeps a
        // second initial child from being pushed.
        if (getSearchFragment() == null) {
            val fragment = StoProductPickerSrpFragment.newInstance(viewModel.conditionData)
            navigationController.pushChildFragment(
                fragment,
                tag = TAG_INITIAL_FRAGMENT,
            )
        }
    }

    /**
     * The setter forwards to the base class, but the getter always returns the fixed resource
     * string, so a set value is not read back here.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.sto_chat_listing_search_result)
    }

    private fun getSearchFragment(): StoProductPickerSrpFragment? {
        val fragment = childFragmentManager.findFragmentByTag(TAG_INITIAL_FRAGMENT)
        return if (fragment is StoProductPickerSrpFragment) fragment else null
    }

    companion object {
        private const val TAG_INITIAL_FRAGMENT = "initial_fragment"

        fun newInstance(conditionData: MNCSearchConditionData) = StoProductPickerSrpContainerFragment().apply {
            arguments = bundleOf("search_condition" to conditionData)
        }
    }
}
