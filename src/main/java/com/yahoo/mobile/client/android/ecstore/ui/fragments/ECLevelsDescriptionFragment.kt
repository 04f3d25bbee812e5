/*
 * Shows a paged list of level descriptions in a RecyclerView, with a loading indicator over it.
 * The view model supplies paging data, which goes to the adapter, and the adapter's combined load
 * states go back to the view model, whose isLoading value shows or hides the loading view. The
 * load state listener is added in onViewCreated and removed in onDestroyView, so each view gets
 * one registration.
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
import com.yahoo.mobile.client.android.ecstore.ui.adapters.LevelAdapter
import com.yahoo.mobile.client.android.ecstore.viewmodel.LevelsDescriptionViewModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class ECLevelsDescriptionFragment : ECFragment() {

    companion object {
        fun newInstance() = ECLevelsDescriptionFragment()
    }

    override val title: String get() {
        return getString(R.string.sto_levels_and_experience)
    }

    private val viewModel: LevelsDescriptionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    private var _binding: StoFragmentLevelDescriptionBinding? = null
    /**
     * Throws if read outside the window from onCreateView to onDestroyView, because the binding is
     * cleared when the view is destroyed.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentLevelDescriptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter is a fragment field and outlives the view, so its listener is removed here
        // to keep it paired with the current view.
        levelsAdapter.removeLoadStateListener(loadStateListener)
        _binding = null
        super.onDestroyView()
    }

    private val levelsAdapter = LevelAdapter()

    private val loadStateListener: (CombinedLoadStates) -> Unit = {
        viewModel.updateLoadStates(it)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        levelsAdapter.addLoadStateListener(loadStateListener)

        binding.levelsDescriptionReyclerview.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(LevelsDescriptionDecoration())
            adapter = levelsAdapter
        }

        viewModel.isLoading.observe(viewLifecycleOwner) { isVisible ->
            binding.levelsLoadingView.isVisible = isVisible
        }

        // Each paging data value from the view model replaces what the adapter shows.
        viewModel.collectLevelDescriptions {
            levelsAdapter.submitData(it)
        }
    }

    private class LevelsDescriptionDecoration : RecyclerView.ItemDecoration() {
        private val dividerHeight: Int = 1.getDpInt()
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // This is the adapter's view type for the item, or null when there is no layout
            // manager.
            val itemType = parent.layoutManager?.getItemViewType(view)
            // Only items of view type 0 get a 1dp bottom gap, which acts as a divider; other types
            // and the null case get no offset.
            if (itemType == 0) {
                outRect.bottom = dividerHeight
            }
        }
    }
}
