/*
 * Shows a paged list of rating level descriptions in a RecyclerView, with a loading indicator. The
 * adapter's load states go through loadStateListener to the view model, whose isLoading LiveData
 * toggles the loading view. Paging data collected by the view model is fed back into the adapter.
 * The binding exists only between onCreateView and onDestroyView, and the listener is added and
 * removed within that same window.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentLevelDescriptionBinding
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoRatingLevelAdapter
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoRatingLevelsDescriptionViewModel
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class StoRatingLevelsDescriptionFragment : StoFragment() {

    companion object {

        fun newInstance(): StoRatingLevelsDescriptionFragment {
            return StoRatingLevelsDescriptionFragment()
        }
    }

    private val levelsAdapter = StoRatingLevelAdapter()
    private val viewModel by viewModels<StoRatingLevelsDescriptionViewModel>()
    /**
     * Held in a field so the same lambda instance can be removed in onDestroyView; a fresh lambda
     * there would not match the registered one.
     */
    private val loadStateListener = { states: CombinedLoadStates ->
        viewModel.updateLoadStates(states)
    }
    private var _binding: StoFragmentLevelDescriptionBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding: StoFragmentLevelDescriptionBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentLevelDescriptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the left and right insets become padding; top and bottom are left to other
        // handling.
        view.getEdgeToEdgeModifier().fitsSystemBarsByPadding(left = true, right = true)
        // Added on every view creation and removed in onDestroyView, so recreated views do not
        // stack duplicate listeners on the adapter.
        levelsAdapter.addLoadStateListener(loadStateListener)
        binding.levelsDescriptionReyclerview.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(LevelsDescriptionDecoration())
        }

        binding.levelsDescriptionReyclerview.adapter = levelsAdapter

        viewModel.isLoading.observe(viewLifecycleOwner) { b ->
            binding.levelsLoadingView.isVisible = b
        }

        // Each emitted page set replaces the adapter's data through submitData.
        viewModel.collectLevelDescriptions {
            levelsAdapter.submitData(it)
        }
    }

    override fun onDestroyView() {
        levelsAdapter.removeLoadStateListener(loadStateListener)
        // Cleared so the destroyed view hierarchy is not kept alive by the fragment.
        _binding = null
        super.onDestroyView()
    }

    /**
     * The getter always returns the fixed string resource, so values passed to the setter are not
     * read back here.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.sto_levels_and_experience)

    private class LevelsDescriptionDecoration : RecyclerView.ItemDecoration() {

        // One dp converted to whole pixels once, when the decoration is created.
        private val dividerHeight = getDpInt(1)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Only view type 0 gets the bottom gap, so a type 0 row is followed by a one dp space.
            // Other types, or a missing layout manager giving null, get no offset.
            val itemType = parent.layoutManager?.getItemViewType(view)
            if (itemType == 0) {
                outRect.bottom = dividerHeight
            }
        }
    }
}
