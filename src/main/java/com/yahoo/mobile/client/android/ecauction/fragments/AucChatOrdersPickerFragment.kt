/*
 * Shows one paged list of either sold or purchased orders, chosen by the arguments, and lets the
 * user tick orders to send into a chat. Pages flow from the view model's pageFlow into
 * AucOrdersPagedListAdapter, and the adapter's load states drive the loader, the refresh spinner
 * and the empty or error view, and report item counts to a view model shared with the parent
 * fragment. A checkbox change goes to the view model as an add or remove, and the view model's
 * checked-change LiveData then updates the adapter's selection and the Send button. The arguments
 * must be read in onCreate before the view model is first touched, because its factory reads
 * viewType and peerEcid.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucOrdersPagedListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucOrdersPagedListAdapter.OrderListItemViewHolder.OrderListItemEventListener
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentChatOrdersPickerPageBinding
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrdersRepository
import com.yahoo.mobile.client.android.ecauction.toUserRole
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucChatOrderPickersContainerViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucChatOrdersPickerFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucChatOrdersPickerFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.auction.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isInitializing
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isPullToRefresh
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Display either sold or purchased orders (one at a time) for user to choose
 * from. The selected order ids are passed to the [ChatOrdersPickerEventListener].
 *
 * The Arguments Bundle specifies whether the picker displays SOLD or PURCHASED orders,
 * and optionally the [peerEcid] of the other party; an empty value is treated as none.
 */
class AucChatOrdersPickerFragment : ECSuperFragment(), SwipeRefreshLayout.OnRefreshListener,
    OrderListItemEventListener {

    /**
     * Set only between onCreateView and onDestroyView. Reading binding outside that window throws
     * a NullPointerException.
     */
    private var _binding: AucFragmentChatOrdersPickerPageBinding? = null
    private val binding get() = _binding!!

    /**
     * Created lazily on first access, so the factory sees viewType and peerEcid only after
     * onCreate has filled them. An empty peerEcid reaches the factory as a null targetId.
     */
    private val viewModel: AucChatOrdersPickerFragmentViewModel by viewModels {
        AucChatOrdersPickerFragmentViewModelFactory(
            ordersRepository = OrdersRepository(),
            role = viewType.toUserRole(),
            targetId = peerEcid?.takeIf { it.isNotEmpty() },
        )
    }

    /**
     * Each drawable is resolved once, the first time the empty or error view needs it.
     */
    private val dotsDrawable: Drawable by lazy { drawable(R.drawable.auc_vt_icon_dots) }
    private val oopsDrawable: Drawable by lazy { drawable(R.drawable.auc_vt_icon_oops) }

    /**
     * Scoped to the parent fragment, so every picker page under the same parent shares this
     * instance. requireParentFragment throws if this fragment is not nested.
     */
    private val parentViewModel: AucChatOrderPickersContainerViewModel by viewModels(ownerProducer = {
        requireParentFragment()
    })

    private lateinit var viewType: OrderViewType
    private var peerEcid: String? = null

    /**
     * Kept as a field so loadStateListener, onRefresh and processCheckChangedResponse can reach
     * the adapter built in onViewCreated.
     */
    private var pagingAdapter: AucOrdersPagedListAdapter? = null
    private var chatOrdersPickerEventListener: ChatOrdersPickerEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requireArguments().run {
            // On API 33 and above, the typed getSerializable overload is used; older versions use
            // the deprecated untyped call with a safe cast. Either way, a missing or wrongly typed
            // argument fails with `!!` here, at creation.
            viewType = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializable(ARG_VIEW_AS_ROLE, OrderViewType::class.java)
            } else {
                @Suppress("DEPRECATION")
                getSerializable(ARG_VIEW_AS_ROLE) as? OrderViewType
            })!!
            // Null when the argument is absent.
            peerEcid = getString(ARG_OTHERS_ECID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = AucFragmentChatOrdersPickerPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Clears the RecyclerView's layout manager and adapter before the binding is dropped, so
        // the RecyclerView no longer points at them.
        binding.recyclerView.layoutManager = null
        binding.recyclerView.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding.cbSend.throttle.setOnClickListener {
            onSendButtonClicked()
        }

        // IMPL: Load adapter and the listeners
        val pagingAdapter = AucOrdersPagedListAdapter(
            role = viewType.toUserRole(),
            listener = this
        ).apply {
            // Registered before any data is submitted, so the first load states already reach
            // loadStateListener.
            addLoadStateListener(loadStateListener)
        }.also {
            this.pagingAdapter = it
        }

        val context: Context = requireContext()

        // IMPL: Set layout manager
        val lm = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false).apply {
            // Returns child views to the shared pool when the RecyclerView is detached from its
            // window.
            recycleChildrenOnDetach = true
        }

        // IMPL: RecyclerView with load state footer
        binding.recyclerView.run {
            layoutManager = lm
            // The footer shows the append load state; its retry action calls the paging adapter's
            // retry.
            adapter = pagingAdapter.withLoadStateFooter(AucLoadStateAdapter(pagingAdapter::retry))
            addItemDecoration(
                LinearItemDecoration(
                    R.dimen.auc_divider_width,
                    1,
                    false
                )
            )
        }
        binding.swipeRefresh.setOnRefreshListener(this)

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an unfinished submitData when a newer PagingData arrives. The
            // coroutine is tied to the view lifecycle, so it stops when the view is destroyed.
            viewModel.pageFlow.collectLatest { pagingData: PagingData<AucOrder> ->
                this@AucChatOrdersPickerFragment.pagingAdapter?.submitData(pagingData)
            }
        }

        // Each response repaints the adapter's checkboxes and the Send area from the view model's
        // selection.
        viewModel.checkedChangeResponseLiveData.observe(viewLifecycleOwner) {
            processCheckChangedResponse(it)
        }
    }

    /**
     * When checked orders' count changes
     */
    private fun onCheckedCountChanged(selectedCount: Int) {
        binding.cbSend.apply {
            // With 0 selected, Send is disabled and the hint text shows. With 3 selected, Send is
            // enabled and the count string is formatted with 3.
            val shouldActivate = selectedCount > 0
            isActivated = shouldActivate
            isEnabled = shouldActivate
        }
        binding.tvSelectedListingsCount.text =
            if (selectedCount > 0) {
                getString(R.string.auc_chat_orders_picker_selected_orders_count, selectedCount)
            } else {
                getString(R.string.auc_chat_orders_picker_selection_hint)
            }
    }

    /**
     * Runs on every load-state change. It first hides the empty view, then shows it again only for
     * the two cases below. If a refresh error and a completed append were reported together, the
     * error content is applied last and wins, and the count is sent twice.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = { combinedLoadStates ->
        binding.loader.isVisible = combinedLoadStates.isInitializing()
        binding.swipeRefresh.isRefreshing = combinedLoadStates.isPullToRefresh()

        val itemCount = pagingAdapter?.itemCount ?: 0
        binding.emptyContent.noResultView.isVisible = false

        if (combinedLoadStates.append.isCompleted) {

            // Shows the "no recent orders" content only when paging reached its end with no items
            // at all.
            if (itemCount == 0) {
                binding.emptyContent.apply {
                    noResultImg.setImageDrawable(dotsDrawable)
                    noResultText.setText(R.string.auc_chat_orders_picker_no_recent_orders)
                    noResultView.isVisible = true
                }
            }

            // Reports the final item count for this viewType to the parent, e.g. 0 when the list
            // ended empty.
            parentViewModel.sendCountsOfInitialLoad(
                viewType = viewType,
                count = itemCount
            )
        }

        if (combinedLoadStates.refresh is LoadState.Error) {
            // A failed refresh shows the error image and text, whatever the item count is.
            binding.emptyContent.apply {
                noResultImg.setImageDrawable(oopsDrawable)
                noResultText.setText(R.string.auc_common_error)
                noResultView.isVisible = true
            }

            parentViewModel.sendCountsOfInitialLoad(
                viewType = viewType,
                count = itemCount
            )
        }
    }

    /**
     * Whether loading has finished with the end of pagination reached.
     */
    private val LoadState.isCompleted: Boolean
        get() = this == LoadState.NotLoading(true)

    /**
     * When Send button was clicked - send the selected order IDs to Callback
     */
    private fun onSendButtonClicked() {
        // The selection is delivered only when a listener is set and at least one order is
        // selected. The parent is asked to dismiss in every case, as long as it is an
        // AucChatOrderPickersContainerFragment.
        chatOrdersPickerEventListener?.let {
            if (viewModel.hasOrdersSelected()) {
                it.onSendSelectedOrdersButtonClicked(
                    selectedOrderIds = viewModel.selectedOrderIds,
                    viewType = viewType,
                )
            }
        }

        (parentFragment as? AucChatOrderPickersContainerFragment)?.dismiss()
    }

    private fun processCheckChangedResponse(
        orderListCheckedChangeResponse: AucChatOrdersPickerFragmentViewModel.OrderListCheckedChangeResponse
    ) {
        // Only statuses 0, 1 and 2 update the adapter and the Send area; any other status is
        // ignored.
        when (orderListCheckedChangeResponse.status) {
            0, 1, 2 -> {
                orderListCheckedChangeResponse.selectedOrderIds.apply {
                    // Safe to read `!!` here because responses are observed only after
                    // onViewCreated has created the adapter.
                    pagingAdapter!!.setSelectedOrderIds(this)
                    onCheckedCountChanged(selectedCount = this.size)
                }
            }
        }
    }

    private fun showReachMaxSelectionLimitToast(maxCount: Int) {

        getString(
            R.string.auc_chat_orders_picker_selection_limit_reached_alert,
            maxCount,
        ).showToast(
            style = ToastStyle.Attention,
            duration = ToastDuration.Medium,
            bottomMargin = ToastBottomMargin.AboveSystemBar(),
        )
    }

    /**
     * Pull-to-refresh entry point. The spinner state is then driven by loadStateListener through
     * swipeRefresh.isRefreshing.
     */
    override fun onRefresh() {
        pagingAdapter?.invalidData()
        viewModel.invalidateDataSource()
    }

    /**
     * Orders without an orderId cannot be selected or deselected, so they are ignored.
     */
    override fun onOrderCheckedChanged(buttonView: CompoundButton, isChecked: Boolean, order: AucOrder) {
        val orderId = order.orderId ?: return

        if (isChecked) {
            // When a box is ticked: an already selected order changes nothing; at the limit, a
            // toast is shown and the box is unticked so the UI matches the unchanged selection;
            // otherwise the id is added.
            if (viewModel.isOrderSelected(order)) {
                // Already selected, nothing to do
            } else if (viewModel.hasReachedMaxSelectionLimit()) {
                showReachMaxSelectionLimitToast(5)

                buttonView.isChecked = false
            } else {
                viewModel.addSelectedOrderId(orderId)
            }
        } else {
            // Unticking always asks the view model to remove the id.
            viewModel.removeSelectedOrderId(orderId)
        }
    }

    /**
     * Forwards the click with this page's viewType; orders without an orderId are ignored.
     */
    override fun onOrderItemClicked(order: AucOrder) {
        val orderId = order.orderId ?: return

        chatOrdersPickerEventListener?.onOrderClicked(
            viewType = viewType,
            orderId = orderId,
        )
    }

    /**
     * Passing null detaches the listener; send and click events are then dropped.
     */
    fun setChatOrdersPickerEventListener(
        chatOrdersPickerEventListener: ChatOrdersPickerEventListener?
    ) {
        this.chatOrdersPickerEventListener = chatOrdersPickerEventListener
    }

    /**
     * These methods will be called when events are being actioned in this Fragment.
     */
    interface ChatOrdersPickerEventListener {
        /**
         * @param selectedOrderIds - Set of OrderIds: either PurchaseIds or
         * SaleIds depending on the ViewAsRole in the Fragment's argument.
         * @param viewType the OrderViewType of the order ids
         */
        fun onSendSelectedOrdersButtonClicked(
            selectedOrderIds: Set<String>,
            viewType: OrderViewType?,
        )

        /**
         * An order item was clicked
         *
         * @param viewType the OrderViewType of the order id
         * @param orderId  OrderId of Purchase or Order depending on the ViewAsRole.
         */
        fun onOrderClicked(viewType: OrderViewType?, orderId: String)
    }

    companion object {
        private const val TAG = "ChatOrdersPickerFragment"
        /**
         * Bundle keys read back in onCreate.
         */
        private const val ARG_VIEW_AS_ROLE = "arg_view_as_role"
        private const val ARG_OTHERS_ECID = "arg_others_ecid"

        /**
         * @param viewType  either sold or purchased orders
         * @param othersEcid ecid of the other party; empty if there is none
         * @return [AucChatOrdersPickerFragment]
         */
        fun newInstance(
            viewType: OrderViewType,
            othersEcid: String,
        ): AucChatOrdersPickerFragment {
            // viewType is stored as a Serializable. An empty othersEcid is kept here and only
            // later turned into a null targetId by the view model factory.
            return AucChatOrdersPickerFragment().apply {
                arguments = bundleOf(
                    ARG_VIEW_AS_ROLE to viewType,
                    ARG_OTHERS_ECID to othersEcid,
                )
            }
        }
    }
}
