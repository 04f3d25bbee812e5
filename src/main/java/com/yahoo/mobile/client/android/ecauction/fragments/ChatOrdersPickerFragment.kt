/*
 * Shows a paged list of orders for one chat peer, lets the user tick orders and passes the chosen
 * ids to a listener. newInstance puts the view type and peer id into the arguments. onViewCreated
 * reads them and builds the adapter and RecyclerView; onActivityCreated, which runs later, uses
 * them to build the view model, feeds its pages into the adapter and observes its checked-change
 * responses. A checkbox toggle goes to the view model, and its response updates the adapter's
 * selection and the send button. The load-state listener drives the loader, the refresh indicator
 * and the empty or error view, and reports the first item count through a single-shot subject.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.OrdersPagedListAdapter
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentChatOrdersPickerPageBinding
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.isInitializing
import com.yahoo.mobile.client.android.ecauction.util.extension.isPullToRefresh
import com.yahoo.mobile.client.android.ecauction.viewmodel.ChatOrdersPickerFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.ChatOrdersPickerFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.auction.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Pages shows orders for chat orders picking.
 */
class ChatOrdersPickerFragment : Fragment(),
    SwipeRefreshLayout.OnRefreshListener,
    OrdersPagedListAdapter.OrderListItemViewHolder.OrderListItemEventListener {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter below throws
     * outside that window.
     */
    private var _binding: AucFragmentChatOrdersPickerPageBinding? = null

    /**
     * Stays null when the arguments lack a view type or a non-empty peer id, so checking, sending
     * and refreshing then do nothing.
     */
    private var viewModel: ChatOrdersPickerFragmentViewModel? = null

    /**
     * Receives send and order-click events; set through the setter or directly, since it is
     * internal.
     */
    internal var chatOrdersPickerEventListener: ChatOrdersPickerEventListener? = null

    /**
     * Created in onViewCreated only when arguments exist, and wrapped with a load-state footer
     * there.
     */
    private var pagingAdapter: OrdersPagedListAdapter? = null

    /**
     * Read from the arguments in onViewCreated and passed on to the adapter, the view model and
     * listener callbacks.
     */
    private var viewType: ECConstants.OrderViewType? = null

    /**
     * Peer id from the arguments; the view model is built only when it is non-empty.
     */
    private var peerEcid: String? = null

    /**
     * Resolved on first use, when a refresh error is shown.
     */
    private val oopsDrawable: Drawable by lazy {
        drawable(R.drawable.auc_vt_icon_oops)
    }

    /**
     * Resolved on first use, when loading ends with no orders.
     */
    private val dotsDrawable: Drawable by lazy {
        drawable(R.drawable.auc_vt_icon_dots)
    }

    /**
     * Counts of items in initial loading(refresh); produces once and terminates immediately after
     * the item is emitted.
     */
    private val countsOfInitialLoadSubject: SingleSubject<Int> = SingleSubject.create()

    /**
     * hide() exposes the subject as a Single so callers cannot emit into it; a SingleSubject keeps
     * only the first onSuccess, so later counts are dropped.
     */
    fun getCountsOfInitialLoadSingle(): Single<Int> = countsOfInitialLoadSubject.hide()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Without both arguments no view model is made, so pageFlow is never collected and the
        // list stays empty.
        if (viewType == null || peerEcid.isNullOrEmpty()) return

        val factory =
            ChatOrdersPickerFragmentViewModelFactory(OrdersRepository(), viewType!!, peerEcid!!)

        // Scoped to this fragment, so a recreated view gets the same view model and its selection
        // back.
        viewModel =
            ViewModelProvider(this, factory).get(ChatOrdersPickerFragmentViewModel::class.java)

        viewModel?.let { ownedViewModel ->
            viewLifecycleOwner.lifecycleScope.launch {
                // Collected in the view's lifecycle scope, so it stops with the view;
                // collectLatest cancels an unfinished submitData when newer paging data arrives.
                ownedViewModel.pageFlow.collectLatest { data ->
                    pagingAdapter?.submitData(data)
                }
            }

            // Bound to the view lifecycle so responses never reach a released binding.
            ownedViewModel.getCheckedChangeResponseLiveData().observe(
                viewLifecycleOwner,
                Observer { processCheckChangedResponse(it) }
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = AucFragmentChatOrdersPickerPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Dropped before super so no later callback reaches the view model.
        viewModel = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // unset recyclerView's layout manager and adapter before the binding is released
        binding.recyclerView.layoutManager = null
        binding.recyclerView.adapter = null

        // Any binding access after this throws until onCreateView runs again.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Selection changes are sent to the view model; the visible result comes back through
     * processCheckChangedResponse, not from this method.
     */
    override fun onOrderCheckedChanged(buttonView: CompoundButton, isChecked: Boolean, order: AucOrder) {
        val orderId = order.orderId
        if (orderId == null || viewModel == null) return

        if (isChecked) {
            // Re-checking an order already in the selection is ignored, so it is never added
            // twice.
            if (viewModel!!.isOrderSelected(order)) return

            // Reach max selection limits. Cancel this operation and return immediately.
            if (viewModel!!.hasReachedMaxSelectionLimit()) {
                // The count shown in the toast is fixed at 5 here, whatever limit the view model
                // checks.
                showReachMaxSelectionLimitToast(5)

                // set checked to false, otherwise the checkbox user interacted will be set to checked state
                buttonView.isChecked = false

                return
            }

            viewModel!!.addSelectedOrderId(orderId)
        } else {
            // Unchecking always removes, with no limit check.
            viewModel!!.removeSelectedOrderId(orderId)
        }
    }

    // forward the clicked order to the listener
    override fun onOrderItemClicked(order: AucOrder) {
        order.orderId.let { orderId ->
            chatOrdersPickerEventListener?.onOrderClicked(viewType, orderId)
        }
    }

    /**
     * Clears the adapter and invalidates the view model's source; fresh pages then arrive through
     * pageFlow.
     */
    override fun onRefresh() {
        pagingAdapter?.invalidData()
        viewModel?.invalidateDataSource()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.cbSend.setOnClickListener {
            // A tap that FastClickUtils reports as too quick after the last one is dropped.
            if (FastClickUtils.isFastClick()) return@setOnClickListener

            onSendButtonClicked()
        }

        arguments?.let {
            // viewType!! below throws if the bundle has no view type; without arguments no adapter
            // or refresh listener is set.
            viewType = it.getSerializable(ARG_VIEW_AS_ROLE) as ECConstants.OrderViewType?
            peerEcid = it.getString(ARG_OTHERS_ECID)

            pagingAdapter = OrdersPagedListAdapter(viewType!!, this).apply {
                // loadStateListener is a property initializer, so it is set at construction,
                // before this runs.
                addLoadStateListener(loadStateListener)
            }

            // init paging footer and recyclerView views

            val ctx = requireContext()
            val layoutMgr = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false).apply {
                // Children are recycled into the pool when the RecyclerView detaches from its
                // window.
                setRecycleChildrenOnDetach(true)
            }

            binding.recyclerView.apply {
                layoutManager = layoutMgr

                // Use ConcatAdapter to pin footer view to the bottom.
                adapter = pagingAdapter!!.withLoadStateFooter(
                    AucLoadStateAdapter(pagingAdapter!!::retry)
                )

                // divider between items
                addItemDecoration(
                    LinearItemDecoration(R.dimen.auc_divider_width, RecyclerView.VERTICAL, false)
                )
            }

            // A pull gesture calls onRefresh.
            binding.swipeRefresh.setOnRefreshListener(this)
        }
    }

    /**
     * Runs on each load-state change: the empty view is hidden first and shown again only for the
     * empty or error case. For example, a first refresh ending with 12 items reports 12; a later
     * refresh with 3 reports nothing, as the subject has finished.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = { loadStates: CombinedLoadStates ->
        binding.loader.isVisible = loadStates.isInitializing

        binding.swipeRefresh.isRefreshing = loadStates.isPullToRefresh
        binding.emptyContent.noResultView.isVisible = false

        // see if loading finished without any orders
        if (loadStates.append.isCompleted() && pagingAdapter?.itemCount == 0) {
            binding.emptyContent.apply {
                noResultImg.setImageDrawable(dotsDrawable)
                noResultText.setText(R.string.auc_chat_orders_picker_no_recent_orders)
                noResultView.isVisible = true
            }
            sendCountsOfInitialLoad(pagingAdapter!!.itemCount)
        }

        if (loadStates.refresh is LoadState.NotLoading && (pagingAdapter?.itemCount ?: 0) > 0) {
            sendCountsOfInitialLoad(pagingAdapter!!.itemCount)
        }

        if (loadStates.refresh is LoadState.Error) {
            binding.emptyContent.apply {
                noResultImg.setImageDrawable(oopsDrawable)
                noResultText.setText(R.string.auc_common_error)
                noResultView.isVisible = true
            }

            sendCountsOfInitialLoad(pagingAdapter!!.itemCount)
        }

    }

    private fun showReachMaxSelectionLimitToast(maxSelectionCount: Int) {
        val msg = getString(R.string.auc_chat_orders_picker_selection_limit_reached_alert, maxSelectionCount)
        ToastUtils.showToast(msg, Toast.LENGTH_SHORT)
    }

    /**
     * NotLoading compares by its end-of-pagination flag, so this is true only for NotLoading with
     * the end reached.
     */
    private fun LoadState.isCompleted() = this == LoadState.NotLoading(true)

    private val binding: AucFragmentChatOrdersPickerPageBinding
        get() = _binding!!

    private fun onCheckedCountChanged(selectedCount: Int) {
        // Example: 3 selected enables the button and shows the count text with 3; 0 disables it
        // and shows the hint.
        val enabled = selectedCount > 0

        binding.cbSend.apply {
            isActivated = enabled
            isEnabled = enabled
        }

        val txt = if (enabled) {
            getString(R.string.auc_chat_orders_picker_selected_orders_count, selectedCount)
        } else getString(R.string.auc_chat_orders_picker_selection_hint)

        binding.tvSelectedListingsCount.text = txt
    }

    private fun onSendButtonClicked() {
        // Nothing is sent when there is no listener, no view model or no selection.
        chatOrdersPickerEventListener?.let { listener ->
            viewModel?.let { vm ->
                if (vm.hasOrdersSelected()) {
                    listener.onSendSelectedOrdersButtonClicked(vm.selectedOrderIds, viewType)
                }
            }
        }

        // if this fragment is a child fragment of ChatOrderPickersContainerFragment
        // when send button is clicked, finish container fragment
        if (parentFragment is ChatOrderPickersContainerFragment) {
            (parentFragment as ChatOrderPickersContainerFragment).dismiss()
        }
    }

    private fun processCheckChangedResponse(response: ChatOrdersPickerFragmentViewModel.OrderListCheckedChangeResponse) {
        when (response.status) {
            // Statuses 0, 1 and 2 push the returned ids into the adapter and update the button;
            // any other status changes nothing.
            0, 1, 2 -> {
                // notify adapter to refresh
                val selectedIds = response.selectedOrderIds
                pagingAdapter!!.setSelectedOrderIds(selectedIds)
                onCheckedCountChanged(selectedIds.size)
            }
            else -> {
            }
        }
    }

    private fun sendCountsOfInitialLoad(size: Int) {
        countsOfInitialLoadSubject.onSuccess(size)
    }

    fun setChatOrdersPickerEventListener(chatOrdersPickerEventListener: ChatOrdersPickerEventListener?) {
        this.chatOrdersPickerEventListener = chatOrdersPickerEventListener
    }

    /**
     * Interface to handle user events occurred on [ChatOrdersPickerFragment] and return result
     * back to parent container which hold this fragment.
     */
    interface ChatOrdersPickerEventListener {
        /**
         * Receives the view model's selected ids; viewType is passed as stored and may be null.
         */
        fun onSendSelectedOrdersButtonClicked(
            selectedOrderIds: Set<String>,
            viewType: ECConstants.OrderViewType?
        )

        /**
         * Called from onOrderItemClicked with the clicked order's id.
         */
        fun onOrderClicked(viewType: ECConstants.OrderViewType?, orderId: String)
    }

    companion object {
        private const val TAG = "ChatOrdersPickerFragment"
        /**
         * Bundle keys shared by newInstance and onViewCreated; both sides must use the same ones.
         */
        private const val ARG_VIEW_AS_ROLE = "arg_view_as_role"
        private const val ARG_OTHERS_ECID = "arg_others_ecid"

        /**
         * Instantiate Picker page with [ECConstants.OrderViewType] and peer' eCID (othersEcid).
         * @param viewType `OrderViewType` of current page.
         * @param othersEcid otherSide's eCID in current chat conversation.
         */
        @JvmStatic
        fun newInstance(
            viewType: ECConstants.OrderViewType,
            othersEcid: String
        ) = ChatOrdersPickerFragment().apply {
            // The enum view type is stored as a Serializable, which onViewCreated reads back with
            // getSerializable.
            arguments = bundleOf(
                ARG_VIEW_AS_ROLE to viewType,
                ARG_OTHERS_ECID to othersEcid
            )
        }
    }
}
