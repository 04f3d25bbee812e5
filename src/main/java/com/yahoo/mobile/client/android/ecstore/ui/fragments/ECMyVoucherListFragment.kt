/*
 * Shows one list of the user's vouchers, filtered by a VoucherStatus that newInstance stores in
 * the arguments and onViewCreated reads back. The fragment owns a MyVoucherListAdapter, which
 * loads the data and calls back through onDataReady and onRefreshCompleted; those callbacks toggle
 * the empty view, the header and the swipe spinner. A GetCityTask, started from onActivityCreated
 * only while no collection is stored, fetches a city and district collection that is handed to the
 * current adapter and kept for later ones. For UNUSED the list reloads whenever it becomes visible
 * again, and screen views and taps are sent to both trackers.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentMyvoucherListBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemHeaderMyvoucherListBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnDataReadyListener
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECVoucher
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.MyVoucherListItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.adapters.MyVoucherListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.MyVoucherViewHolder
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.libs.endless.OnRefreshCompletedListener
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

class ECMyVoucherListFragment : ECFragment(),
    OnDataReadyListener,
    GetCityTask.GetCityTaskListener,
    SwipeRefreshLayout.OnRefreshListener,
    OnRefreshCompletedListener {

    /**
     * Created in onViewCreated and dropped in onDestroyView, so it is null whenever there is no
     * view.
     */
    private var adapter: MyVoucherListAdapter? = null
    /**
     * Kept across onDestroyView so a later adapter can receive it without fetching again; while it
     * is set, getCityData starts no task.
     */
    private var cityDistrictCollection: ECCityDistrictCollection? = null
    private var getCityTask: GetCityTask? = null
    /**
     * Stays UNUSED until onViewCreated reads the real value, so anything that runs earlier, such
     * as setUserVisibleHint, sees UNUSED.
     */
    private var status: VoucherStatus = VoucherStatus.UNUSED
    /**
     * True between onStart and onStop; setUserVisibleHint logs the screen only while it is set.
     */
    private var isStarted = false

    private var _binding: StoFragmentMyvoucherListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!
    private var _headerBinding: StoItemHeaderMyvoucherListBinding? = null
    /**
     * Inflated in onViewCreated with the list as layout parent but not attached to it; it follows
     * the same null rule as binding.
     */
    private val headerBinding get() = _headerBinding!!

    /**
     * Cancels any earlier task before replacing it, so only the newest fetch is kept; the result
     * arrives in onGetCityTaskCompleted.
     */
    private fun getCityData() {
        if (cityDistrictCollection == null) {
            getCityTask?.cancel(true)
            getCityTask = GetCityTask(this)
            getCityTask?.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Picks the no-result string for the current status, so REDEEMED gives
     * sto_voucher_no_result_used; onViewCreated also uses it as the list's content description.
     */
    override val title: String get() {
        return when (status) {
            VoucherStatus.UNUSED -> getString(R.string.sto_voucher_no_result_unused)
            VoucherStatus.REDEEMED -> getString(R.string.sto_voucher_no_result_used)
            VoucherStatus.INVALID -> getString(R.string.sto_voucher_no_result_expired)
        }
    }

    /**
     * Sends nothing unless the user-visible hint is set. Each status maps to its own screen name,
     * which is logged once to YI13N and once to Flurry as page_view_classic.
     */
    override fun logScreen() {
        if (!userVisibleHint) {
            return
        }

        when (status) {
            VoucherStatus.UNUSED -> {
                val screenName: ECSuperScreenName = YI13NTracker.SCREENNAME_UNUSED_VOUCHER
                YI13NTracker.logScreen(screenName, ECScreenParams(null, null, null, null))
                FlurryTracker.logFlurryEvent("page_view_classic", ECFlurryParams().setScreenName(screenName))
            }

            VoucherStatus.REDEEMED -> {
                val screenName: ECSuperScreenName = YI13NTracker.SCREENNAME_USED_VOUCHER
                YI13NTracker.logScreen(screenName, ECScreenParams(null, null, null, null))
                FlurryTracker.logFlurryEvent("page_view_classic", ECFlurryParams().setScreenName(screenName))
            }

            VoucherStatus.INVALID -> {
                val screenName: ECSuperScreenName = YI13NTracker.SCREENNAME_EXPIRED_VOUCHER
                YI13NTracker.logScreen(screenName, ECScreenParams(null, null, null, null))
                FlurryTracker.logFlurryEvent("page_view_classic", ECFlurryParams().setScreenName(screenName))
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getCityData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentMyvoucherListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Called by the adapter after it loads. A count of 0 shows the no-result view and hides the
     * header, and any positive count, e.g. 5, does the reverse.
     */
    override fun onDataReady(count: Int) {
        if (!isValid()) {
            return
        }

        if (count == 0) {
            binding.emptyView.noResultView.visibility = View.VISIBLE
            headerBinding.myvoucherHeader.visibility = View.GONE
        } else {
            binding.emptyView.noResultView.visibility = View.GONE
            headerBinding.myvoucherHeader.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        getCityTask?.let {
            it.cancel(true)
            getCityTask = null
        }
        super.onDestroy()
    }

    /**
     * Drops the adapter and both bindings, so the next onViewCreated always builds a fresh
     * adapter.
     */
    override fun onDestroyView() {
        adapter = null
        _binding = null
        _headerBinding = null
        super.onDestroyView()
    }

    /**
     * Only when isValid() holds, it stores the collection for adapters created later and rebinds
     * the rows already shown with it.
     */
    override fun onGetCityTaskCompleted(cityDistrictCollection: ECCityDistrictCollection) {
        if (isValid()) {
            this.cityDistrictCollection = cityDistrictCollection
            adapter?.setCityDistrictCollection(cityDistrictCollection)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only the UNUSED list reloads when shown again; the spinner is turned on first and is
     * switched off by onRefreshCompleted.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && status == VoucherStatus.UNUSED) {
            if (!binding.myVoucherRefreshLayout.isRefreshing) {
                binding.myVoucherRefreshLayout.isRefreshing = true
            }
            adapter?.refreshData()
        }
    }

    /**
     * The swipe layout already shows its spinner, so only the reload is started.
     */
    override fun onRefresh() {
        adapter?.refreshData()
    }

    /**
     * Clears the spinner, whichever of swipe, onResume, onHiddenChanged or setUserVisibleHint
     * started the reload.
     */
    override fun onRefreshCompleted() {
        if (!isValid()) {
            return
        }
        binding.myVoucherRefreshLayout.isRefreshing = false
    }

    /**
     * Same reload as onHiddenChanged, but only for the visible page, so off-screen UNUSED pages do
     * not reload on resume.
     */
    override fun onResume() {
        super.onResume()
        if (status == VoucherStatus.UNUSED && userVisibleHint) {
            if (!binding.myVoucherRefreshLayout.isRefreshing) {
                binding.myVoucherRefreshLayout.isRefreshing = true
            }
            adapter?.refreshData()
        }
    }

    override fun onStart() {
        super.onStart()
        isStarted = true
    }

    override fun onStop() {
        isStarted = false
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment has no arguments. The status must be read here,
        // before title, the decoration and the adapter below, because all of them depend on it.
        status = requireArguments().getSerializable(STATUS_PRARM) as VoucherStatus

        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_novoucher)
        binding.emptyView.noResultView.visibility = View.GONE
        binding.myVoucherRefreshLayout.setOnRefreshListener(this)
        binding.myVoucherList.contentDescription = title
        binding.myVoucherList.layoutManager = LinearLayoutManager(context)
        binding.myVoucherList.itemAnimator = null
        binding.myVoucherList.setHasFixedSize(true)
        // Passes true for INVALID and REDEEMED and false for UNUSED.
        binding.myVoucherList.addItemDecoration(
            MyVoucherListItemDecoration(status == VoucherStatus.INVALID || status == VoucherStatus.REDEEMED)
        )
        _headerBinding = StoItemHeaderMyvoucherListBinding.inflate(layoutInflater, binding.myVoucherList, false)
        when (status) {
            VoucherStatus.INVALID -> binding.emptyView.noResultText.setText(R.string.sto_voucher_no_result_expired)
            VoucherStatus.REDEEMED -> binding.emptyView.noResultText.setText(R.string.sto_voucher_no_result_used)
            VoucherStatus.UNUSED -> binding.emptyView.noResultText.setText(R.string.sto_voucher_no_result_unused)
        }

        // A new adapter gets any collection already fetched. An existing adapter replays its
        // current count, so the empty view and header match its data.
        if (adapter == null) {
            adapter = MyVoucherListAdapter(status)
            cityDistrictCollection?.let { adapter?.setCityDistrictCollection(it) }
        } else {
            onDataReady(adapter!!.dataCount)
        }
        adapter?.setOnRefreshCompletedListener(this)
        adapter?.setOnClickListener(MyVoucherViewHolder::class.java, onVoucherClicked)
        adapter?.setDataReadyListener(this)
        binding.myVoucherList.adapter = adapter
    }

    /**
     * This can run before onCreateView, while _binding is still null, so the reload is skipped then.
     * Screen logging only happens once started, so logScreen is not sent for a fragment that is
     * not yet on screen.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && status == VoucherStatus.UNUSED && _binding != null) {
            if (!binding.myVoucherRefreshLayout.isRefreshing) {
                binding.myVoucherRefreshLayout.isRefreshing = true
            }
            adapter?.refreshData()
        }
        if (isStarted && isVisibleToUser) {
            logScreen()
        }
    }

    private val onVoucherClicked = object : OnClickViewHolderListener<MyVoucherViewHolder> {
        override fun onViewHolderClicked(viewHolder: MyVoucherViewHolder, viewId: Int) {
            // Ignores rapid repeat taps, which would otherwise push several detail pages.
            if (FastClickUtils.isFastClick()) {
                return
            }
            val voucher: ECVoucher? = viewHolder.getData(ECVoucher::class.java)
            // Rows with no ECVoucher attached are ignored.
            voucher ?: return

            // The logged position is one less than the adapter position, with a floor of 0:
            // position 3 logs 2, and positions 0 and 1 both log 0.
            val pos: Int = viewHolder.bindingAdapterPosition
            val param = ECEventParams(
                "vouchers",
                "voucher",
                "voucher", voucher.productId,
                voucher.product?.productName,
                if (pos > 0) pos - 1 else 0,
                0,
                null
            )
            YI13NTracker.logEvent("tap", param)
            val flurryParams = ECFlurryParams()
            flurryParams.setTargetId(voucher.productId)
            flurryParams.setTargetName(voucher.title)
            // The Flurry event name depends on the status, while the YI13N tap event above is the
            // same for all three.
            when (status) {
                VoucherStatus.UNUSED -> {
                    FlurryTracker.logFlurryEvent("unused_voucher_click", flurryParams)
                }

                VoucherStatus.REDEEMED -> {
                    FlurryTracker.logFlurryEvent("used_voucher_click", flurryParams)
                }

                VoucherStatus.INVALID -> {
                    FlurryTracker.logFlurryEvent("expired_voucher_click", flurryParams)
                }
            }
            // If no navigation controller is found, the tap is only logged.
            this@ECMyVoucherListFragment.findNavigationController()?.pushChildFragment(
                ECMyVoucherDetailFragment.newInstance(voucher),
                R.anim.sto_enter,
                R.anim.sto_exit
            )
        }
    }

    /**
     * Selects which vouchers the adapter lists and which strings, screen names and click events
     * the fragment uses.
     */
    enum class VoucherStatus {
        UNUSED, REDEEMED, INVALID
    }

    companion object {
        /**
         * The status is the only argument; onViewCreated reads it back under the same key.
         */
        fun newInstance(status: VoucherStatus): ECMyVoucherListFragment {
            val fragment = ECMyVoucherListFragment()
            val bundle = Bundle()
            bundle.putSerializable(STATUS_PRARM, status)
            fragment.arguments = bundle
            return fragment
        }

        private const val STATUS_PRARM: String = "voucherStatus"
    }
}
