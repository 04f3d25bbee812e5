/*
 * Shows the user's browsing history as a vertical list, with an empty-state view when there are no
 * listings. The fragment builds the view and attaches the adapter, then registers one observer per
 * view model LiveData. Each observer turns view model state into UI: it submits the list, toggles
 * the loader and swipe spinner, opens confirm or tutorial dialogs, navigates to an item, or
 * updates a row's like status. User actions go back to the view model through the adapter, the
 * dialog buttons and swipe-to-refresh. onCreate must create the view model and adapter before
 * onViewCreated uses them.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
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
import com.yahoo.mobile.client.android.ecauction.ui.VerticalSwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.reObserve
import com.yahoo.mobile.client.android.ecauction.viewmodel.BrowsingHistoryViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.mango.Loader

class BrowsingHistoryFragment : ECBaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * Prefix for the tags under which the dialogs are shown in childFragmentManager.
         */
        internal val TAG = BrowsingHistoryFragment::class.java.simpleName
        @JvmStatic
        fun newInstance(): BrowsingHistoryFragment {
            return BrowsingHistoryFragment()
        }
    }

    /**
     * Assigned in onCreateView, and read only through the binding getter below.
     */
    private var _binding: AucFragmentBrowsingHistoryBinding? = null

    private lateinit var mViewModel: BrowsingHistoryViewModel
    private lateinit var mAdapter: AucBrowsingHistoryAdapter

    override fun getTitle(): String = getString(R.string.auc_myauction_management_browsing_history)

    /**
     * The !! throws while _binding is null, so loader, recyclerView and swipeRefreshLayout may
     * only be read after onCreateView.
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
        mAdapter.submitList(listings?.toList())

        // toList() gives the adapter a fresh list instance, or null when the value is null. A null
        // or empty list hides the RecyclerView, with INVISIBLE so it keeps its layout space, and
        // shows the no-result view.
        if (listings.isNullOrEmpty()) {
            recyclerView.visibility = View.INVISIBLE
            NoResultViewBuilder(this)
                .setTitle(R.string.auc_browsing_history_empty_text)
                .setActionButtonText(R.string.auc_go_to_stream
                ) {
                    // If the fragment has no activity, or no tab bar controller is found, the tap
                    // does nothing.
                    activity?.findTabBarController()?.changeTab("tab_feeds")
                }
                .setDrawableResId(R.drawable.auc_tunjiang_empty_view)
                .show()
        } else {
            recyclerView.visibility = View.VISIBLE
            hideNoResultView()
        }
    }

    /**
     * Covers the first load and pull-to-refresh. A null state, or any status not listed, leaves
     * both indicators as they are.
     */
    private val initLoadingStatusLiveDataObserver = Observer<RequestState?> { state ->
        when (state?.status) {
            // Success and failure both end loading, so both the full-screen loader and the swipe
            // spinner are cleared.
            RequestState.Status.FAILED, RequestState.Status.LOADED -> {
                loader.visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
            }
            RequestState.Status.LOADING -> {
                // When the load was started by a swipe, isRefreshing is already true, so only the
                // swipe spinner shows. Otherwise the full-screen loader is shown.
                loader.visibility = if (swipeRefreshLayout.isRefreshing) View.GONE else View.VISIBLE
            }
            else -> {}
        }
    }

    /**
     * Loading state for later pages goes to the adapter, separate from the initial-load state
     * above.
     */
    private val loadingStatusLiveDataObserver = Observer<RequestState?> { state ->
        mAdapter.setRequestStatus(state)
    }

    private val showLoadMoreLiveDataObserver = Observer<Boolean?> { isShow ->
        mAdapter.showLoadMoreIndicator(isShow)
    }

    /**
     * Opens a confirm dialog for one listing. A null value is ignored, so it opens nothing.
     */
    private val showDeleteConfirmDialogLiveDataObserver = Observer<PrismBrowsingListing?> { listing ->
        listing?.let {
            DialogueFactory.newDialogueBuilderInstance(requireContext())
                .setTitle(getString(R.string.auc_browsing_history_delete_listing_confirm_dialog_title))
                .setSubtitle(getString(R.string.auc_browsing_history_delete_all_history_confirm_dialog_subtitle))
                .setPositiveButtonText(getString(R.string.auc_btn_delete))
                .setNegativeButtonText(getString(R.string.auc_btn_cancel))
                .setCancellable(true)
                .setGroupActionButtonClickListener(object :
                    Dialogue.GroupActionButtonClickListener {
                    override fun onNeutralButtonClicked(dialog: Dialog?) {}
                    override fun onPositiveButtonClicked(dialog: Dialog?) {
                        // The delete goes to the view model, with the listing this dialog was
                        // opened for, before the dialog is dismissed.
                        mViewModel.onDeleteConfirmClicked(listing)
                        dialog?.dismiss()
                    }
                    override fun onNegativeButtonClicked(dialog: Dialog?) {
                        // Cancel closes the dialog without calling the view model, so nothing is
                        // deleted.
                        dialog?.cancel()
                    }
                })
                .build()
                .show(childFragmentManager, "$TAG - Delete confirm dialogue")
        }
    }

    /**
     * A Unit event: any non-null value opens the delete-all confirmation.
     */
    private val showDeleteAllConfirmDialogLiveDataObserver = Observer<Unit?> { unit ->
        unit?.let {
            DialogueFactory.newDialogueBuilderInstance(requireContext())
                .setTitle(getString(R.string.auc_browsing_history_delete_all_history_confirm_dialog_title))
                .setSubtitle(getString(R.string.auc_browsing_history_delete_all_history_confirm_dialog_subtitle))
                .setPositiveButtonText(getString(R.string.auc_btn_delete))
                .setNegativeButtonText(getString(R.string.auc_btn_cancel))
                .setCancellable(true)
                .setGroupActionButtonClickListener(object :
                    Dialogue.GroupActionButtonClickListener {
                    override fun onNeutralButtonClicked(dialog: Dialog?) {}
                    override fun onPositiveButtonClicked(dialog: Dialog?) {
                        // Only the positive button reaches the view model. Neutral does nothing
                        // and negative just cancels.
                        mViewModel.onDeleteAllConfirmClicked()
                        dialog?.dismiss()
                    }
                    override fun onNegativeButtonClicked(dialog: Dialog?) {
                        dialog?.cancel()
                    }
                })
                .build()
                .show(childFragmentManager, "$TAG - Delete all confirm dialogue")
        }
    }

    /**
     * A non-null item id pushes a ProductItemContainerFragment for that item through showFragment.
     */
    private val showItemFragmentEventLiveDataObserver = Observer<String?> { itemId ->
        itemId?.let {
            showFragment(ProductItemContainerFragment.newInstance(it))
        }
    }

    private val updateListingLikeStatusLiveDataObserver = Observer<Pair<PrismBrowsingListing, Boolean>?> { pair ->
        pair?.let {
            // Rows with a negative position are skipped. findViewHolderForAdapterPosition returns
            // null for a row with no laid-out holder, so only on-screen rows are updated in place.
            mAdapter.getAdapterPosition(it.first).takeIf { position -> position >= 0 }?.let { position ->
                (recyclerView.findViewHolderForAdapterPosition(position) as? AucBrowsingHistoryAdapter.ViewHolder)?.updateLikeStatus(pair)
            }
        }
    }

    /**
     * Any non-null emission shows the shared common-error handling; null is ignored.
     */
    private val showErrorMessageLiveDataObserver = Observer<Unit?> { unit ->
        if (unit != null) {
            ErrorHandleUtils.errorHandlingWithCommonError()
        }
    }

    /**
     * The tutorial dialog has only a positive button, which dismisses it. The neutral and negative
     * callbacks are empty.
     */
    private val showTutorialLiveDataObserver = Observer<Unit?> { unit ->
        unit?.let {
            DialogueFactory.newDialogueBuilderInstance(requireContext())
                .setTitle(getString(R.string.auc_browsing_history_tutorial_text))
                .setPositiveButtonText(getString(R.string.auc_btn_i_know))
                .setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                    override fun onNeutralButtonClicked(dialog: Dialog?) {}
                    override fun onPositiveButtonClicked(dialog: Dialog?) {
                        dialog?.dismiss()
                    }
                    override fun onNegativeButtonClicked(dialog: Dialog?) {}
                })
                .build()
                .show(childFragmentManager, "$TAG - Tutorial dialogue")
        }
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
        // ViewModelProvider(this) scopes the view model to the fragment, not its view, so it lasts
        // across view destroy and recreate cycles.
        mViewModel = ViewModelProvider(this).get(BrowsingHistoryViewModel::class.java)
        // The adapter is created once per fragment and reattached in each onViewCreated. It gets
        // the view model so row actions can call it directly.
        mAdapter = AucBrowsingHistoryAdapter(mViewModel, requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = AucFragmentBrowsingHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Runs while the view still exists, before the adapter is detached and super tears the
        // view down.
        mViewModel.clearEventBaseLiveData()
        // Detaching lets the RecyclerView drop its link to the adapter, which outlives this view.
        recyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Swipe gestures call onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this)

        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        val dividerItemDecoration = DividerItemDecoration(requireContext(), RecyclerView.VERTICAL).apply {
            // Uses auc_divider when the drawable resolves; if it is null, the decoration keeps its
            // default divider.
            ContextCompat.getDrawable(requireContext(), R.drawable.auc_divider)?.let {
                setDrawable(it)
            }
        }

        recyclerView.addItemDecoration(dividerItemDecoration)
        // Attached before the observers are registered, because several observers call mAdapter or
        // look up view holders.
        recyclerView.adapter = mAdapter

        // Every observer is registered through reObserve with the fragment as owner.
        mViewModel.apply {
            listingsLiveData.reObserve(this@BrowsingHistoryFragment, listingsLiveDataObserver)
            initLoadingStatusLiveData.reObserve(this@BrowsingHistoryFragment, initLoadingStatusLiveDataObserver)
            loadingStatusLiveData.reObserve(this@BrowsingHistoryFragment, loadingStatusLiveDataObserver)
            showLoadMoreLiveData.reObserve(this@BrowsingHistoryFragment, showLoadMoreLiveDataObserver)
            showDeleteConfirmDialogLiveData.reObserve(this@BrowsingHistoryFragment, showDeleteConfirmDialogLiveDataObserver)
            showDeleteAllConfirmDialogLiveData.reObserve(this@BrowsingHistoryFragment, showDeleteAllConfirmDialogLiveDataObserver)
            showItemFragmentEventLiveData.reObserve(this@BrowsingHistoryFragment, showItemFragmentEventLiveDataObserver)
            updateListingLikeStatusLiveData.reObserve(this@BrowsingHistoryFragment, updateListingLikeStatusLiveDataObserver)
            showErrorMessageLiveData.reObserve(this@BrowsingHistoryFragment, showErrorMessageLiveDataObserver)
            showTutorialLiveData.reObserve(this@BrowsingHistoryFragment, showTutorialLiveDataObserver)
        }
    }

    override fun onRefresh() {
        // The swipe spinner is stopped later by the initial-load observer, once the status is
        // LOADED or FAILED.
        mViewModel.refreshData()
    }

    private fun showFragment(fragment: ECBaseFragment) {
        // Does nothing when the fragment has no activity or no navigation controller is found.
        activity?.findNavigationController()?.pushChildFragment(fragment)
    }
}
