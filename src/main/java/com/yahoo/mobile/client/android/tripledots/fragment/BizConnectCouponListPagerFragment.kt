/*
 * A full-screen dialog that hosts the BizConnect coupon list as a child fragment. The host must
 * call setDiscoverDelegate before the view is created. onViewCreated passes that delegate on to
 * the child list, or dismisses the dialog when it was never set. The dialog style is set in
 * onCreate, and the window is switched to edge-to-edge when the dialog is built, so the close
 * button needs a top margin to clear the system bars.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.commit
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentBizConnectCouponListPagerBinding
import com.yahoo.mobile.client.android.tripledots.delegation.discover.TDSDiscoverDelegate
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.enableEdgeToEdge

/**
 * Full-screen dialog listing the BizConnect coupons. The list itself is a
 * [BizConnectCouponListFragment] for all categories.
 */
internal class BizConnectCouponListPagerFragment : DialogFragment(R.layout.tds_fragment_biz_connect_coupon_list_pager) {

    private val binding by viewBinding(TdsFragmentBizConnectCouponListPagerBinding::bind)

    private lateinit var discoverDelegate: TDSDiscoverDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only if it runs before the dialog is created, which is why it is
        // called in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_Dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Edge-to-edge lets the content draw under the system bars; the close button is moved
            // clear of them in onViewCreated.
            enableEdgeToEdge(this@BizConnectCouponListPagerFragment, window)
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dialog re-created by the framework has no delegate; it is closed instead of showing a
        // list whose clicks would fail.
        if (!::discoverDelegate.isInitialized) {
            dismissAllowingStateLoss()
            return
        }

        // Without this margin, edge-to-edge drawing would put the close button under the status
        // bar.
        binding.tdsClose.getEdgeToEdgeModifier().fitsSystemBarsByMargin(top = true)
        binding.tdsClose.getThrottle().setOnClickListener { dismissAllowingStateLoss() }

        // Only on first creation; after a restore the child manager already holds the list.
        if (childFragmentManager.findFragmentById(R.id.tds_coupon_list_container) == null) {
            childFragmentManager.commit {
                replace(
                    R.id.tds_coupon_list_container,
                    BizConnectCouponListFragment().apply {
                        arguments = BizConnectCouponListFragment.FragmentArgs().bundle
                        // The child gets default arguments and this dialog's delegate, and both
                        // are set before the transaction is committed.
                        setDiscoverDelegate(this@BizConnectCouponListPagerFragment.discoverDelegate)
                    }
                )
            }
        }
    }

    /**
     * Must be called before the view is created; the delegate is held only in memory and is not
     * saved with the fragment.
     */
    fun setDiscoverDelegate(delegate: TDSDiscoverDelegate) {
        this.discoverDelegate = delegate
    }
}
