/*
 * Shows one user's ratings as a paged list with a filter spinner, and lets the viewer act on a
 * single rating through a popup menu. The spinner passes the chosen filter type to the view model,
 * and the view model's filter-changed event makes the paging adapter refresh. The view model's
 * page flow feeds the adapter, and a load-state listener switches between the list and an empty
 * view. Tapping a row stores that row's rating and opens the popup, whose button callback then
 * toggles the row's purchase info, opens a reply dialog or opens a comment dialog. Arguments must
 * be read in onCreate before the view model is first touched, because its factory reads them.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.annotation.IntDef
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucFilterOptionSpinnerAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.RatingListPagingDataAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentRatingListV2Binding
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.listener.DeferredRefresh
import com.yahoo.mobile.client.android.ecauction.models.AucRating
import com.yahoo.mobile.client.android.ecauction.models.ECRatings
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.AucMask
import com.yahoo.mobile.client.android.ecauction.ui.FilterOptionSpinner
import com.yahoo.mobile.client.android.ecauction.ui.RatingItemViewHolder
import com.yahoo.mobile.client.android.ecauction.ui.RatingListPopupWindow
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.ecauction.viewmodel.RatingListFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.RatingListFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.auction.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import kotlin.annotation.AnnotationRetention
import kotlin.properties.Delegates

/**
 * Serves as the popup's click listener and offers a deferred refresh that the view model carries
 * out.
 */
class RatingListFragment : ECBaseFragment(),
    RatingListPopupWindow.PopupWindowClickListener, DeferredRefresh {

    companion object {
        /**
         * newInstance stores its position parameter under this key, and onCreate reads it back as
         * userMode.
         */
        private const val ARG_USER_MODE = "arg_position"
        private const val ARG_VIEW_TYPE = "arg_view_type"
        private const val ARG_ECID = "arg_ecid"

        // 好評
        const val POSITIVE = 3
        // 中立
        const val NEUTRAL = 2
        // 差評
        const val NEGATIVE = 1
        // 全部評價
        const val ALL = 0

        /**
         * Packs the three inputs into the arguments bundle so they are restored with the fragment;
         * orderViewType goes in as a Serializable and is cast back in onCreate.
         */
        @JvmStatic
        fun newInstance(
            position: Int,
            orderViewType: ECConstants.OrderViewType,
            ecid: String
        ): RatingListFragment {
            return RatingListFragment().apply {
                arguments = bundleOf(
                    ARG_USER_MODE to position,
                    ARG_VIEW_TYPE to orderViewType,
                    ARG_ECID to ecid
                )
            }
        }
    }

    override fun getTitle(): String = ""

    override fun adjustActionbarStyle() {}

    override fun onHiddenChanged(hidden: Boolean) {}

    /**
     * Limits filter types to the four constants above; with source retention only lint checks it.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(value = [ALL, POSITIVE, NEUTRAL, NEGATIVE])
    annotation class FilterType

    /**
     * Spinner entry pairing a filter type with its label; the same label serves as both the closed
     * and the dropped-down title.
     */
    class Filter(
        @FilterType val type: Int,
        private val name: String
    ) : AucFilterOptionSpinnerAdapter.FilterOption {
        override var count: Int = Integer.MIN_VALUE
        override val title: String
            get() = name
        override val dropDownTitle: String
            get() = name
    }

    /**
     * Each constant carries the action name passed to modifyRating; toggleItemInfo picks SHOW for
     * a hidden rating and HIDE otherwise.
     */
    enum class ModifyAction(val value: String) {
        SHOW("unhidePurchaseInfo"),
        HIDE("hidePurchaseInfo");
    }

    /**
     * Delegates.notNull throws if this is read before onCreate assigns it, as do the lateinit ecid
     * and orderViewType below.
     */
    private var userMode: Int by Delegates.notNull()
    private lateinit var ecid: String
    private lateinit var orderViewType: ECConstants.OrderViewType

    private var _binding: AucFragmentRatingListV2Binding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Created in onViewCreated and dropped in onDestroyView, so callbacks reach it through safe
     * calls.
     */
    internal var pagingDataAdapter: RatingListPagingDataAdapter? = null

    /**
     * The rating whose row opened the current popup; onPopupWindowClicked acts on this value
     * rather than on the rating the popup reports.
     */
    private var popupRating: ECRatings? = null

    private var filterOptionSpinnerAdapter: AucFilterOptionSpinnerAdapter? = null

    private var filterOptionSpinner: FilterOptionSpinner? = null
    private var aucMask: AucMask? = null

    /**
     * The list order is the spinner order: position 0 is ALL, 1 POSITIVE, 2 NEUTRAL, 3 NEGATIVE,
     * which the tracking labels in onItemSelected also assume.
     */
    private val ratingFilters = listOf(
        Filter(type = ALL, name = string(R.string.auc_rating_filter_option_all)),
        Filter(type = POSITIVE, name = string(R.string.auc_rating_filter_option_positive)),
        Filter(type = NEUTRAL, name = string(R.string.auc_rating_filter_option_neutral)),
        Filter(type = NEGATIVE, name = string(R.string.auc_rating_filter_option_negative))
    )

    private var ratingListPopupWindow: RatingListPopupWindow? = null

    /**
     * Created lazily on first access, so the factory sees the userMode, ecid and orderViewType set
     * in onCreate; reading it earlier fails on the unset properties.
     */
    internal val viewModel by viewModels<RatingListFragmentViewModel> {
        RatingListFragmentViewModelFactory(ecid, userMode, orderViewType)
    }

    /**
     * The list counts as empty only when loading toward the start has ended and the adapter holds
     * no items; once the adapter is gone the count check fails and the list branch runs.
     */
    private val loadStateListener: (CombinedLoadStates.() -> Unit) = {
        if (prepend.endOfPaginationReached && pagingDataAdapter?.itemCount == 0) {
            binding.recyclerView.isVisible = false
            showEmptyContentView()
        } else {
            hideNoResultView()
            binding.recyclerView.isVisible = true
        }
    }

    /**
     * A new filter type reloads the list from the start, and the page flow then delivers data for
     * that filter.
     */
    private val filterTypeChangedObserver = Observer<Event<Int>> {
        it.contentIfNotHandled?.let {
            pagingDataAdapter?.refresh()
        }
    }

    /**
     * Forwards the total only when the parent is a RatingMainFragment; otherwise the count is
     * dropped.
     */
    private val totalRatingObserver = Observer<Event<Int>> {
        it.contentIfNotHandled?.let { totalRating ->
            (parentFragment as? RatingMainFragment)?.updateRatingCount(
                orderViewType,
                totalRating
            )
        }
    }

    /**
     * API failures are handled through their error list, and any other throwable as a whole, both
     * tagged with the view model name.
     */
    private val errorObserver = Observer<Event<Throwable>> { event ->
        event.contentIfNotHandled?.let {
            if (it is ApiRequestException) {
                ErrorHandleUtils.errorHandling(it.errors, activity, "RatingListFragmentViewModel")
            } else {
                ErrorHandleUtils.errorHandling(it, activity, "RatingListFragmentViewModel")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireArguments().run {
            // A missing user mode falls back to -1.
            userMode = getInt(ARG_USER_MODE, -1)
            // The cast throws if the view type argument is absent, so the fragment depends on
            // arguments built as in newInstance.
            orderViewType = getSerializable(ARG_VIEW_TYPE) as ECConstants.OrderViewType
            ecid = getString(ARG_ECID, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentRatingListV2Binding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        filterOptionSpinner = binding.spinnerRatingListFilter
        aucMask = binding.vRatingListSpinnerMask

        initSpinnerOptions()

        // The adapter is told whether the shown ratings belong to the signed-in account, and it
        // gets a fresh event listener from the getter below.
        pagingDataAdapter = RatingListPagingDataAdapter(isCurrentActiveUser(), eventListener).apply {
            addLoadStateListener(loadStateListener)
        }

        with(binding.recyclerView) {
            // Wraps the adapter with a footer whose retry button retries the failed page load.
            adapter = pagingDataAdapter?.withLoadStateFooter(
                AucLoadStateAdapter {
                    pagingDataAdapter?.retry()
                }
            )
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                LinearItemDecoration(
                    R.dimen.auc_divider_width, 1, false
                )
            )
        }

        // Observers are bound to the view lifecycle, so they stop with the view and are registered
        // again for each new view.
        viewModel.filterTypeChangedEvent.observe(viewLifecycleOwner, filterTypeChangedObserver)
        viewModel.totalRatingEvent.observe(viewLifecycleOwner, totalRatingObserver)
        viewModel.errorEvent.observe(viewLifecycleOwner, errorObserver)

        // collectLatest cancels a pending submitData when a newer PagingData arrives; the
        // coroutine ends with the view lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pageFlow.collectLatest {
                pagingDataAdapter?.submitData(it)
            }
        }
    }

    private fun initSpinnerOptions() {
        filterOptionSpinnerAdapter = AucFilterOptionSpinnerAdapter(ratingFilters).also {
            binding.spinnerRatingListFilter.adapter = it
        }
        // Shows the mask behind the spinner while its dropdown is open and hides it when the
        // dropdown closes.
        filterOptionSpinner!!.setSpinnerEventListener(object :
            FilterOptionSpinner.SpinnerEventListener {
            override fun onSpinnerOpened() {
                aucMask!!.visibility = View.VISIBLE
            }

            override fun onSpinnerClosed() {
                aucMask!!.visibility = View.GONE
            }
        })

        filterOptionSpinner!!.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Passes the chosen type to the view model; the list itself reloads when
                    // filterTypeChangedEvent fires.
                    viewModel.filterType = ratingFilters[position].type
                    // The tracking label follows the same position order as ratingFilters; any
                    // position other than 1 to 3 is logged with the all-ratings label.
                    FlurryTracker.logEvent(
                        "rating_filter_click",
                        ECEventParams()
                            .setCurrentScreenName()
                            .setLinkName(
                                when (position) {
                                    1 -> {
                                        "正評"
                                    }
                                    2 -> {
                                        "普評"
                                    }
                                    3 -> {
                                        "負評"
                                    }
                                    else -> {
                                        "全部"
                                    }
                                }
                            )
                    )
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    /**
     * Listeners are detached and the popup is dismissed before the binding is cleared, so no
     * callback runs against a destroyed view; the load-state listener is removed for the same
     * reason, since it reads binding.
     */
    override fun onDestroyView() {
        filterOptionSpinner?.let {
            it.setSpinnerEventListener(null)
            it.onItemSelectedListener = null
            filterOptionSpinner = null
        }
        ratingListPopupWindow?.let {
            it.setPopupWindowClickListener(null)
            it.dismiss()
            ratingListPopupWindow = null
        }
        pagingDataAdapter?.removeLoadStateListener(loadStateListener)
        pagingDataAdapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * The spinner adapter reference outlives the view and is released only when the fragment
     * itself is destroyed.
     */
    override fun onDestroy() {
        filterOptionSpinnerAdapter = null
        super.onDestroy()
    }

    /**
     * A getter, so each read builds a new listener object; onViewCreated reads it once per view.
     */
    private val eventListener: RatingItemViewHolder.EventListener
        get() = object : RatingItemViewHolder.EventListener {
            override fun onClick(target: View) {
                target.let {
                    // Deferred until the view lifecycle is at least started, so the popup is not
                    // shown over a stopped screen.
                    viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                        // Rows carry their adapter position and rating as view tags; a row without
                        // a position tag is ignored, while a missing rating still opens the popup
                        // with null data.
                        val position =
                            it.getTag(R.id.auc_rating_item_adapter_position) as? Int ?: return@launchWhenStarted
                        val data = it.getTag(R.id.auc_rating_item_data) as? ECRatings
                        showPopupMenu(it, position, data)
                    }
                }
            }

            override fun onImageClicked(listingId: String) {
                // Opens the listing page through the activity's navigation controller; nothing
                // happens when the fragment has no activity or there is no controller.
                viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                    activity?.findNavigationController()?.let { controller ->
                        val fragment = ProductItemContainerFragment.newInstance(listingId)
                        controller.pushChildFragment(fragment)
                    }
                }
            }

            // Clears the row's activated state whatever value is reported, so rows never stay
            // highlighted.
            override fun onActivatedStateChanged(view: View, isActivated: Boolean) {
                view.let {
                    it.isActivated = false
                }
            }
        }

    override fun onPopupWindowClicked(buttonId: Int, position: Int, rating: AucRating?) {
        // The menu reports the current rating; the actions work on the row it was opened for.
        val data = popupRating
        // Button ids other than these three are ignored.
        when (buttonId) {
            R.id.btn_item_info_toggle -> {
                toggleItemInfo(position, data)
            }
            R.id.btn_reply -> {
                showReplyFragment(data)
            }
            R.id.btn_comment -> {
                showCommentFragment(data)
            }
        }
    }

    /**
     * With no network the refresh button view is shown instead of a no-result message; otherwise
     * the title depends on whether a filter narrows the list and, when unfiltered, on whether the
     * list is the signed-in user's own.
     */
    private fun showEmptyContentView() {
        if (NetworkUtils.isNetworkAvailable) {
            ECBaseFragment.NoResultViewBuilder(this)
                .setDrawableResId(R.drawable.auc_vt_icon_dots).apply {
                    if (viewModel.filterType != ALL) {
                        setTitle(R.string.auc_rating_no_result_filter)
                    } else {
                        setTitle(
                            if (isCurrentActiveUser()) R.string.auc_rating_no_result_self
                            else R.string.auc_rating_no_result_other
                        )
                    }
                }
                .show()
        } else {
            showRefreshBtnView(true)
        }
    }

    /**
     * Compares the fragment's ecid with the signed-in account's ecid.
     */
    private fun isCurrentActiveUser(): Boolean {
        return ecid == ECAccountManager.getInstance().ecid
    }

    /**
     * Check if target can be commented / replied to, if reached timeout, return false
     *
     * @param ratings the rating to be commented
     * @return if the target can be commented / replied
     */
    private fun isOpenForReply(ratings: ECRatings): Boolean {
        // The first comment's createTime is read as seconds and scaled to milliseconds, and the
        // window is 50 days, or 4,320,000,000 ms. For example, a comment made 10 days ago is
        // 864,000,000 ms old, so it is still open; null or empty comments give false.
        return ratings.comments?.firstOrNull()?.let {
            System.currentTimeMillis() - 1000L * (it.createTime) < TimeUnit.DAYS.toMillis(50L)
        } ?: false
    }

    private fun showPopupMenu(anchorView: View, position: Int, data: ECRatings?) {
        // Dismisses any open popup first, so at most one is shown.
        ratingListPopupWindow?.dismiss()
        popupRating = data
        // The popup gets the view model's source rating for this row, or null when the row has no
        // rating data.
        ratingListPopupWindow = RatingListPopupWindow(requireContext(), position, data?.let { viewModel.sourceRatingOf(it) }).also {
            it.setPopupWindowClickListener(this@RatingListFragment)
            it.isFocusable = true
            // The negative vertical offset lifts the popup by the medium padding, so it overlaps
            // the anchor row's bottom edge.
            it.showAsDropDown(anchorView, 0, -pixelOffset(R.dimen.auc_padding_medium))
        }
    }

    /**
     * Display the comment fragment
     *
     * @param data The specific rating item to be commented
     */
    private fun showCommentFragment(data: ECRatings?) {
        // Logged before the checks, so the tap is recorded even when no dialog opens.
        FlurryTracker.logEvent(
            "rating_options_click",
            ECEventParams().setLinkName("give_rating")
        )
        data?.let {
            // A rating that is too old or has no comments gets an error toast instead of a dialog;
            // a null rating does nothing beyond the logged event.
            if (isOpenForReply(it)) {
                viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                    ECRatingPostDialogFragment
                        .newInstance(it.orderId, orderViewType)
                        .show(childFragmentManager, "ECRatingPostDialogFragment")
                }
            } else {
                ToastUtils.showToast(R.string.auc_rating_popup_window_comment_error)
            }
        }
    }

    /**
     * Display the reply fragment
     *
     * @param data The specific rating item to be replied
     */
    private fun showReplyFragment(data: ECRatings?) {
        FlurryTracker.logEvent(
            "rating_options_click",
            ECEventParams().setLinkName("reply")
        )
        data?.let {
            // Uses the same 50-day check as commenting, but opens the detail dialog with the whole
            // rating and the fragment's ecid.
            if (isOpenForReply(it)) {
                viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                    ECRatingDetailDialogFragment.newInstance(it, orderViewType, ecid)
                        .show(childFragmentManager, "ECRatingDetailDialogFragment")
                }
            } else {
                ToastUtils.showToast(R.string.auc_rating_popup_window_reply_error)
            }
        }
    }

    /**
     * Modify the visibility of the target Rating
     *
     * @param position   position of the target Rating
     * @param data       the target Rating
     */
    private fun toggleItemInfo(position: Int, data: ECRatings?) {
        data?.let {

            // Returns without a request when the seller id or the order id is missing.
            val targetECId = it.seller?.id ?: return

            val userMode = it.userMode
            val orderId = it.orderId ?: return
            val modifyAction = if (data.isHidden) ModifyAction.SHOW else ModifyAction.HIDE

            // The callback flips isHidden on the adapter snapshot's item at the popup's position,
            // not on the popup's stored rating, and mirrors it onto the view model's source
            // rating; then only that row is redrawn. A position outside the snapshot or a
            // placeholder leaves the list unchanged.
            viewModel.modifyRating(targetECId, userMode.toString(), orderId, modifyAction) {
                pagingDataAdapter?.let { adapter ->
                    adapter.snapshot().getOrNull(position)?.let { item ->
                        item.rating.isHidden = !item.rating.isHidden
                        viewModel.sourceRatingOf(item.rating)?.isTradingDetailsHidden = item.rating.isHidden
                        adapter.notifyItemChanged(position)
                    }
                }
            }
        }
    }

    /**
     * Returns the view model's deferred result unchanged.
     */
    override fun onRefreshAsync(): Deferred<Boolean> {
        return viewModel.onRefreshAsync()
    }
}
