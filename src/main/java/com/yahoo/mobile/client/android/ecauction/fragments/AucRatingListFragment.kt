/*
 * Shows the ratings of one user as a paged list that can be filtered by rating type, and shows an
 * empty view or a refresh view when nothing loads. The arguments from newInstance are read in
 * onCreate, and they must be set before the lazily built view model is first used, because its
 * factory reads them. onViewCreated wires the spinner, the paging adapter with its load-state
 * footer and listeners, the view model's LiveData observers, and a collector that passes page data
 * to the adapter. Item clicks and popup buttons lead to navigation, dialogs or view-model updates,
 * and onDestroyView detaches listeners and drops every view reference.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.lifecycle.LifecycleOwner
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.adapters.AucFilterOptionSpinnerAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucRatingListPagingDataAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentRatingListBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.listener.DeferredRefresh
import com.yahoo.mobile.client.android.ecauction.models.AucRating
import com.yahoo.mobile.client.android.ecauction.models.AucRatingType
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AbuseUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.RatingUiModel
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.AbusePopupWindow
import com.yahoo.mobile.client.android.ecauction.ui.AbusePopupWindowHelp
import com.yahoo.mobile.client.android.ecauction.ui.AucNoResultViewBuilder
import com.yahoo.mobile.client.android.ecauction.ui.FilterOptionSpinner
import com.yahoo.mobile.client.android.ecauction.ui.RatingListPopupWindow
import com.yahoo.mobile.client.android.ecauction.ui.hideNoResultView
import com.yahoo.mobile.client.android.ecauction.ui.showRefreshBtnView
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.viewholder.AucRatingItemViewHolder
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucRatingListFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucRatingListFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.auction.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.collectLatest
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

class AucRatingListFragment :
    AucFragment(),
    RatingListPopupWindow.PopupWindowClickListener,
    DeferredRefresh {

    companion object {
        /**
         * Bundle keys shared by newInstance and onCreate; a key changed in only one of them makes
         * onCreate throw for the two enum arguments.
         */
        private const val ARG_ROLE_RATING_FROM = "arg_commenter_role"
        private const val ARG_ROLE_VIEW_AS = "arg_view_type"
        private const val ARG_ECID = "arg_ecid"

        /**
         * Only supported way to build this fragment, because onCreate asserts that both
         * serializable role arguments are present.
         */
        fun newInstance(
            roleRatingFrom: AucUserRole,
            viewAsRole: OrderViewType,
            ecid: String,
        ) = AucRatingListFragment().apply {
            arguments = bundleOf(
                ARG_ROLE_RATING_FROM to roleRatingFrom,
                ARG_ROLE_VIEW_AS to viewAsRole,
                ARG_ECID to ecid,
            )
        }
    }

    /**
     * These lateinit fields are assigned in onCreate, and reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var roleRatingFrom: AucUserRole
    internal lateinit var orderViewType: OrderViewType
    private lateinit var ecid: String

    /**
     * The factory lambda runs on first access, so the first use of viewModel must come after
     * onCreate has filled ecid, roleRatingFrom and orderViewType.
     */
    private val viewModel: AucRatingListFragmentViewModel by viewModels {
        AucRatingListFragmentViewModelFactory(
            ecid,
            roleRatingFrom,
            orderViewType,
        )
    }

    /**
     * Non-null only between onCreateView and onDestroyView, and binding throws outside that
     * window, so listeners that touch it must be removed in onDestroyView.
     */
    private var _binding: AucFragmentRatingListBinding? = null
    private var pagingDataAdapter: AucRatingListPagingDataAdapter? = null
    private var filterOptionSpinner: FilterOptionSpinner? = null
    private var filterOptionSpinnerAdapter: AucFilterOptionSpinnerAdapter? = null
    private var ratingListPopupWindow: RatingListPopupWindow? = null
    private var abuseListPopupWindow: AbusePopupWindow? = null
    private val binding get() = _binding!!

    /**
     * List order must match the spinner positions: onItemSelected indexes this list by position
     * and maps the same positions to tracking labels.
     */
    private val ratingRatingTypeFilters = listOf(
        RatingTypeFilter(AucRatingType.None, string(R.string.auc_rating_filter_option_all)),
        RatingTypeFilter(AucRatingType.Positive, string(R.string.auc_rating_filter_option_positive)),
        RatingTypeFilter(AucRatingType.Neutral, string(R.string.auc_rating_filter_option_neutral)),
        RatingTypeFilter(AucRatingType.Negative, string(R.string.auc_rating_filter_option_negative)),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = requireArguments()
        // On API 33 and above the typed getSerializable overload is used, and on older versions a
        // safe cast is used; a missing or wrongly typed value becomes null and the trailing !!
        // throws.
        roleRatingFrom = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getSerializable(ARG_ROLE_RATING_FROM, AucUserRole::class.java)
        } else {
            arguments.getSerializable(ARG_ROLE_RATING_FROM) as? AucUserRole
        }!!
        orderViewType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getSerializable(ARG_ROLE_VIEW_AS, OrderViewType::class.java)
        } else {
            arguments.getSerializable(ARG_ROLE_VIEW_AS) as? OrderViewType
        }!!
        // The ecid argument is not asserted the way the roles are, so a missing value falls back
        // to the given default.
        ecid = arguments.getString(ARG_ECID, "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = AucFragmentRatingListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        filterOptionSpinner = binding.spinnerRatingListFilter
        initSpinnerOptions()

        // Abuse actions are enabled either when the viewed user is the signed-in user or when the
        // feature flag is on.
        val isEnableAbuse = isCurrentActiveUser() || FeatureControlUtils.isEnableAbuse
        val adapter = AucRatingListPagingDataAdapter(
            isEnableAbuse,
            eventListener,
        )
        pagingDataAdapter = adapter
        // This listener decides between the list and the empty view, and it is removed in
        // onDestroyView because it reads binding.
        adapter.addLoadStateListener(loadStateListener)
        adapter.eventHub {
            setOnClickListener(AucRatingItemViewHolder::class.java, viewHolderClickListener)
        }

        // The footer adapter shows load state below the items, and its retry callback goes through
        // the field, so it does nothing after onDestroyView clears pagingDataAdapter.
        val loadStateAdapter = adapter.withLoadStateFooter(
            AucLoadStateAdapter {
                pagingDataAdapter?.retry()
            },
        )
        binding.recyclerView.apply {
            this.adapter = loadStateAdapter
            layoutManager = LinearLayoutManager(context)
            val dividerWidth = R.dimen.auc_divider_width
            addItemDecoration(
                LinearItemDecoration(
                    dividerWidth,
                    1,
                    false,
                ),
            )
        }

        // These observers are bound to viewLifecycleOwner, so they stop with the view and are
        // attached again on each onViewCreated.
        viewModel.filterTypeChangedEvent.observe(viewLifecycleOwner, filterTypeChangedObserver)
        viewModel.totalRatingEvent.observe(viewLifecycleOwner, totalRatingObserver)
        viewModel.errorEvent.observe(viewLifecycleOwner, errorObserver)

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels a pending submitData when a newer PagingData arrives, and the
            // collection ends when the view lifecycle is destroyed.
            viewModel.pageFlow.collectLatest(adapter::submitData)
        }
    }

    override fun onDestroyView() {
        // Listeners are cleared and popups dismissed before the binding is dropped, so no callback
        // can reach a destroyed view; super is called last.
        filterOptionSpinner?.let { spinner ->
            spinner.setSpinnerEventListener(null)
            spinner.onItemSelectedListener = null
            filterOptionSpinner = null
        }
        ratingListPopupWindow?.let { popupWindow ->
            popupWindow.setPopupWindowClickListener(null)
            popupWindow.dismiss()
            ratingListPopupWindow = null
        }
        abuseListPopupWindow?.let { popupWindow ->
            popupWindow.setAbusePopupWindowClickListener(null)
            popupWindow.dismiss()
            abuseListPopupWindow = null
        }
        pagingDataAdapter?.let { adapter ->
            adapter.removeLoadStateListener(loadStateListener)
            pagingDataAdapter = null
        }
        _binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The spinner adapter is kept past onDestroyView and released only here, although
        // initSpinnerOptions builds a new one for each view.
        filterOptionSpinnerAdapter = null
        super.onDestroy()
    }

    override fun onAdjustActionBarStyle() {
        // No-ops
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // No-ops
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.onLogScreen(orderViewType)
    }

    /**
     * Dispatches popup menu buttons by view id; the abuse and block actions use only the activity,
     * and the other actions use the rating and its list position.
     */
    override fun onPopupWindowClicked(id: Int, position: Int, model: AucRating?) {
        when (id) {
            R.id.btn_abuse_user -> {
                requireActivity().run {
                    AbusePopupWindowHelp(this).showAbuseFragment()
                }
            }
            R.id.btn_block_user -> {
                requireActivity().run {
                    AbusePopupWindowHelp(this).blockUser()
                }
            }
            R.id.btn_comment -> {
                showCommentFragment(model)
            }
            R.id.btn_reply -> {
                showReplyFragment(model)
            }
            R.id.btn_item_info_toggle -> {
                toggleItemInfo(position, model)
            }
        }
    }

    /**
     * Delegates the DeferredRefresh contract to the view model, so the caller awaits its result.
     */
    override fun onRefreshAsync(): Deferred<Boolean> {
        return viewModel.onRefreshAsync()
    }

    private fun initSpinnerOptions() {
        binding.spinnerRatingListFilter.apply {
            val adapter = AucFilterOptionSpinnerAdapter(ratingRatingTypeFilters)
            filterOptionSpinnerAdapter = adapter
            setAdapter(adapter)
            // Shows the mask view while the dropdown is open and hides it again when the dropdown
            // closes.
            setSpinnerEventListener(
                object : FilterOptionSpinner.SpinnerEventListener {
                    override fun onSpinnerOpened() {
                        binding.vRatingListSpinnerMask.visibility = View.VISIBLE
                    }

                    override fun onSpinnerClosed() {
                        binding.vRatingListSpinnerMask.visibility = View.GONE
                    }
                },
            )
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    // Setting filterType on the view model is what starts a reload, via
                    // filterTypeChangedEvent and filterTypeChangedObserver.
                    viewModel.filterType = ratingRatingTypeFilters[position].type
                    // Each position gets a fixed tracking label; any position past 3 falls back to
                    // the label of position 0.
                    val label = when (position) {
                        0 -> "全部"
                        1 -> "正評"
                        2 -> "普評"
                        3 -> "負評"
                        else -> "全部"
                    }
                    val params = ECEventParams().apply {
                        setCurrentScreenName()
                        setLinkName(label)
                    }
                    FlurryTracker.logEvent("rating_filter_click", params)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // no op.
                }
            }
        }
    }

    private val viewHolderClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Clicks on holders whose data is not a RatingUiModel are ignored.
            val model = event.holder.getConfiguration().data as? RatingUiModel ?: return

            when (event.view.id) {
                // The elvis return exits onClicked before launching when the author id (or, below,
                // the listing id) is null, so no coroutine is started.
                R.id.rating_list_comment_name -> viewLifecycleOwner.lifecycleScope.launch(
                    block = openAuthorWhenStarted(
                        viewLifecycleOwner,
                        this@AucRatingListFragment,
                        model.authorId ?: return,
                    ),
                )
                R.id.rating_list_image -> viewLifecycleOwner.lifecycleScope.launch(
                    block = openListingWhenStarted(
                        viewLifecycleOwner,
                        this@AucRatingListFragment,
                        model.firstListingId ?: return,
                    ),
                )
            }
        }
    }

    /**
     * The empty state needs two conditions: prepend has reached its end and the adapter holds no
     * items. For example, a finished load with 0 items hides the list, while a load with 5 items
     * hides the no-result view and shows the list.
     */
    private val loadStateListener = { loadStates: CombinedLoadStates ->
        val noResultFilterCriteria =
            loadStates.prepend.endOfPaginationReached && pagingDataAdapter?.itemCount == 0

        if (noResultFilterCriteria) {
            binding.recyclerView.visibility = View.GONE
            showEmptyContentView()
        } else {
            hideNoResultView()
            binding.recyclerView.visibility = View.VISIBLE
        }
    }

    private val filterTypeChangedObserver = Observer<Event<AucRatingType?>> {
        // Only a non-null content from the event triggers a refresh of the paging adapter, which
        // reloads with the view model's current filter.
        if (it.contentIfNotHandled != null) {
            pagingDataAdapter?.refresh()
        }
    }

    /**
     * The count is forwarded only when this fragment is hosted inside AucRatingMainFragment; with
     * any other parent the update is dropped.
     */
    private val totalRatingObserver = Observer<Int> {
        val ratingMainFragment = parentFragment as? AucRatingMainFragment
            ?: return@Observer

        ratingMainFragment.updateRatingCount(orderViewType, it)
    }

    private val errorObserver = Observer<Event<Throwable?>> {
        // Null content returns early. An ApiRequestException is handled through its errors field,
        // and any other Throwable is passed to the handler as it is; both use the same tag.
        val throwableCode = it.contentIfNotHandled ?: return@Observer

        if (throwableCode is ApiRequestException) {
            val errorCode = throwableCode.errors
            ErrorHandleUtils.errorHandling(
                errorCode,
                activity,
                "RatingListFragmentViewModel",
            )
        } else {
            ErrorHandleUtils.errorHandling(
                throwableCode,
                activity,
                "RatingListFragmentViewModel",
            )
        }
    }

    /**
     * Comments are allowed for 50 days after the trading date. A trade at instant T allows them
     * until T plus 50 days, and a missing or unparsable date always denies them.
     */
    private fun isAllowToComment(rating: AucRating): Boolean {
        val instant = AucInstantUtil.getInstantOrNull(rating.tradingInfo?.dateTime) ?: return false
        val instantChecked = instant.plus(50, ChronoUnit.DAYS)
        val isAllow = Instant.now().isBefore(instantChecked)
        return isAllow
    }

    internal fun isCurrentActiveUser(): Boolean {
        return AucAccountManager.getInstance().isCurrentUser(ecid)
    }

    /**
     * Dismisses any previous rating popup so that only one is shown, then anchors the new one
     * below the view, shifted up by the medium padding.
     */
    internal fun showRatingPopupMenu(anchorView: View, position: Int, rating: AucRating?) {
        ratingListPopupWindow?.dismiss()
        ratingListPopupWindow = RatingListPopupWindow(requireContext(), position, rating).apply {
            setPopupWindowClickListener(this@AucRatingListFragment)
            isFocusable = true
            showAsDropDown(anchorView, /* xoff = */ 0, -pixelOffset(R.dimen.auc_padding_medium))
        }
    }

    /**
     * The previous abuse popup is dismissed before the author check, so a rating with no author
     * ecid still closes the old popup and opens nothing.
     */
    internal fun showAbusePopMenu(anchorView: View, rating: AucRating?) {
        abuseListPopupWindow?.dismiss()
        val ecid = rating?.author?.ecid ?: return

        abuseListPopupWindow = AbusePopupWindow(requireContext(), AbuseUiModel(ecid)).apply {
            setAbusePopupWindowClickListener(AbusePopupWindowHelp(requireActivity()).onAbusePopupWindowClicked)
            isFocusable = true
            showAsDropDown(anchorView, /* xoff = */ 0, -pixelOffset(R.dimen.auc_padding_medium))
        }
    }

    private fun showCommentFragment(model: AucRating?) {
        // The click is logged before the null checks, so it is tracked even when no dialog or
        // toast follows.
        val params = ECEventParams().apply {
            setLinkName("give_rating")
        }
        FlurryTracker.logEvent("rating_options_click", params)

        val rating = model ?: return
        val orderId = rating.tradingInfo?.orderId ?: return

        // Within the comment window the rating editor opens once the view is started; outside it,
        // an attention toast is shown instead.
        when (isAllowToComment(rating)) {
            true -> viewLifecycleOwner.lifecycleScope.launch(
                block = commentWhenStarted(
                    viewLifecycleOwner,
                    orderId,
                    listener = this@AucRatingListFragment,
                ),
            )
            else -> string(R.string.auc_rating_popup_window_comment_error).showToast(
                style = ToastStyle.Attention,
                bottomMargin = ToastBottomMargin.AboveBottomBar(),
            )
        }
    }

    private fun showReplyFragment(model: AucRating?) {
        val params = ECEventParams().apply {
            setLinkName("reply")
        }
        FlurryTracker.logEvent("rating_options_click", params)

        val rating = model ?: return

        // A null operation or a null allowToReply counts as not allowed and shows the error toast.
        when (rating.operation?.allowToReply == true) {
            true -> viewLifecycleOwner.lifecycleScope.launch(
                block = replyWhenStarted(
                    viewLifecycleOwner,
                    rating,
                    listener = this@AucRatingListFragment,
                ),
            )
            else -> string(R.string.auc_rating_popup_window_reply_error).showToast(
                style = ToastStyle.Attention,
                bottomMargin = ToastBottomMargin.AboveBottomBar(),
            )
        }
    }

    private fun toggleItemInfo(position: Int, model: AucRating?) {
        val rating = model ?: return
        val orderId = rating.tradingInfo?.orderId ?: return
        // A null hidden flag counts as shown, so the request asks to hide the details: null gives
        // oldValue false, and the request sends isHidden true.
        val oldValue = rating.isTradingDetailsHidden == true
        if (rating.operation?.allowToHideTradingDetails == true) {
            // The callback reads the item again from the adapter snapshot at position and flips
            // its flag with let, so a null flag stays null; if the position no longer holds a
            // RatingUiModel, nothing is updated.
            viewModel.modifyRating(orderId, isHidden = !oldValue) {
                pagingDataAdapter?.let { adapter ->
                    val ratingUIModel =
                        adapter.snapshot().getOrNull(position) as? RatingUiModel ?: return@modifyRating
                    val rating = ratingUIModel.rating
                    rating.isTradingDetailsHidden = rating.isTradingDetailsHidden?.let { !it }
                    adapter.notifyItemChanged(position)
                }
            }
        } else {
            // The toast names the action the user tried: the show text when the details were
            // hidden, and the hide text otherwise.
            val typeText = when (oldValue) {
                true -> string(R.string.auc_rating_popup_window_item_info_show)
                else -> string(R.string.auc_rating_popup_window_item_info_hide)
            }
            string(R.string.auc_rating_popup_window_item_info_error, typeText).showToast(
                style = ToastStyle.Attention,
                bottomMargin = ToastBottomMargin.AboveBottomBar(),
            )
        }
    }

    private fun showEmptyContentView() {
        // Offline, a refresh button view is shown instead of a no-result message.
        if (ECSuperNetworkUtils.isNetworkAvailable()) {
            AucNoResultViewBuilder(this)
                .setDrawableResId(R.drawable.auc_vt_icon_dots)
                .apply {
                    // Title precedence: any active filter wins, then the viewer's own list, then
                    // another user's list; for example, a Negative filter on your own ratings
                    // shows the filter title.
                    if (viewModel.filterType != AucRatingType.None) {
                        setTitle(R.string.auc_rating_no_result_filter)
                    } else if (isCurrentActiveUser()) {
                        setTitle(R.string.auc_rating_no_result_self)
                    } else {
                        setTitle(R.string.auc_rating_no_result_other)
                    }
                }
                .show()
        } else {
            showRefreshBtnView(false)
        }
    }

    /**
     * The getter builds a new listener on each access; both callbacks are no-ops.
     */
    private val eventListener: ScaleAnimSelectorImageView.EventListener
        get() = object : ScaleAnimSelectorImageView.EventListener {

            override fun onClick(view: View) {
                // no-op.
            }

            override fun onActivatedStateChanged(view: View, activated: Boolean) {
                // no-op.
            }
        }

    class RatingTypeFilter(
        val type: AucRatingType,
        private val name: String,
    ) : AucFilterOptionSpinnerAdapter.FilterOption {
        /**
         * Reports Int.MIN_VALUE until setCount stores a real count.
         */
        private var _count: Int = Int.MIN_VALUE

        override val count: Int
            get() = _count

        override val title: String
            get() = name

        override val dropDownTitle: String
            get() = name

        fun setCount(count: Int) {
            this._count = count
        }
    }
}

/**
 * Opens the booth of the rating's author once the owner is started.
 */
private fun openAuthorWhenStarted(
    owner: LifecycleOwner,
    fragment: AucRatingListFragment,
    authorEcid: String,
): suspend CoroutineScope.() -> Unit = {
    owner.withStarted { }
    fragment.activity?.findNavigationController()?.pushChildFragment(AucBoothFragment.newInstance(authorEcid))
}

/**
 * Opens the item page of the rated listing once the owner is started.
 */
private fun openListingWhenStarted(
    owner: LifecycleOwner,
    fragment: AucRatingListFragment,
    listingId: String,
): suspend CoroutineScope.() -> Unit = {
    owner.withStarted { }
    fragment.activity?.findNavigationController()?.pushChildFragment(AucItemPageContainerFragmentV2.newInstance(listingId))
}

/**
 * Shows the rating editor of the order once the owner is started.
 */
private fun commentWhenStarted(
    owner: LifecycleOwner,
    orderId: String,
    listener: AucRatingListFragment,
): suspend CoroutineScope.() -> Unit = {
    owner.withStarted { }
    AucRatingPostDialogFragment.newInstance(orderId).also {
        // Each dialog uses its own hashCode as the fragment tag, so repeated taps add separate
        // dialogs to the child fragment manager instead of replacing one.
        it.show(listener.childFragmentManager, it.hashCode().toString())
    }
}

/**
 * Shows the reply editor of the rating once the owner is started.
 */
private fun replyWhenStarted(
    owner: LifecycleOwner,
    rating: AucRating,
    listener: AucRatingListFragment,
): suspend CoroutineScope.() -> Unit = {
    owner.withStarted { }
    AucRatingContentReplyDialogFragment.newInstance(rating, listener.orderViewType).also {
        // Passes the fragment's orderViewType to the reply editor, and uses the same per-instance
        // tag scheme as the comment dialog.
        it.show(listener.childFragmentManager, it.hashCode().toString())
    }
}
