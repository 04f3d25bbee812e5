/*
 * Shows a paged list of listing Q&A questions in either a buyer or a seller view, chosen by the
 * fragment arguments. onCreate reads the view type and an optional permission error, and
 * subscribes to notifications. onViewCreated then does one of two things: it shows an error screen
 * and stops, or it builds the paging adapter and feeds it from the view model's page flow. Tapping
 * a question records its position and opens a dialog. When the dialog closes, its action either
 * reloads the list or marks that remembered row as replied. Incoming notifications and a Pass2Lc
 * event update rows, refresh the list, or clear the error and rebuild the view.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucQaListingPagingDataAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentQaListingsBinding
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucListingQAItemDialogFragment.QAPageType
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager.NotificationSubscriber
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationListingQA
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.hideNoResultView
import com.yahoo.mobile.client.android.ecauction.ui.showError2LCView
import com.yahoo.mobile.client.android.ecauction.ui.showErrorBillingStatusView
import com.yahoo.mobile.client.android.ecauction.ui.showNoResultView
import com.yahoo.mobile.client.android.ecauction.ui.showRegisterAsAuctionMemberView
import com.yahoo.mobile.client.android.ecauction.util.extension.notificationKey
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucListingQaFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucListingQaFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.auction.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isInitializing
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isPullToRefresh
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

/**
 * Listing QA fragment.
 * It displays as buyer or seller.
 */
class AucListingQAFragment : AucFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    NotificationSubscriber,
    AucQaListingPagingDataAdapter.EventListener,
    AucListingQAItemDialogFragment.OnListingQAItemDialogDismissListener {

    enum class QuizFilterType(val value: String) {
        REPLY("reply"),
        NO_REPLY("no_reply"),
        ALL("all");
    }

    /**
     * Assigned in onCreate. The view model factory and the notification filter both read it, so
     * neither may be touched before onCreate runs.
     */
    private lateinit var orderViewType: OrderViewType
    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws outside that
     * window, so anything using binding must run while the view exists.
     */
    private var _binding: AucFragmentQaListingsBinding? = null
    private val binding: AucFragmentQaListingsBinding
        get() = _binding!!

    /**
     * Stays null when onViewCreated returns early on a permission error. onEvent uses that null to
     * choose between rebuilding the view and a plain refresh.
     */
    private var pagingDataAdapter: AucQaListingPagingDataAdapter? = null

    /**
     * Any non-null value, UNKNOWN included, blocks pull-to-refresh. A Pass2Lc event clears it only
     * when hasUnhandledError is true.
     */
    private var permissionError: PermissionError? = null

    private val notificationProducts = mutableMapOf<String, ECListingQAQuestion>()

    /**
     * Position of the question whose dialog is open, -1 if none.
     */
    private var quizPosition = -1

    /**
     * The factory reads orderViewType, so this lazy view model must not be accessed before
     * onCreate assigns it.
     */
    private val viewModel: AucListingQaFragmentViewModel by viewModels {
        AucListingQaFragmentViewModelFactory(orderViewType)
    }

    /**
     * The getter always returns the Q&A management string, so a value passed to the setter reaches
     * super but is never returned by this property.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.auc_myauction_management_ask)

    /**
     * UNKNOWN is treated as handled. Only errors such as BILLING or NEED_2LC_VERIFY mute seller
     * notifications and let Pass2Lc clear the error.
     */
    private val hasUnhandledError: Boolean
        get() = permissionError != null && permissionError != PermissionError.UNKNOWN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // A missing or wrongly typed view type fails fast here instead of leaving the lateinit
        // field unset.
        orderViewType = requireArguments().getSerializable(ARG_VIEW_TYPE) as? OrderViewType
            ?: throw IllegalStateException("OrderViewType should not be null")

        // The safe cast yields null both when no error was passed and when the stored value has
        // another type; null means the list loads.
        permissionError = requireArguments().getSerializable(ARG_PERMISSION_ERROR) as? PermissionError

        // Paired with unSubscribe in onDestroy, so notifications can arrive while no view exists.
        // onNotify therefore goes only through the nullable adapter.
        ECNotificationManager.subscribe(this)
    }

    /**
     * Buyers listen only for replies to their questions, and sellers only for new questions.
     */
    override fun getNotificationTypeFilter(): List<NotificationType> {
        return mutableListOf<NotificationType>().apply {
            when (orderViewType) {
                OrderViewType.BUYER -> {
                    add(NotificationType.LISTING_QA_GET_REPLY)
                }
                OrderViewType.SELLER -> {
                    add(NotificationType.LISTING_QA_NEW_QUESTION)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentQaListingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        ECNotificationManager.unSubscribe(this)
        notificationProducts.clear()
    }

    override fun onDestroyView() {
        // Runs before _binding is cleared, because the binding getter throws once it is null.
        binding.swipeRefresh.setOnRefreshListener(null)
        binding.recyclerView.apply {
            // Let us do this to make sure the adapter (data) can be released
            adapter = null
        }
        _binding = null
        super.onDestroyView()
    }

    /**
     * A null action falls to the else branch and does nothing.
     */
    override fun onListingQAItemDialogDismiss(action: AucListingQAItemDialogFragment.ListingQaUpdateAction?) {
        when (action) {
            AucListingQAItemDialogFragment.ListingQaUpdateAction.PULL_TO_REFRESH,
            AucListingQAItemDialogFragment.ListingQaUpdateAction.REMOVE_ITEM -> {
                pagingDataAdapter?.refresh()
            }
            AucListingQAItemDialogFragment.ListingQaUpdateAction.CHANGE_STATUS -> {
                // Updates the row in place instead of reloading. The position saved by
                // onQuestionClicked is consumed and reset to -1, so a later dismissal cannot reuse
                // it. For example, a click on row 3 gives quizIndex 3: that item becomes REPLY and
                // row 3 is redrawn.
                if (quizPosition > -1) {
                    val quizIndex = quizPosition
                    quizPosition = -1

                    pagingDataAdapter?.let { adapter ->
                        val quiz = adapter.snapshot().getOrNull(quizIndex) ?: return
                        // Mutates the item object held in the adapter's snapshot;
                        // notifyItemChanged is what makes the change visible.
                        quiz.status = ECListingQAQuestion.Status.REPLY
                        adapter.notifyItemChanged(quizIndex)
                    }
                }
            }
            else -> {
                // No-op
            }
        }
    }

    override fun onLogScreen(triggerFrom: String) {
        when (orderViewType) {
            OrderViewType.BUYER -> {
                FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_QNA_BUYER)
            }
            OrderViewType.SELLER -> {
                FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_QNA_SELLER)
            }
        }
    }

    /**
     * Returns false on every path.
     */
    override fun onNotify(type: NotificationType, model: NotificationModel): Boolean {
        // Seller side should not do any actions as long as it has error
        if (isViewAsSeller() && hasUnhandledError) {
            return false
        }

        if (model !is NotificationListingQA) {
            return false
        }

        val listingId = model.listingId ?: return false
        val qnaId = model.qnaId ?: return false
        // Key format is listingId comma qnaId; for example, listing a1 and question q9 give
        // "a1,q9". The key is registered as unread even when no loaded row matches.
        val notificationKey = "$listingId,$qnaId"

        pagingDataAdapter?.apply {
            addUnreadNotificationKey(notificationKey)

            // Scans every loaded item, and each row matching both ids is updated and redrawn.
            snapshot().forEachIndexed { quizIndex, quiz ->
                // Quiz shouldn't be null in adapter already
                val quizListingId = quiz?.listing?.id ?: return@forEachIndexed
                val quizQnaId = quiz.question?.id ?: return@forEachIndexed

                // Check if it is the target quiz
                if (listingId == quizListingId && qnaId == quizQnaId) {
                    // Mark as replied for the buyer reply notification
                    if (type == NotificationType.LISTING_QA_GET_REPLY) {
                        // Only buyer reply notifications change status. Seller new-question
                        // notifications get just the unread key and the refresh below.
                        quiz.status = ECListingQAQuestion.Status.REPLY
                    }
                    // The parent is asked to update its notification status once per matching row.
                    if (parentFragment is AucFragment) {
                        (parentFragment as AucFragment).updateNotificationStatus()
                    }
                    notifyItemChanged(quizIndex)
                }
            }

            // Refresh to get the latest listing if it is for seller side
            if (isViewAsSeller()) {
                // The seller view reloads whether or not any row matched.
                refresh()
            }
        }

        return false
    }

    override fun onQuestionClicked(position: Int, question: ECListingQAQuestion) {
        // Unread state is cleared both in the view model and in the adapter's key set, and the row
        // is redrawn at once.
        viewModel.removeUnreadQuestionNotification(question)

        // Update UI
        pagingDataAdapter?.apply {
            removeUnreadNotificationKey(question.notificationKey)
            notifyItemChanged(position)
        }

        // Waits until the fragment is started before recording the position and adding the dialog.
        // The dismissal handler later reads that same position.
        lifecycleScope.launchWhenStarted {
            quizPosition = position

            // Launch dialog for destination
            val pageType = when (orderViewType) {
                OrderViewType.BUYER -> QAPageType.BUYER_QA
                OrderViewType.SELLER -> QAPageType.SELLER_QA
            }
            val transaction = childFragmentManager.beginTransaction()
            val fragment = AucListingQAItemDialogFragment.newInstance(
                pageType,
                question
            ).apply {
                setOnDismissListener(this@AucListingQAFragment)
            }
            // Tags the dialog with its own hash code; no code in this file looks it up by tag.
            transaction.add(fragment, fragment.hashCode().toString())
            // Lets the commit go ahead even after state was saved, rather than throwing, at the
            // cost of the dialog not being restored.
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onRefresh() {
        // Any stored error blocks the reload, and the spinner is stopped so it does not keep
        // spinning.
        if (permissionError == null) {
            hideNoResultView()
            pagingDataAdapter?.refresh()
        } else {
            binding.swipeRefresh.isRefreshing = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume marks this screen's notifications as read through the view model.
        viewModel.markNotificationAsRead()
    }

    /**
     * Holds the event subscription added in onStart. onStop clears it, so events are observed only
     * while started and each start adds a fresh subscription.
     */
    private val eventJob = CompositeJob()
    override fun onStart() {
        super.onStart()
        eventJob += AucEventManager.observe(this::onEvent, lifecycleScope)
    }

    override fun onStop() {
        eventJob.clear()
        super.onStop()
    }

    /**
     * Runs on every load-state change: the full-screen loader tracks the initial load and the
     * swipe spinner tracks pull-to-refresh.
     */
    private val loadStateListener = fun(states: CombinedLoadStates) {
        binding.loader.root.isVisible = states.isInitializing()
        binding.swipeRefresh.isRefreshing = states.isPullToRefresh()

        // Display empty content if nothing was loaded when the end of pagination reached
        if (states.prepend.endOfPaginationReached) {
            if (pagingDataAdapter?.itemCount == 0) {
                binding.recyclerView.isVisible = false
                showEmptyContentView()
                return
            }
        }
        hideNoResultView()
        binding.recyclerView.isVisible = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Handle error if it is user status related.
        // In this case items should not be loaded
        permissionError?.let {
            // The error view replaces the list. The refresh listener, adapter and page collection
            // are never set up, so pagingDataAdapter stays null.
            handlePermissionErrorIfPossible(it)
            return
        }

        binding.swipeRefresh.setOnRefreshListener(this@AucListingQAFragment)

        pagingDataAdapter = AucQaListingPagingDataAdapter(orderViewType, this, null).apply {
            addLoadStateListener(loadStateListener)
        }

        // Add adapter with loader
        binding.recyclerView.apply {
            // The footer shows paging load state, and its retry button calls retry on this same
            // adapter.
            adapter = pagingDataAdapter!!.withLoadStateFooter(
                AucLoadStateAdapter { pagingDataAdapter?.retry() }
            )

            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false).apply {
                // Lets the layout manager return child views to the shared pool when the
                // RecyclerView is detached from its window.
                recycleChildrenOnDetach = true
            }

            // Apply linear item decoration
            val decor = LinearItemDecoration(
                R.dimen.auc_divider_width,
                RecyclerView.VERTICAL,
                false
            )
            addItemDecoration(decor)

            this.layoutManager = layoutManager
        }

        // Runs in the view lifecycle scope, so it is cancelled at onDestroyView. collectLatest
        // drops an unfinished submitData when newer paging data arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pageFlow.collectLatest { pagingData ->
                pagingDataAdapter?.submitData(pagingData)
            }
        }
    }

    /**
     * Acts only on Pass2Lc while a blocking error is stored, and clears that error first. If the
     * list was never built, detach and attach rerun onViewCreated so the list loads; otherwise
     * onRefresh reloads it.
     */
    internal fun onEvent(event: AucEvent) {
        lifecycleScope.launchWhenStarted {
            if (event is AucEvent.Pass2Lc && hasUnhandledError) {
                permissionError = null
                if (pagingDataAdapter == null) {
                    // The list was never set up, so the view is rebuilt to load it.
                    parentFragmentManager.beginTransaction()
                        .detach(this@AucListingQAFragment)
                        .attach(this@AucListingQAFragment)
                        .commitAllowingStateLoss()
                } else {
                    onRefresh()
                }
            }
        }
    }

    /**
     * Picks the matching error view. Other values, UNKNOWN among them, show nothing extra, but the
     * list is hidden in every case.
     */
    private fun handlePermissionErrorIfPossible(error: PermissionError) {
        when (error) {
            PermissionError.NON_AUCTION_MEMBER -> {
                showRegisterAsAuctionMemberView()
            }
            PermissionError.BILLING -> {
                showErrorBillingStatusView()
            }
            PermissionError.NEED_2LC_VERIFY -> {
                showError2LCView()
            }
            else -> {
                // No-op
            }
        }

        // Hide the list
        binding.swipeRefresh.isVisible = false
    }

    private fun isViewAsSeller(): Boolean {
        return orderViewType == OrderViewType.SELLER
    }

    private fun showEmptyContentView() {
        showNoResultView(
            true,
            getString(R.string.auc_qa_list_no_result_text),
            R.drawable.auc_vt_icon_dots
        )
    }

    companion object {
        private const val TAG = "ECListingQAFragmentKt"

        private const val ARG_VIEW_TYPE = "argViewType"
        private const val ARG_PERMISSION_ERROR = "argPermissionError"
        private const val PERMISSION_ERROR_ARG = "ARGUMENT_IS_ERROR_CODE"

        /**
         * JvmOverloads also gives Java callers a one-argument form without the error. Both values
         * go into the arguments that onCreate reads back, and a null error lets the list load.
         */
        @JvmOverloads
        fun newInstance(
            viewType: OrderViewType,
            e: PermissionError? = null
        ): AucListingQAFragment {
            val fragment = AucListingQAFragment()
            val args = bundleOf(
                ARG_VIEW_TYPE to viewType,
                ARG_PERMISSION_ERROR to e
            )
            fragment.arguments = args
            return fragment
        }
    }
}
