/*
 * Shows a check-in points campaign picked by a data key: it fetches the campaign state, lists it
 * with recommended products in a two-column grid, and drives one check-in button. onCreateView
 * builds the list and adapter, reads the key and, when the new adapter is empty, calls
 * refreshCheckInPoints, which clears the state, shows the loading view and starts the fetch. The
 * result is stored in checkInPoints, handed to the adapter and used by updateCheckInButton. A
 * button click asks for login, opens the collect page, or sends an insert request whose accepted
 * result goes through the same adapter and button path. Recommendations are loaded separately in
 * onViewCreated. Requests are disposed on view or fragment destruction.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.CheckInPointsAdapter
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentCheckInPointsBinding
import com.yahoo.mobile.client.android.ecshopping.deputy.DealsApiParams
import com.yahoo.mobile.client.android.ecshopping.models.sas.CheckInPoints
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.YouMayLikeRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote.YouMayLikeRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ECNSMFragment
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic

/**
 * Also receives header and product clicks from the adapter through OnCheckInPointsListener.
 */
class CheckInPointsFragment : ECFragment(), CheckInPointsAdapter.OnCheckInPointsListener {

    private var _binding: ShpFragmentCheckInPointsBinding? = null
    /**
     * Throws outside the span from onCreateView to onDestroyView, so every callback that touches
     * the views must run only while the view exists or check _binding first.
     */
    private val binding get() = _binding!!

    /**
     * Read from the arguments in onCreateView; while it is null, both request methods return
     * without sending anything.
     */
    private var dataKey: String? = null
    /**
     * Latest campaign state; null hides the button container, and NOT_FOUND marks a key the server
     * did not find.
     */
    private var checkInPoints: CheckInPoints? = null

    private var checkInPointsAdapter: CheckInPointsAdapter? = null

    private var repository: YouMayLikeRepository? = null
    /**
     * Holds only the recommendation subscription: cleared in onDestroyView so it can be reused by
     * the next onViewCreated, and disposed for good in onDestroy.
     */
    private var compositeDisposable: CompositeDisposable? = null

    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(
            screenName = SCREENNAME_CHECKIN_COLLECTION,
            params = ECScreenParams()
        )

        // The promotion id falls back to an empty string while dataKey is still null.
        FirebaseTracker.logScreen(
            screenName = SCREENNAME_CHECKIN_COLLECTION,
            params = bundleOf(
                "content_group" to "checkin",
                "page_type" to "app_checkin",
                "promotion_id" to (dataKey ?: ""),
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val title = getString(R.string.shp_check_in_title)
        toolbarTitle = title
        setEnableSearchMenu(false)

        // Created only when absent, so an existing repository and disposable container are kept.
        if (repository == null) {
            repository = YouMayLikeRepository(
                remoteRepository = YouMayLikeRemoteRepository("cpYouMayLike")
            )
        }

        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Called for its side effects only; the view returned here is the inflated binding root.
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = ShpFragmentCheckInPointsBinding.inflate(inflater, container, false)
        binding.also { binding ->
            binding.ecLoadingViewLayout.loadingView.visibility = View.INVISIBLE

            checkInPointsAdapter = CheckInPointsAdapter().also {
                it.setCheckInPointsListener(this)
            }

            binding.checkInPointsList.also {
                it.adapter = checkInPointsAdapter

                // Two columns; each row's span size is looked up from the adapter's spanSizeMap by
                // view type, and falls back to 0 when the adapter is gone or the type has no
                // entry.
                val layoutManager = GridLayoutManager(it.context, 2).also { manager ->
                    manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            val viewType = checkInPointsAdapter?.getItemViewType(position) ?: 0
                            return checkInPointsAdapter?.spanSizeMap?.get(viewType) ?: 0
                        }
                    }
                    // Caching span indexes relies on each position's span size depending only on
                    // its view type.
                    manager.spanSizeLookup.isSpanIndexCacheEnabled = true
                }
                it.layoutManager = layoutManager

                // Adapter updates are declared not to change the list's own size, so RecyclerView
                // skips relayout of its parent on item changes.
                it.setHasFixedSize(true)

                val itemDecoration = CheckInItemDecoration(it.context)
                it.addItemDecoration(itemDecoration)
            }

            binding.checkInButton.getThrottle().setOnClickListener {
                doCheckIn()
            }

            // Shows the button for any state kept from an earlier view, or hides it when no state
            // is held yet.
            updateCheckInButton()

            // get args
            dataKey = requireArguments().getString(ARG_DATA_KEY)

            // if there is no adapter data, refresh check-in points
            val shouldRefreshCheckInPoints = checkInPointsAdapter?.itemCount == 0
            // A new adapter is made each time the view is built, so after a view rebuild the
            // points are fetched again whenever it reports no items.
            if (shouldRefreshCheckInPoints) {
                refreshCheckInPoints()
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a repository no recommendations are requested and the adapter keeps none.
        val repository = repository ?: return

        // Empty product lists are filtered out, so the adapter only ever receives a non-empty
        // recommendation list; the request runs on the io scheduler and delivers on the main
        // thread.
        val disposable = repository.getYouMayLikeItems(
            dealsApiParams = DealsApiParams(
                ECConstants.DealType.YOU_MAY_LIKE,
                "collection",
                0,
                RECOMMEND_PRODUCT_COUNT
            )
        )
            .filter { it.product.isNotEmpty() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { youMightLikeProducts ->
                checkInPointsAdapter?.setRecommendProducts(recommendProducts = youMightLikeProducts.product)
            }
        compositeDisposable?.add(disposable)
    }

    /**
     * Disposes both points requests and the recommendation container, so no callback runs after
     * the fragment is gone.
     */
    override fun onDestroy() {
        cancelGetCheckInPoints()
        cancelInsertCheckInPoints()
        compositeDisposable?.dispose()

        super.onDestroy()
    }

    override fun onDestroyView() {
        // Callbacks and listener paths use the adapter through ?. so they do nothing once the view
        // is gone. The points request is cancelled here and sent again when the view is rebuilt.
        checkInPointsAdapter = null
        _binding = null

        // Stops the recommendation subscription while keeping the container usable; the insert
        // request is left running and its callback checks _binding before touching the views.
        compositeDisposable?.clear()
        cancelGetCheckInPoints()

        super.onDestroyView()
    }

    /**
     * Three outcomes in order: a logged-out user is asked to log in, a ready-to-collect state
     * opens its url in a web page, and any other state sends an insert request.
     */
    private fun doCheckIn() {
        // After a successful login the points are fetched again, because the state shown before
        // login may not match the user's own.
        if (!ShpAccountManager.instance.isLogin) {
            val activity = activity ?: return
            ShpAccountManager.instance.askUserLogin(
                activity = activity,
                listener = object : ECSuperAccountStatusListener {
                    override fun onLoggedIn() {
                        // refresh to get latest check-in points
                        refreshCheckInPoints()
                    }
                })

            return
        }

        // A missing url or activity ends the click with no navigation and no request.
        if (checkInPoints?.isReadyForCollect() == true) {
            val url = checkInPoints?.url ?: return

            val fragment = ECWebPageFragment.newInstance(url = url)

            val activity = activity ?: return
            activity.findNavigationController()?.pushChildFragment(fragment)

            return
        }

        // The button is then disabled; only updateCheckInButton sets its enabled state again, from
        // the new result.
        startInsertCheckInPoints()

        // make sure that check-in button is click once at a time
        binding.checkInButton.isEnabled = false
    }

    //region ui and data management

    private fun refreshCheckInPoints() {
        // Guards against calls after the fragment is no longer usable, such as a login callback
        // arriving late.
        if (!isValid()) {
            return
        }

        // Clears the stored state, the adapter data and the button first, so old values are not
        // shown while the new request is in flight.
        checkInPoints = null
        checkInPointsAdapter?.setCheckInPoints(null)
        updateCheckInButton()
        binding.ecLoadingViewLayout.loadingView.visibility = View.VISIBLE

        startGetCheckInPoints()
    }

    private var getCheckInPointsDisposable: Disposable? = null
    /**
     * Cancels any earlier fetch first, so at most one result reaches the views.
     */
    private fun startGetCheckInPoints() {
        cancelGetCheckInPoints()

        val dataKey = dataKey ?: return

        // Results are delivered on the main thread, where the views are updated; errors are only
        // logged.
        getCheckInPointsDisposable = ECShoppingClient.instance.getCheckInPoints(dataKey)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { checkInPoints ->
                    binding.ecLoadingViewLayout.loadingView.visibility = View.INVISIBLE
                    this.checkInPoints = checkInPoints

                    // For NOT_FOUND the no-result view is shown and the adapter and button are
                    // left as refreshCheckInPoints cleared them.
                    if (CheckInPoints.NOT_FOUND == this.checkInPoints) {
                        showNoResultView(
                            true,
                            R.string.shp_error_hint_no_internet,
                            R.drawable.shp_ic_noitem
                        )

                        return@subscribe
                    }

                    checkInPointsAdapter?.setCheckInPoints(checkInPoints = this.checkInPoints)

                    updateCheckInButton()
                },
                { throwable ->
                    YCrashManager.logHandledException(throwable)
                }
            )
    }

    private fun cancelGetCheckInPoints() {
        getCheckInPointsDisposable?.dispose()
    }

    private var insertCheckInPointsDisposable: Disposable? = null
    /**
     * Cancels any earlier insert first, so repeated clicks leave a single request running.
     */
    private fun startInsertCheckInPoints() {
        cancelInsertCheckInPoints()

        val dataKey = dataKey ?: return

        insertCheckInPointsDisposable = ECShoppingClient.instance.insertCheckInPoints(dataKey)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { checkInPoints ->
                    // only update check-in status once checked in or ready for collect
                    val shouldUpdate = checkInPoints.isAlreadyCheckedIn() || checkInPoints.isReadyForCollect()

                    // Any other response is ignored and the previous state stays in place.
                    if (!shouldUpdate) {
                        return@subscribe
                    }

                    this.checkInPoints = checkInPoints

                    checkInPointsAdapter?.setCheckInPoints(checkInPoints = this.checkInPoints)
                    // The insert request outlives onDestroyView, so the views are touched only
                    // while the binding exists; the adapter is already null then.
                    if (_binding != null) updateCheckInButton()
                },
                { throwable ->
                    YCrashManager.logHandledException(throwable)

                    throwable?.let {
                        SplunkTracker.logRxError("cpCheckInButton", it)
                    }
                }
            )
    }

    private fun cancelInsertCheckInPoints() {
        insertCheckInPointsDisposable?.dispose()
    }

    /**
     * Needs the binding. The checks run in a fixed order, so the first match wins: a logged-out
     * user gets the login wording; a state that is both ready to collect and open for check-in
     * shows wording2; an open state shows wording1; an already-checked-in state disables the
     * button; anything else is shown as expired and disabled.
     */
    private fun updateCheckInButton() {
        if (checkInPoints == null) {
            binding.checkInButtonContainer.visibility = View.GONE
        } else {
            binding.checkInButtonContainer.visibility = View.VISIBLE

            val isLogin = ShpAccountManager.instance.isLogin
            if (!isLogin) {
                binding.checkInButton.isEnabled = true
                binding.checkInButton.setText(R.string.shp_check_in_on_login)
            } else if (checkInPoints?.isReadyForCollect() == true) {
                binding.checkInButton.isEnabled = true
                binding.checkInButton.text = checkInPoints?.wording2
            } else if (checkInPoints?.isOpenForCheckIn() == true) {
                binding.checkInButton.isEnabled = true
                binding.checkInButton.text = checkInPoints?.wording1
            } else if (checkInPoints?.isAlreadyCheckedIn() == true) {
                binding.checkInButton.isEnabled = false
                binding.checkInButton.text = getString(R.string.shp_action_already_checkedin)
            } else {
                // disable button and show the event as expired
                binding.checkInButton.isEnabled = false
                binding.checkInButton.text = getString(R.string.shp_checkin_event_expired)
            }
        }
    }

    //endregion ui and data management

    //region CheckInPointsAdapter.OnCheckInPointsListener

    override fun onClickHeader(url: String) {
        // The header is ignored when the fragment is not usable, when the click follows too
        // closely on another, or when the url is blank.
        if (!isValid()) {
            return
        }

        if (FastClickUtils.isFastClick()) {
            return
        }

        if (url.isBlank()) {
            return
        }

        val fragment = ECWebPageFragment.newInstance(url = url)
        activity?.findNavigationController()?.pushChildFragment(fragment)
    }

    /**
     * Product clicks need an ECShoppingActivity; from any other host they are ignored.
     */
    override fun onClickProduct(product: MNCProduct) {
        if (!isValid() || FastClickUtils.isFastClick()) {
            return
        }

        val activity = activity as? ECShoppingActivity ?: return

        // product is NSM
        val fragment: ECFragment? = if (ItemPageUtils.isNSM(product.extra?.type ?: 0)) {
            ECNSMFragment.newInstance(product.id)
        } else {
            ItemPageUtils.getNormalItemPageByProductId(product.id)
        }

        // When no item page fragment is found, the product's item url is opened as a deep link,
        // and nothing happens if that url is null too.
        if (fragment != null) {
            val navigationController = activity.findNavigationController()
            navigationController?.pushChildFragment(fragment)
        } else {
            product.itemUrl?.let { runDeepLink(it) }
        }
    }

    //endregion CheckInPointsAdapter.OnCheckInPointsListener

    private class CheckInItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        /**
         * Read from the grid once, on the first offset request, and reused for all later items.
         */
        private var spanCount = -1

        private val colSpacing: Int
        private val rowSpacing: Int
        private val edgePadding: Int

        init {
            colSpacing = context.resources.getDimensionPixelOffset(R.dimen.shp_common_margin_xs)
            rowSpacing = context.resources.getDimensionPixelOffset(R.dimen.shp_common_margin_xs)

            edgePadding = context.resources.getDimensionPixelOffset(R.dimen.shp_common_margin_s)
        }

        /**
         * Cells get an outer edge padding on the grid edges and half the column spacing on inner
         * sides. With two spans and span-1 cells, the left cell (index 0, next 1) gets left =
         * edgePadding and right = colSpacing / 2, and the right cell (index 1, next 2) gets left =
         * colSpacing / 2 and right = edgePadding, so neighbours are colSpacing apart. Full-span
         * items, and lists not laid out by a grid, get no offsets.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val layoutManager = parent.layoutManager
            if (layoutManager is GridLayoutManager) {
                // cache span count
                if (spanCount == -1) {
                    spanCount = layoutManager.spanCount
                }

                val itemPosition = parent.getChildAdapterPosition(view)

                val cellSpanSize = layoutManager.spanSizeLookup.getSpanSize(itemPosition)
                if (cellSpanSize == spanCount) {
                    // skips full-span items
                    return
                }

                // Uses the same span size lookup as the layout, so the offsets match where the
                // grid places each cell.
                val spanIndex = layoutManager.spanSizeLookup.getSpanIndex(itemPosition, spanCount)

                if (spanIndex == 0) {
                    outRect.left = edgePadding
                }

                val nextSpanIndex = spanIndex + cellSpanSize
                if (nextSpanIndex == spanCount) {
                    outRect.right = edgePadding
                }

                if (nextSpanIndex != spanCount) {
                    // +---+---+
                    // | C |   |
                    // | E | E |
                    // | L |   |
                    // | L |   |
                    // +---+---+
                    outRect.right = colSpacing / 2
                }

                if (spanIndex != 0) {
                    // +---+---+
                    // |   | C |
                    // | E | E |
                    // |   | L |
                    // |   | L |
                    // +---+---+
                    outRect.left = colSpacing / 2
                }

                // none for row spacing
                outRect.top = 0
                // fixed bottom spacing
                outRect.bottom = rowSpacing
            }
        }
    }

    companion object {
        /**
         * Number of recommended products asked for in onViewCreated.
         */
        private const val RECOMMEND_PRODUCT_COUNT = 8

        private const val ARG_DATA_KEY = "arg_data_key"

        /**
         * The check-in collection screen, as the store property's check-in points screen logs it.
         */
        private val SCREENNAME_CHECKIN_COLLECTION =
            YI13NTracker.ScreenName("collection_card", 964320878L, "collection_view_classic")

        /**
         * Create CheckInPointsFragment
         *
         * @param dataKey key used to load the check-in points
         *
         * @return CheckInPointsFragment
         */
        @JvmStatic
        fun newInstance(dataKey: String): CheckInPointsFragment {
            val fragment = CheckInPointsFragment()

            // The key is read back from these arguments in onCreateView via requireArguments.
            fragment.arguments = bundleOf(
                ARG_DATA_KEY to dataKey,
            )

            fragment.setIsShowTabBar(false)

            return fragment
        }
    }
}
