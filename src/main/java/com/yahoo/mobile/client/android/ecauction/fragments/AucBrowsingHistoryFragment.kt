/*
 * Shows the user's browsing history as a pull-to-refresh list backed by
 * AucBrowsingHistoryViewModel, which owns the data and outlives view recreation. The fragment
 * observes the view model's LiveData for the list, the initial and paged loading states and the
 * load-more footer. Dialogs, item navigation, like updates, errors and the tutorial go through the
 * observe and collect helpers started in onViewCreated. The adapter is built once in onCreate with
 * the view model and is attached to each new RecyclerView. Every observer is bound to
 * viewLifecycleOwner, and the first page is requested only while the view model holds no list.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.adapters.AucBrowsingHistoryAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBrowsingHistoryBinding
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.ecauction.ui.AucNoResultViewBuilder
import com.yahoo.mobile.client.android.ecauction.ui.VerticalSwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.ui.hideNoResultView
import com.yahoo.mobile.client.android.ecauction.util.extension.reObserve
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBrowsingHistoryViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.mango.Loader
import kotlinx.coroutines.launch

class AucBrowsingHistoryFragment : AucFragment(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * Used as the prefix of the dialog tags in the child fragment manager.
         */
        internal val TAG = AucBrowsingHistoryFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): AucBrowsingHistoryFragment {
            return AucBrowsingHistoryFragment()
        }
    }

    private var _binding: AucFragmentBrowsingHistoryBinding? = null

    // Scoped to this fragment (the owner producer returns the fragment itself), so it outlives
    // view recreation.
    internal val viewModel: AucBrowsingHistoryViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // First read in onCreate, where the adapter is built; LazyThreadSafetyMode.NONE relies on
        // that read happening on the main thread.
        val owner = lazy(LazyThreadSafetyMode.NONE, AucBrowsingHistoryFragmentViewModelsOwnerProducer(AucBrowsingHistoryFragmentViewModelsFragment(this)))
        createViewModelLazy(
            AucBrowsingHistoryViewModel::class,
            AucBrowsingHistoryFragmentViewModelsStore(owner),
            AucBrowsingHistoryFragmentViewModelsExtras(null, owner),
            AucBrowsingHistoryFragmentViewModelsFactory(this, owner)
        ).value
    }
    /**
     * Created in onCreate and kept for the fragment's life; the observers that touch it rely on
     * onCreate having run.
     */
    private lateinit var adapter: AucBrowsingHistoryAdapter

    /**
     * Throws outside the view's lifetime, and so do the loader, recyclerView and
     * swipeRefreshLayout getters, because they read through it.
     */
    private val binding: AucFragmentBrowsingHistoryBinding
        get() = _binding!!
    private val loader: Loader
        get() = binding.loaderBrowsingHistory
    internal val recyclerView: RecyclerView
        get() = binding.rvBrowsingHistory
    private val swipeRefreshLayout: VerticalSwipeRefreshLayout
        get() = binding.swipeRefreshBrowsingHistory

    //region ==== LIVE DATA OBSERVERS ====
    private val listingsLiveDataObserver = Observer<List<PrismBrowsingListing>?> { listings ->
        adapter.submitList(listings?.toList())

        // Null and empty lists both show the empty view. INVISIBLE keeps the RecyclerView laid
        // out, and the action button switches to the feeds tab.
        if (listings.isNullOrEmpty()) {
            recyclerView.visibility = View.INVISIBLE
            AucNoResultViewBuilder(this)
                .setTitle(R.string.auc_browsing_history_empty_text)
                .setActionButtonText(R.string.auc_go_to_stream) { _ ->
                    activity?.findTabBarController()?.changeTab("tab_feeds")
                }
                .setDrawableResId(R.drawable.auc_tunjiang_empty_view)
                .show(true)
        } else {
            // A non-empty list removes any empty view shown earlier.
            recyclerView.visibility = View.VISIBLE
            hideNoResultView()
        }
    }

    /**
     * Drives the full-screen loader for the initial load; later page loads report through the
     * adapter instead.
     */
    private val initLoadingStatusLiveDataObserver = Observer<RequestState?> { state ->
        when (state?.status) {
            // Both outcomes end the load, so the loader and the pull-to-refresh spinner are
            // cleared either way.
            RequestState.Status.FAILED, RequestState.Status.LOADED -> {
                loader.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
            }
            RequestState.Status.LOADING -> {
                // A running pull-to-refresh already shows its own spinner.
                loader.visibility = if (swipeRefreshLayout.isRefreshing) View.GONE else View.VISIBLE
            }
            else -> {}
        }
    }

    /**
     * Paged load states go to the adapter, not to the full-screen loader.
     */
    private val loadingStatusLiveDataObserver = Observer<RequestState?> { state ->
        adapter.setRequestStatus(state)
    }

    /**
     * The flag is passed on as is, null included.
     */
    private val showLoadMoreLiveDataObserver = Observer<Boolean?> { isShow ->
        adapter.showLoadMoreIndicator(isShow)
    }

    /**
     * The confirm listener is given the listing, so a confirmed delete acts on that one entry.
     */
    internal val showDeleteConfirmDialogLiveDataObserver: (PrismBrowsingListing) -> Unit = { listing ->
        DialogueFactory.newDialogueBuilderInstance(requireContext())
            .setTitle(getString(R.string.auc_browsing_history_delete_listing_confirm_dialog_title))
            .setSubtitle(getString(R.string.auc_browsing_history_delete_all_history_confirm_dialog_subtitle))
            .setPositiveButtonText(getString(R.string.auc_btn_delete))
            .setNegativeButtonText(getString(R.string.auc_btn_cancel))
            .setCancellable(true)
            .setGroupActionButtonClickListener(DeleteConfirmDialogListener(this, listing))
            .build()
            .show(childFragmentManager, "$TAG - Delete confirm dialogue")
    }

    /**
     * Only a true flag opens the dialog.
     */
    internal val showDeleteAllConfirmDialogLiveDataObserver: (Boolean) -> Unit = { show ->
        if (show) {
            // Its tag differs from the single-delete dialog's, so the two are told apart in the
            // child fragment manager.
            DialogueFactory.newDialogueBuilderInstance(requireContext())
                .setTitle(getString(R.string.auc_browsing_history_delete_all_history_confirm_dialog_title))
                .setSubtitle(getString(R.string.auc_browsing_history_delete_all_history_confirm_dialog_subtitle))
                .setPositiveButtonText(getString(R.string.auc_btn_delete))
                .setNegativeButtonText(getString(R.string.auc_btn_cancel))
                .setCancellable(true)
                .setGroupActionButtonClickListener(DeleteAllConfirmDialogListener(this))
                .build()
                .show(childFragmentManager, "$TAG - Delete all confirm dialogue")
        }
    }

    /**
     * Pushes the item page for the id onto the activity's navigation stack; nothing happens while
     * the fragment is detached.
     */
    internal val showItemFragmentEventLiveDataObserver: (String) -> Unit = { itemId ->
        activity?.findNavigationController()?.pushChildFragment(AucItemPageContainerFragmentV2.newInstance(itemId))
    }

    /**
     * The pair holds the listing and its new like state, which may be null.
     */
    internal val updateListingLikeStatusLiveDataObserver: (Pair<PrismBrowsingListing, Boolean?>) -> Unit = { pair ->
        // A negative position means the listing is no longer in the adapter's list; a holder
        // scrolled off screen is null and picks up the state when it is bound again.
        adapter.getAdapterPosition(pair.first).takeIf { position -> position >= 0 }?.let { position ->
            (recyclerView.findViewHolderForAdapterPosition(position) as? AucBrowsingHistoryAdapter.ViewHolder)?.updateLikeStatus(pair)
        }
    }

    /**
     * A suspend function, matching the coroutine that collects errors in onViewCreated.
     */
    internal val showErrorMessageLiveDataObserver: suspend (Boolean) -> Unit = ::showErrorMessageObserver

    internal val showTutorialLiveDataObserver: (Boolean) -> Unit = { show ->
        if (show) {
            // Shown only when the flag is true, with a single acknowledge button.
            DialogueFactory.newDialogueBuilderInstance(requireContext())
                .setTitle(getString(R.string.auc_browsing_history_tutorial_text))
                .setPositiveButtonText(getString(R.string.auc_btn_i_know))
                .setGroupActionButtonClickListener(AucBrowsingHistoryFragmentTutorialButtonListener())
                .build()
                .show(childFragmentManager, "$TAG - Tutorial dialogue")
        }
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The search menu and the toolbar title are set up here, before any view exists.
        setEnableSearchMenu(false)
        toolbarTitle = getString(R.string.auc_myauction_management_browsing_history)
        // requireActivity works here because the fragment is attached during onCreate; the adapter
        // then lives as long as the fragment.
        adapter = AucBrowsingHistoryAdapter(viewModel, requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentBrowsingHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swipeRefreshLayout.setOnRefreshListener(this)

        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        // The auc_divider drawable replaces the default divider only when it resolves.
        val dividerItemDecoration = DividerItemDecoration(requireContext(), RecyclerView.VERTICAL).apply {
            ContextCompat.getDrawable(requireContext(), R.drawable.auc_divider)?.let {
                setDrawable(it)
            }
        }
        recyclerView.addItemDecoration(dividerItemDecoration)
        recyclerView.adapter = adapter

        // Bound to viewLifecycleOwner, so each observer stops with this view and is bound again
        // with the next one.
        viewModel.apply {
            listingsLiveData.reObserve(viewLifecycleOwner, listingsLiveDataObserver)
            initLoadingStatusLiveData.reObserve(viewLifecycleOwner, initLoadingStatusLiveDataObserver)
            loadingStatusLiveData.reObserve(viewLifecycleOwner, loadingStatusLiveDataObserver)
            showLoadMoreLiveData.reObserve(viewLifecycleOwner, showLoadMoreLiveDataObserver)
        }
        observeShowDeleteConfirmDialog(viewLifecycleOwner)
        observeShowDeleteAllConfirmDialog(viewLifecycleOwner)
        observeShowItemFragmentEvent(viewLifecycleOwner)
        observeUpdateListingLikeStatus(viewLifecycleOwner)
        // Each collector gets its own coroutine, so neither waits for the other to return.
        viewLifecycleOwner.lifecycleScope.launch {
            collectErrorMessageWhenStarted(viewLifecycleOwner)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            collectTutorialWhenStarted(viewLifecycleOwner)
        }

        // The first page is loaded once; a recreated view reuses the list.
        if (viewModel.listingsLiveData.value == null) {
            // A recreated view finds the list already loaded, so no request is made.
            viewModel.refreshData()
        }
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached from this view's RecyclerView.
        recyclerView.adapter = null
        super.onDestroyView()
        _binding = null
    }

    override fun onRefresh() {
        // During this refresh the initial-load observer keeps the full-screen loader hidden,
        // because the swipe spinner is already showing.
        viewModel.refreshData()
    }
}
