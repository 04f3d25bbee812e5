/*
 * Shows the user's recently browsed products in a paged, pull-to-refresh list, and lets them open
 * one, delete one or clear them all. Pages are requested from the view model with an offset and a
 * limit, come back through its recentBrowsed LiveData, and are appended to the adapter by
 * showProducts. Refresh and clear-all first reset the adapter with initState, so the next page
 * starts a new list instead of extending the old one. Deletion goes from a long click, through a
 * confirmation dialog that carries the row's adapter index in its bundle, to deleteDialogListener.
 * The view binding exists only between onCreateView and onDestroyView, so callbacks that can
 * arrive later read _binding and stop when it is null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentRecentBrowsedBinding
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpRecentBrowsed
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpRecentBrowsedList
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.adapter.ShpLoadMoreHelper
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.adapter.ShpRecentBrowsedAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.repository.ShpRecentBrowsedRepository
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.viewholder.ShpItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.viewmodel.ShpRecentBrowsedViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ShpRecentBrowsedFragment :
    ShpFragment(),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * The factory gets a new repository, and viewModels keeps the instance in this fragment's
     * ViewModelStore, so it survives configuration changes.
     */
    internal val viewModel by viewModels<ShpRecentBrowsedViewModel> {
        ShpRecentBrowsedViewModel.provideFactory(ShpRecentBrowsedRepository())
    }
    /**
     * The adapter belongs to the fragment, not the view, so its rows outlive onDestroyView;
     * onViewCreated relies on this to skip the first load when the view is rebuilt.
     */
    internal val adapter = ShpRecentBrowsedAdapter()
    private var _binding: ShpFragmentRecentBrowsedBinding? = null
    /**
     * Throws outside the view lifecycle; code that may run after the view is gone must use
     * _binding instead.
     */
    private val binding get() = _binding!!

    private val itemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Clicks on other holder types, or on holders whose data is not a ShpRecentBrowsed,
            // are ignored.
            val holder = (event.holder as? ShpItemViewHolder) ?: return
            val configuration = holder.getConfiguration()
            val recentBrowsed = (configuration.data as? ShpRecentBrowsed) ?: return
            if (!isValid()) return
            this@ShpRecentBrowsedFragment.showProductItemDetail(recentBrowsed)
        }
    }

    private val itemLongClickListener = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            val holder = (event.holder as? ShpItemViewHolder) ?: return false
            if (!isValid()) return false
            val defaultConfig = holder.getConfiguration()
            val recentBrowsed = (defaultConfig.data as? ShpRecentBrowsed) ?: return false
            // indexOf gives -1 when the item is no longer in the adapter; the long click is then
            // left unconsumed by returning false.
            val index = adapter.indexOf(recentBrowsed).takeIf { it != -1 } ?: return false

            // The position to delete is handed back through the dialog's bundle
            val bundle = Bundle().also {
                it.putInt(RECENT_VIEW_DELETE_POSITION, index)
            }

            val fragment = ShpGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(
                dialogTitle = R.string.shp_recent_browsed_delete_title.string(),
                dialogContent = R.string.shp_recent_browsed_delete_content.string(),
                dataForListener = bundle
            )
            fragment.setSimpleDialogBtnClickListener(deleteDialogListener)
            fragment.show(parentFragmentManager, "RecentBrowsedFragment")
            // Returning true consumes the long click, so no click is delivered for the same
            // gesture.
            return true
        }
    }

    /**
     * The item is looked up again by index when the positive button is tapped, not when the dialog
     * was opened.
     */
    private val deleteDialogListener: ShpGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener =
        object : ShpGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
            @SuppressLint("CheckResult")
            override fun onPositiveBtnClick(data: Bundle?) {
                if (!isValid()) return
                if (data != null) {
                    val index = data.getInt(RECENT_VIEW_DELETE_POSITION)
                    val item = adapter.getData(index)
                    val recentBrowsed = (item as? ShpRecentBrowsed) ?: return
                    // The flow emits whether the repository removal succeeded; the row is dropped
                    // only on true. It runs in viewModelScope, so it can finish after the view is
                    // destroyed, which is why removeProducts tolerates a null binding.
                    viewModel.removeRecentBrowsed(recentBrowsed).onEach {
                        if (it) {
                            removeProducts(index)
                        }
                    }.launchIn(viewModel.viewModelScope)
                }
            }
        }

    private fun clearAllBrowsed() {
        // With no rows there is nothing to clear, so no dialog is shown.
        if (adapter.itemCount == 0) return
        val title = resources.getString(R.string.shp_setting_item_recent_browsed_clear)
        val content = resources.getString(R.string.shp_setting_item_recent_browsed_clear_dialog_content)

        val fragment = ShpGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(
            title,
            content
        )
        fragment.setSimpleDialogBtnClickListener(
            object : ShpGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
                override fun onPositiveBtnClick(data: Bundle?) {
                    // clearHistory suspends; on success the adapter is reset and the EMPTY list is
                    // passed on, so showProducts hides the header and shows the empty view. On
                    // failure the rows stay and a toast is shown.
                    lifecycleScope.launch {
                        val isSuccessful = viewModel.clearHistory()
                        if (isSuccessful) {
                            adapter.initState()
                            showProducts(ShpRecentBrowsedList.EMPTY)
                        } else {
                            ShpViewUtils.showFujiToast(
                                getString(R.string.shp_error_hint_system_is_busy),
                                Toast.LENGTH_LONG
                            )
                        }
                    }
                }
            }
        )
        fragment.show(parentFragmentManager, "ClearRecentBrowsedDialog")
    }

    private fun removeProducts(removedIndex: Int) {
        // The adapter is updated even when the view is gone, so its data stays in line with the
        // repository.
        adapter.removeItem(removedIndex)
        val binding = _binding ?: return
        binding.includeEmptyContent.noResultView.visibility =
            if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    private fun showProductItemDetail(recentBrowsed: ShpRecentBrowsed) {
        val link = recentBrowsed.link ?: return
        runDeepLink(link)
    }

    private fun showProducts(products: ShpRecentBrowsedList) {
        // addItem appends: after two pages of 30 the adapter holds 60 rows, unless initState
        // cleared it in between.
        adapter.addItem(products.items)
        val binding = _binding ?: return
        // Every delivered page ends any loading state: the first-load spinner and the
        // pull-to-refresh indicator are both turned off.
        binding.loadingViewLayout.loadingContainer.visibility = View.GONE
        binding.refreshLayout.isRefreshing = false
        // The header, with its clear-all action, shows only when at least one row exists, and the
        // empty view only when none do.
        binding.sectionHeaderLayout.root.visibility =
            if (adapter.itemCount > 0) View.VISIBLE else View.GONE
        binding.includeEmptyContent.noResultView.visibility =
            if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ShpFragmentRecentBrowsedBinding.inflate(inflater, container, false)
        binding.includeEmptyContent.apply {
            noResultText.setText(R.string.shp_recent_browsed_no_result)
            noResultImg.setImageResource(R.drawable.shp_ic_history_big)
        }
        binding.refreshLayout.setOnRefreshListener(this)
        binding.refreshLayout.setNoResultView(binding.includeEmptyContent.noResultView)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        return binding.root
    }

    override fun onDestroyView() {
        // The listener and the adapter are detached so the destroyed view keeps no reference back
        // to this fragment or its adapter.
        super.onDestroyView()
        binding.refreshLayout.run {
            setOnRefreshListener(null)
        }
        binding.recyclerView.adapter = null
        _binding = null
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    override fun onRefresh() {
        // Resets the adapter, then reloads the first page: offset 0, 30 items.
        adapter.initState()
        viewModel.loadRecentBrowsed(0, 30)
    }

    override fun onScrollToTop() {
        binding.recyclerView.smoothScrollToPosition(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.also {
            // Page size 30 matches the limit of the first-page loads in onRefresh and below; the
            // callback passes on the offset and limit the helper computes.
            it.setLoadMoreHelper(ShpLoadMoreHelper(30))
            it.setLoadMoreCallback {
                viewModel.loadRecentBrowsed(it.offset, it.limit)
            }
            it.eventHub {
                setOnClickListener(ShpItemViewHolder::class.java, itemClickListener)
                setOnLongClickListener(ShpItemViewHolder::class.java, itemLongClickListener)
            }
        }
        binding.recyclerView.adapter = adapter

        // The first page is fetched only when the adapter is empty; otherwise rows kept from an
        // earlier view are shown again and only the spinner is hidden.
        if (adapter.itemCount == 0) {
            viewModel.loadRecentBrowsed(0, 30)
        } else {
            binding.loadingViewLayout.loadingContainer.visibility = View.GONE
        }

        binding.sectionHeaderLayout.txHeader.text =
            getString(R.string.shp_recent_browsed_header)
        binding.sectionHeaderLayout.txOptionAction.text = getString(R.string.shp_clear_all)
        binding.sectionHeaderLayout.txOptionAction.visibility = View.VISIBLE

        binding.sectionHeaderLayout.txOptionAction.setOnClickListener {
            clearAllBrowsed()
        }
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // showProducts never runs without a view from this path.
        viewModel.recentBrowsed.observe(viewLifecycleOwner) { recentBrowsedList ->
            showProducts(recentBrowsedList)
        }
    }

    companion object {
        /**
         * Bundle key that carries the row index from the long click to the delete dialog's
         * positive button.
         */
        private const val RECENT_VIEW_DELETE_POSITION = "recent_view_delete_position"
        fun newInstance(): ShpRecentBrowsedFragment = ShpRecentBrowsedFragment()
    }
}
