/*
 * Shows the user's coupons as a full-screen dialog with a tab strip over a ViewPager2, styled with
 * the TDS theme and drawn edge to edge. A caller must hand in a discover delegate through
 * setDiscoverDelegate before the view is created. onViewCreated passes that delegate to the pager
 * adapter, links tabs to pages, and asks the view model to load coupons. On API levels up to M,
 * status bar colouring replaces the edge-to-edge window setup done in onCreateDialog.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.MyCouponPagerAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentMyCouponPagerBinding
import com.yahoo.mobile.client.android.tripledots.delegation.discover.TDSDiscoverDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.MyCouponViewModel
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.ThemeUtils
import com.yahoo.mobile.client.android.tripledots.utils.applyStatusBarColor
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext

internal class MyCouponPagerFragment : DialogFragment(R.layout.tds_fragment_my_coupon_pager) {

    private val binding by viewBinding(TdsFragmentMyCouponPagerBinding::bind)
    private val viewModel by viewModels<MyCouponViewModel>()

    /**
     * Not saved in the instance state, so it is unset whenever the system restores the fragment on
     * its own.
     */
    private lateinit var discoverDelegate: TDSDiscoverDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NO_TITLE,
            R.style.Widget_TripleDots_Dialog_AdjustResize
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // This check and the one in onViewCreated are exact complements, so each API level
            // takes exactly one of the two status bar setups.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                window?.enableEdgeToEdge()
                // Determine how to draw the status bar and navigation bar icon and text
                val isLightTheme = !ThemeUtils.isDarkTheme(getThemedContext())
                window?.setAppearanceLightStatusBars(isLightTheme)
                window?.setAppearanceLightNavigationBars(isLightTheme)
            }
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Cloning the inflater makes every view in this dialog inflate against the TDS-styled
        // context rather than the host's theme.
        return inflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::discoverDelegate.isInitialized) {
            // Recreated by the system without a delegate, so there is nothing to show.
            dismissAllowingStateLoss()
            return
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // Apply status bar color to the dialog
            applyStatusBarColor()
        }
        with(binding) {
            // Padding is applied on top and sides only, so the pager content can still run under
            // the bottom navigation bar.
            tdsViewpagerMyCoupon.getEdgeToEdgeModifier()
                .fitsSystemBarsByPadding(
                    top = true, left = true, right = true
                )
            tdsIvMyCouponBackButton.getEdgeToEdgeModifier()
                .fitsSystemBarsByMargin(true)
            // Adjust header guideline.
            adjustHeaderGuideline()
            tdsIvMyCouponBackButton.getThrottle().setOnClickListener {
                dismissAllowingStateLoss()
            }

            // Pages live in childFragmentManager and follow the view lifecycle, so they are torn
            // down with this dialog's view rather than the fragment.
            val pagerAdapter = MyCouponPagerAdapter(viewLifecycleOwner.lifecycle, childFragmentManager, discoverDelegate)
            tdsViewpagerMyCoupon.adapter = pagerAdapter
            // The adapter must be set before attach, because TabLayoutMediator throws if the
            // ViewPager2 has no adapter at that point.
            TabLayoutMediator(tdsTabLayoutMyCoupon, tdsViewpagerMyCoupon) { tab, position ->
                tab.text = pagerAdapter.getPagerTitle(position)
            }.attach()

            // Runs on every view creation, so coupons are fetched again each time the dialog's
            // view is rebuilt.
            viewModel.fetchUserCoupons()
        }
    }

    private fun adjustHeaderGuideline() {
        val tdsGlMyCouponHeader = binding.tdsGlMyCouponHeader
        // Captured once, outside the listener, so each insets pass adds to the layout value rather
        // than to an earlier result. For example, guideBegin 56 with a top inset of 24 gives 80 on
        // every pass, never 104.
        val originValue = (tdsGlMyCouponHeader.layoutParams as ConstraintLayout.LayoutParams).guideBegin
        ViewCompat.setOnApplyWindowInsetsListener(
            tdsGlMyCouponHeader,
            object : OnApplyWindowInsetsListener {
                override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
                    // Takes the top of all system bars, not only the status bar, so any system bar
                    // at the top also pushes the header down.
                    val statusBarInsetTop = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
                    val guidelineLayoutParams = tdsGlMyCouponHeader.layoutParams as ConstraintLayout.LayoutParams
                    guidelineLayoutParams.guideBegin = originValue + statusBarInsetTop
                    tdsGlMyCouponHeader.layoutParams = guidelineLayoutParams
                    // Insets are returned unconsumed so that later listeners in the hierarchy
                    // still receive them.
                    return insets
                }
            }
        )
    }

    /**
     * Must be called before the view is created, because onViewCreated reads the lateinit delegate
     * to build the pager adapter and dismisses the dialog otherwise.
     */
    fun setDiscoverDelegate(delegate: TDSDiscoverDelegate) {
        // Calling this again after the view exists changes only the field. The adapter already
        // built keeps the delegate it was given.
        this.discoverDelegate = delegate
    }
}
