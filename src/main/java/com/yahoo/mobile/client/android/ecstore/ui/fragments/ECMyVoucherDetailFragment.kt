/*
 * Shows one voucher in a two-page tabbed pager, with a redemption page and an instruction page.
 * The voucher either arrives serialized in the arguments or is fetched by order id. onCreate reads
 * the arguments, and onCreateView builds the pager, tabs and loading view. onActivityCreated then
 * either starts the fetch or attaches an adapter built from the parsed voucher. A fetched result
 * is applied only while the fragment is valid and not saving state, and only its first voucher is
 * used. Page selections are logged to two trackers.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.controller.impl.displayActionBarWithoutShadow
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel
import com.yahoo.mobile.client.android.ecstore.models.ECVoucher
import com.yahoo.mobile.client.android.ecstore.models.ECVouchers
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import kotlinx.coroutines.launch

class ECMyVoucherDetailFragment : ECFragment(), ViewPager.OnPageChangeListener, OnTaskCompletedListener<ECVouchers> {

    private var mVoucher: ECVoucher? = null

    private lateinit var mViewPager: ViewPager
    private var mAdapter: MyVoucherDetailAdapter? = null
    private var mOrderId: String? = null
    private lateinit var mLoadingView: View

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // mOrderId is only set when the arguments had no "voucher" key, so this branch and a
        // parsed voucher never both apply.
        if (!mOrderId.isNullOrEmpty()) {
            mLoadingView.visibility = View.VISIBLE
            // The empty fallback only satisfies the type, since mOrderId was just checked to be
            // non-empty.
            val orderId = mOrderId ?: ""
            // The coroutine is bound to the view lifecycle, so it is cancelled if the view is
            // destroyed before the fetch returns.
            viewLifecycleOwner.lifecycleScope.launch {
                val result = ECStoreClient.getMyVoucher(orderId)
                // A stale result is dropped without touching views, so the loading view stays
                // visible in that case.
                if (!isValid() || isSaveInstanceState()) return@launch
                mLoadingView.visibility = View.GONE
                if (result != null) {
                    val vouchers = result.vouchers
                    // A null or empty list leaves the pager with no adapter, and extra vouchers
                    // beyond the first are ignored.
                    if (vouchers?.isNotEmpty() == true) {
                        val voucher = vouchers[0]
                        mAdapter = MyVoucherDetailAdapter(childFragmentManager, voucher)
                        mViewPager.adapter = mAdapter
                        mVoucher = voucher
                    }
                }
            }
        } else {
            // An adapter kept from an earlier view is reused rather than rebuilt. With no voucher
            // and no adapter, the pager gets a null adapter and shows no pages.
            if (mAdapter == null && mVoucher != null) {
                mAdapter = MyVoucherDetailAdapter(childFragmentManager, mVoucher!!)
            }
            mViewPager.adapter = mAdapter
        }
    }

    /**
     * Reading the title also switches the action bar to its shadowless style, whenever an action
     * bar controller is found.
     */
    override val title: String
        get() {
            activity?.findActionBarController()?.let {
                it.displayActionBarWithoutShadow()
            }
            return getString(R.string.sto_voucher_detail)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // "voucher" wins over "orderId"; each factory below sets only one of the two keys.
        arguments?.let {
            if (it.containsKey("voucher")) {
                mVoucher = ECDataModel.parseArgument(it.getString("voucher"), ECVoucher::class.java)
            } else if (it.containsKey("orderId")) {
                mOrderId = it.getString("orderId")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.sto_fragment_my_voucher_detail, container, false)
        mViewPager = view.findViewById(R.id.view_pager)
        mViewPager.addOnPageChangeListener(this)
        // The loading view starts hidden and is shown only while an order id fetch runs.
        mLoadingView = ViewUtils.inflateLoadingView(view.findViewById(R.id.loading_view),
            View.GONE)

        val tabs = view.findViewById<TabLayout>(R.id.tabs)
        // Tab labels come from the adapter's getPageTitle, so they appear once an adapter is
        // attached.
        tabs.setupWithViewPager(mViewPager)
        return view
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float,
        positionOffsetPixels: Int) {
    }

    /**
     * Every selection logs a YI13N tap event. Only positions 0 and 1 also log a Flurry event,
     * named from the screen name plus the page title, for example the main screen name, "_" and
     * the redemption title.
     */
    override fun onPageSelected(position: Int) {
        val params = ECEventParams("segments", "instruction")
        YI13NTracker.logEvent("tap", params)
        if (position == 0) {
            val flurryParams = ECFlurryParams().setLinkName(YI13NTracker.SCREENNAME_VOUCHER_MAIN.name + "_" + mAdapter?.getPageTitle(position))
            FlurryTracker.logFlurryEvent("common_segment_click", flurryParams)
        } else if (position == 1) {
            val flurryParams = ECFlurryParams().setLinkName(YI13NTracker.SCREENNAME_VOUCHER_INSTRUCTION.name + "_" + mAdapter?.getPageTitle(position))
            FlurryTracker.logFlurryEvent("common_segment_click", flurryParams)
        }
    }

    /**
     * Applies a voucher list the same way as the coroutine in onActivityCreated: it checks the
     * fragment state, hides the loading view and shows the first voucher.
     */
    override fun onTaskCompleted(result: ECVouchers?) {
        if (!isValid() || isSaveInstanceState()) return
        mLoadingView.visibility = View.GONE
        if (result?.vouchers?.isNotEmpty() == true) {
            val voucher = result.vouchers!![0]
            mAdapter = MyVoucherDetailAdapter(childFragmentManager, voucher)
            mVoucher = voucher
            mViewPager.adapter = mAdapter
        }
    }

    /**
     * Each page fragment is built from the one voucher held here, and the child fragment manager
     * keeps the pages scoped to this fragment.
     */
    private class MyVoucherDetailAdapter(fm: FragmentManager, private val mVoucher: ECVoucher)
        : FragmentStatePagerAdapter(fm) {

        /**
         * Position 0 gives the redemption page; every other position gives the instruction page.
         */
        override fun getItem(position: Int): Fragment {
            position.apply {
                if (this == 0) {
                    return MyVoucherRedemptionFragment.newInstance(mVoucher)
                }
                return ECMyVoucherInstructionFragment.newInstance(mVoucher)
            }
        }

        /**
         * Fixed at two pages, matching the two titles below.
         */
        override fun getCount(): Int {
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence? {
            position.apply {
                when (this) {
                    0 -> return ECStoreApplication.context.getString(R.string.sto_voucher_redemption)
                    1 -> return ECStoreApplication.context.getString(R.string.sto_voucher_instruction)
                    else -> return null
                }
            }
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(voucher: ECVoucher?): ECMyVoucherDetailFragment {
            val fragment = ECMyVoucherDetailFragment()
            val args = Bundle(1)
            // A null voucher is stored as an empty ECVoucher's string, so onCreate still finds the
            // "voucher" key and passes that string to ECDataModel.parseArgument.
            args.putString("voucher", if (voucher == null) ECVoucher().toString() else voucher.toString())
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(orderId: String): ECMyVoucherDetailFragment {
            val fragment = ECMyVoucherDetailFragment()
            val args = Bundle(1)
            // Storing only the order id makes onActivityCreated fetch the voucher.
            args.putString("orderId", orderId)
            fragment.arguments = args
            return fragment
        }
    }

}
