/*
 * Wraps a product search results fragment for a product picker. The search conditions arrive in
 * the arguments and are changed to force a theme, hide the display switcher and use list mode. The
 * changed conditions then go to a child MNCSearchFragment in the frame. The child's item decorator
 * works on a view model scoped to this fragment's grandparent, so selections are held there.
 * Follow-up searches open as new instances of this wrapper, and back presses reach the child
 * first.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentSearchResultBinding
import com.yahoo.mobile.client.android.ecstore.search.StoDefaultSrpPerformListener
import com.yahoo.mobile.client.android.ecstore.ui.StoProductPickerSrpItemDecorator
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoProductPickerViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationAnimationProvider
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCEmptyView
import com.yahoo.mobile.client.android.monocle.view.presenter.IMNCEmptyViewPresenter

class StoProductPickerSrpFragment : StoFragment(), StoProductPickerSrpItemDecorator.OnSelectedChangedListener {

    /**
     * The owner is two levels up, so this fragment must sit inside a parent that is itself inside
     * a fragment; otherwise requireParentFragment throws on first access.
     */
    private val parentViewModel: StoProductPickerViewModel by viewModels (
        ownerProducer = { requireParentFragment().requireParentFragment() }
    )

    // region binding

    private var _binding: StoFragmentSearchResultBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws a
     * NullPointerException from the non-null assertion.
     */
    private val binding get() = _binding!!

    // endregion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = StoFragmentSearchResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the binding lets the destroyed view hierarchy be collected while the fragment
        // instance lives on.
        _binding = null
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        // The elvis binds tighter than the or, so super handles the press only when the child
        // search fragment is absent or returns false.
        return getSearchFragment()?.onBackPressed() ?: false || super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)

        // newInstance always stores this argument; a fragment built any other way fails here with
        // an IllegalStateException.
        val conditionData = BundleCompat.getParcelable(
            requireArguments(),
            ARG_SEARCH_CONDITION,
            MNCSearchConditionData::class.java
        ) ?: error("conditionData is missing")

        // These changes are made to the unparcelled object before it is stored and handed to the
        // child, so both see the forced theme and list mode.
        conditionData.uiSpec.forceThemeId = R.style.Theme_ECStore_Monocle_Chat_Light
        conditionData.uiSpec.showDisplaySwitcher = false
        conditionData.uiSpec.setDisplayMode(MNCDisplayMode.List, false)
        searchConditionData = conditionData

        val searchFragment = MNCSearchFragment.newInstance(conditionData).apply {
            searchItemDecorator = StoProductPickerSrpItemDecorator(parentViewModel)
            searchPerformListener = performSearchHandler
            emptyViewPresenter = this@StoProductPickerSrpFragment.emptyViewPresenter
            setHasOptionsMenu(false)
        }

        childFragmentManager.beginTransaction().apply {
            replace(R.id.search_fragment_frame, searchFragment)
            setCustomAnimations(
                NavigationAnimationProvider.enterAnimId,
                NavigationAnimationProvider.exitAnimId,
                NavigationAnimationProvider.popEnterAnimId,
                NavigationAnimationProvider.popExitAnimId)
        }.commit()
    }

    override fun onSelectedCountChanged(count: Int) { }

    private fun getSearchFragment(): MNCSearchFragment? {
        // Returns null until the child transaction has run, or when the frame holds some other
        // fragment type.
        return childFragmentManager.findFragmentById(R.id.search_fragment_frame) as? MNCSearchFragment
    }

    private val performSearchHandler = object : StoDefaultSrpPerformListener(this) {
        override fun getSearchFragment(): MNCSearchFragment? = this@StoProductPickerSrpFragment.getSearchFragment()

        // Each new search from the results opens another picker wrapper rather than a bare search
        // fragment.
        override fun onCreateSearchFragment(conditionData: MNCSearchConditionData): Fragment {
            return newInstance(conditionData)
        }
    }

    private val emptyViewPresenter = object : IMNCEmptyViewPresenter {
        override fun showEmptyView(view: MNCEmptyView) {
            // Only the empty view's action button is hidden; the rest of the empty view still
            // shows.
            view.setActionButtonVisibility(View.GONE)
        }
    }

    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        // The getter always returns this fixed string, whatever value was passed to the setter.
        return getString(R.string.sto_chat_listing_search_result)
    }

    companion object {
        private const val ARG_SEARCH_CONDITION = "search_condition"

        fun newInstance(conditionData: MNCSearchConditionData): StoProductPickerSrpFragment {
            return StoProductPickerSrpFragment().apply {
                // Read back in onCreate under the same key.
                arguments = bundleOf(ARG_SEARCH_CONDITION to conditionData)
            }
        }
    }
}
