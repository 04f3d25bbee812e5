/*
 * Shows a paged list of listing questions and answers for either the buyer or the seller, chosen
 * by the view type in the fragment arguments. If an error code arrives in the arguments, only an
 * error view is shown. The list is then built by setUpList later, when a PASS_2LC EventBus event
 * arrives while that error is still pending; with no error it is built at once in onViewCreated.
 * The view model's page flow feeds QaListingPagingDataAdapter, whose load states drive the loader,
 * the pull-to-refresh spinner and the empty view. Notifications, question clicks and the item
 * dialog's dismiss action either update the adapter's snapshot in place or ask it to refresh, with
 * errorCode and quizPosition as the state they share.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.QaListingPagingDataAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentQaListingsBinding
import com.yahoo.mobile.client.android.ecauction.fragments.ECListingQAItemDialogFragment.ListingQaUpdateAction
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationListingQA
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.extension.notificationKey
import com.yahoo.mobile.client.android.ecauction.util.extension.isInitializing
import com.yahoo.mobile.client.android.ecauction.util.extension.isPullToRefresh
import com.yahoo.mobile.client.android.ecauction.viewmodel.ListingQaFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.ListingQaFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.auction.ui.LinearItemDecoration
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * This class represent the Quiz fragment for buyer and seller page.
 */

class ECListingQAFragment :
        ECBaseFragment(),
        SwipeRefreshLayout.OnRefreshListener,
        ECNotificationManager.NotificationSubscriber,
        QaListingPagingDataAdapter.EventListener,
        ECListingQAItemDialogFragment.OnListingQAItemDialogDismissListener {

    /**
     * The orderViewType.
     */
    private lateinit var orderViewType: OrderViewType

    /**
     * When an error happened, the errorCode has a meaningful value.
     */
    private var errorCode: String? = null

    /**
     * The position of current clicked quiz item.
     */
    private var quizPosition: Int = -1

    /**
     * Final binding for view controller.
     */
    private var _binding: AucFragmentQaListingsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null, and loadStateListener relies on it too.
     */
    private val binding: AucFragmentQaListingsBinding
        get() = _binding!!

    /**
     * Adapter for show the Quiz data from pageFlow of viewModel.
     */
    internal var pagingDataAdapter: QaListingPagingDataAdapter? = null

    /**
     * Viewmodel is related with this fragment.
     */
    internal val viewModel: ListingQaFragmentViewModel by viewModels {
        // The factory reads orderViewType, so viewModel must not be touched before onCreate has
        // set it from the arguments, or the lateinit access throws.
        ListingQaFragmentViewModelFactory(orderViewType)
    }

    private val notificationProducts = mutableMapOf<String, ECListingQAQuestion>()

    /**
     * Both null and an empty string count as no error; any other text, even an unrecognised code,
     * counts as an unhandled error.
     */
    private val hasUnhandledError: Boolean
        get() = errorCode.isNullOrEmpty().not()

    /**
     * When unhandled error happened, this handler handles it.
     */
    private fun handleErrorIfPossible(errorCode: String) {
        // An empty code returns before anything is hidden, so the list container stays visible.
        if (errorCode.isEmpty()) return
        // A code matching none of these branches shows no specific error view, yet the
        // swipe-refresh container below is still hidden.
        when (errorCode) {
            "10310002",
            "10310015" ->
                showRegisterAsAuctionMemberView()
            "10310008" ->
                showErrorBillingStatusView()
            "10310026" ->
                showError2LCView()
        }
        // Hides the list container so only the error view remains; the PASS_2LC branch in onEvent
        // makes it visible again.
        binding.swipeRefresh.visibility = View.GONE
    }

    /**
     * Whether the page is viewed as seller.
     */
    private val isViewAsSeller
        get() = orderViewType == OrderViewType.SELLER

    /**
     * Show empty content view.
     */
    private fun showEmptyContentView() {
        // Called from loadStateListener when paging reports no items at all.
        showNoResultView(
                true,
                getString(R.string.auc_qa_list_no_result_text),
                R.drawable.auc_vt_icon_dots
        )
    }

    enum class QuizFilterType {
        REPLY, NO_REPLY, ALL
    }

    companion object {
        private const val TAG = "ECListingQAFragmentKt"
        /**
         * Key for the serialized OrderViewType that onCreate reads back with getSerializable.
         */
        private const val ARG_VIEW_TYPE = "viewType"

        /**
         * JvmOverloads lets Java callers omit errorCode, which then defaults to an empty string,
         * meaning no error.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(viewType: OrderViewType, errorCode: String? = ""): ECListingQAFragment =
                ECListingQAFragment().apply {
                    // The error key literal here must match the one read in onCreate, since both
                    // sides spell it out separately.
                    arguments = bundleOf(
                            ARG_VIEW_TYPE to viewType,
                            "ARGUMENT_IS_ERROR_CODE" to errorCode
                    )
                }
    }

    /**
     * Control paging loading status.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = { combinedLoadStates ->
        binding.loader.root.visibility = if (combinedLoadStates.isInitializing) View.VISIBLE else View.GONE
        binding.swipeRefresh.isRefreshing = combinedLoadStates.isPullToRefresh

        if (combinedLoadStates.prepend.endOfPaginationReached && pagingDataAdapter?.let { it.itemCount == 0 } == true) {
            // The empty view needs both the start of the list reached and zero items; for example
            // a refresh returning an empty first page gives itemCount 0 and shows it, while any
            // loaded item restores the list.
            binding.recyclerView.visibility = View.GONE
            showEmptyContentView()
        } else {
            hideNoResultView()
            binding.recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * See super.
     */
    override fun getTitle(): String = getString(R.string.auc_myauction_management_ask)

    /**
     * See super.
     */
    override fun getNotificationTypeFilter(): List<NotificationType> {
        // Returns one type only: reply notifications for buyers, new-question notifications for
        // sellers; the when has no else, so a new OrderViewType value must get a branch here.
        return mutableListOf(
                when (orderViewType) {
                    OrderViewType.BUYER -> NotificationType.LISTING_QA_GET_REPLY
                    OrderViewType.SELLER -> NotificationType.LISTING_QA_NEW_QUESTION
                }
        )
    }

    /**
     * See super.
     */
    override fun logScreen() {
        super.logScreen()
        // Each view type logs its own screen name after the base class has done its own logging.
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
     * See super.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // Arguments are required and missing ones throw; this sets orderViewType before anything
        // can reach viewModel.
        orderViewType = requireArguments().getSerializable(ARG_VIEW_TYPE) as OrderViewType
        // Bundle.getString with a default turns both an absent key and a stored null into an empty
        // string, so newInstance with a null code also means no error.
        errorCode = requireArguments().getString("ARGUMENT_IS_ERROR_CODE", "")
        // The subscription lasts from onCreate to onDestroy, which is longer than the view exists,
        // and it is matched by unSubscribe there.
        ECNotificationManager.subscribe(this)
    }

    /**
     * See super.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentQaListingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * See super.
     */
    override fun onDestroy() {
        super.onDestroy()
        ECNotificationManager.unSubscribe(this)
        notificationProducts.clear()
    }

    /**
     * See super.
     */
    override fun onDestroyView() {
        // Listener and adapter are detached before the binding is dropped, so the destroyed views
        // stop referencing this fragment and the adapter.
        binding.swipeRefresh.setOnRefreshListener(null)
        binding.recyclerView.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Handle the EventBus, when pass2LC, will try to refresh the page.
     */
    @Subscribe
    fun onEvent(eventObj: ECEventObject) {
        // The body waits until the lifecycle is at least STARTED; registration in onStart and
        // onStop already limits delivery to roughly that window.
        lifecycleScope.launchWhenStarted {
            when (eventObj.eventType) {
                ECEventObject.EcEventType.PASS_2LC -> {
                    // Reload only if the page is still in an error state; clearing errorCode
                    // first lets the list be set up and later refreshes reach the adapter.
                    if (hasUnhandledError) {
                        errorCode = ""
                        binding.swipeRefresh.visibility = View.VISIBLE
                        hideNoResultView()
                        setUpList()
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * See super.
     */
    override fun onListingQAItemDialogDismiss(action: ECListingQAItemDialogFragment.ListingQaUpdateAction?) {
        when (action) {
            ListingQaUpdateAction.PULL_TO_REFRESH,
            ListingQaUpdateAction.REMOVE_ITEM -> {
                // Both actions reload from the source so that removed or edited questions are
                // reflected.
                pagingDataAdapter?.refresh()
            }
            ListingQaUpdateAction.CHANGE_STATUS -> {
                // quizPosition is set in onQuestionClicked, and -1 means no pending click.
                // Resetting it makes the update happen once per click. For example, clicking row 3
                // and then dismissing with CHANGE_STATUS marks snapshot item 3 as REPLY and
                // redraws only that row; a position past the snapshot is ignored by getOrNull.
                quizPosition.takeIf { it > -1 }?.let { focusedPosition ->
                    quizPosition = -1
                    pagingDataAdapter?.let { adapter ->
                        adapter.snapshot().getOrNull(focusedPosition)?.let { data ->
                            data.status = ECListingQAQuestion.Status.REPLY
                            adapter.notifyItemChanged(focusedPosition)
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * See super.
     */
    override fun onNotify(type: NotificationType, model: NotificationModel): Boolean {
        // On a seller page with a pending error there is no list to update, so the notification is
        // skipped; every path in this method returns false.
        if (isViewAsSeller && hasUnhandledError) return false
        (model as? NotificationListingQA)?.let { question ->
            val notificationListingId = question.listingId ?: return@let
            // A missing listing id or question id skips everything below, including the seller
            // refresh.
            val notificationQuestionId = question.qnaId ?: return@let
            "$notificationListingId,$notificationQuestionId".apply {
                // The key joins listing id and question id with a comma; listing "A1" and question
                // "Q9" give "A1,Q9".
                pagingDataAdapter?.addUnreadNotificationKey(this)
            }
            val snapshots = pagingDataAdapter?.snapshot()
            // Every loaded row whose listing and question ids both equal the notification's is
            // updated and redrawn.
            snapshots?.forEachIndexed { index, data ->
                val listingId = data?.listing?.id ?: return@forEachIndexed
                val questionId = data.question?.id ?: return@forEachIndexed
                if (notificationListingId == listingId && notificationQuestionId == questionId) {
                    // Only a buyer's reply notification changes the status; a new-question
                    // notification just redraws the row so it shows as unread.
                    if (type == NotificationType.LISTING_QA_GET_REPLY) {
                        data.status = ECListingQAQuestion.Status.REPLY
                    }
                    // The parent refreshes its notification indicator, but only when it is an
                    // ECBaseFragment.
                    val parentView = parentFragment as? ECBaseFragment
                    parentView?.updateNotificationStatus()
                    pagingDataAdapter?.notifyItemChanged(index)
                    // This only ends the current iteration, so the remaining rows are still
                    // checked.
                    return@forEachIndexed
                }
            }

            // Sellers also reload the whole list, whether or not a row matched, so a new question
            // not yet in the snapshot can appear.
            if (isViewAsSeller) {
                pagingDataAdapter?.refresh()
            }
        }
        return false
    }

    /**
     * Handle onQuestionClicked, remove current notification when clicked.
     */
    override fun onQuestionClicked(position: Int, question: ECListingQAQuestion) {
        // Unread state is cleared in both the view model and the adapter, and the row is redrawn
        // before the dialog opens.
        viewModel.removeUnreadQuestionNotification(question)
        pagingDataAdapter?.let { adapter ->
            adapter.removeUnreadNotificationKey(question.notificationKey)
            adapter.notifyItemChanged(position)
        }

        lifecycleScope.launchWhenStarted {
            // Remembered so that onListingQAItemDialogDismiss can update this row on
            // CHANGE_STATUS.
            quizPosition = position
            val type = when (orderViewType) {
                OrderViewType.BUYER -> ECListingQAItemDialogFragment.QAPageType.BUYER_QA
                OrderViewType.SELLER -> ECListingQAItemDialogFragment.QAPageType.SELLER_QA
            }

            childFragmentManager.beginTransaction().let {
                ECListingQAItemDialogFragment.newInstance(type, question).apply {
                    setOnDismissListener(this@ECListingQAFragment)
                    // The tag is the new dialog's hash code, so each click adds a separate dialog
                    // instance; commitAllowingStateLoss lets the commit go through even after
                    // state has been saved.
                    it.add(this, this.hashCode().toString())
                    it.commitAllowingStateLoss()
                }
            }
        }
    }

    /**
     * The refresh handler for pagingDataAdapter.
     */
    override fun onRefresh() {
        // A refresh reaches the adapter only when no error is pending; otherwise the spinner is
        // stopped at once, because there is no list to reload.
        if (errorCode.isNullOrEmpty()) {
            hideNoResultView()
            pagingDataAdapter?.refresh()
        } else {
            binding.swipeRefresh.isRefreshing = false
        }
    }

    /**
     * See super.
     */
    override fun onResume() {
        super.onResume()
        // Each resume asks the view model to mark notifications as read.
        viewModel.markNotificationAsRead()
    }

    /**
     * See super.
     */
    override fun onStart() {
        super.onStart()
        // The guard matters because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * See super.
     */
    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }

    /**
     * See super.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When an error code was passed in, only the error view is shown and this method returns
        // early, so pagingDataAdapter stays null until the list is set up after the error clears.
        errorCode?.takeIf { it.isNotEmpty() }?.let {
            handleErrorIfPossible(it)
            return
        }

        setUpList()
    }

    /**
     * Create the adapter, attach it to the list and start collecting the page flow.
     */
    private fun setUpList() {
        // Refresh is enabled only here, so while an error is shown, pull-to-refresh has no
        // listener from this method.
        binding.swipeRefresh.setOnRefreshListener(this)
        // The load state listener is attached before any data is submitted, so the first loading
        // state already shows the loader.
        pagingDataAdapter = QaListingPagingDataAdapter(orderViewType, this@ECListingQAFragment, null).also {
            it.addLoadStateListener(loadStateListener)
        }

        binding.recyclerView.let {
            // The footer shows paging load state, and its retry action re-runs the failed load
            // through the adapter.
            it.adapter = pagingDataAdapter?.withLoadStateFooter(AucLoadStateAdapter { pagingDataAdapter?.retry() })
            // recycleChildrenOnDetach returns child views to the shared pool when the RecyclerView
            // is detached.
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false).apply {
                recycleChildrenOnDetach = true
            }
            it.addItemDecoration(LinearItemDecoration(R.dimen.auc_divider_width, 1, false))
        }

        // Collection is tied to the view lifecycle, so it stops at onDestroyView; collectLatest
        // cancels a submitData still running when a newer PagingData arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pageFlow.collectLatest {
                pagingDataAdapter?.submitData(it)
            }
        }
    }
}
