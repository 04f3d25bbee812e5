/*
 * Hosts either the daily deals main screen or the night-time sales screen in an inner container,
 * choosing by whether the data cache manager currently has night-time sales data. Once the view
 * exists, it observes the cache's night-time sales status and replaces the child only when the
 * shown one does not match. A toast appears when a real switch happens while the fragment is
 * visible. The action bar is hidden for the main screen and shown with a dark style for night-time
 * sales, and pending tab requests from the parent are forwarded to the child on top.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dailydeals

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentDealsRootBinding
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.main.ShpDealsMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpNightTimeSalesFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.base.R as ecmixBaseR
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

internal class ShpDealsRootFragment : ShpFragment() {

    companion object {
        fun newInstance(): ShpDealsRootFragment {
            return ShpDealsRootFragment()
        }
    }

    private var _binding: ShpFragmentDealsRootBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; checkNotNull throws outside that window.
     */
    private val binding: ShpFragmentDealsRootBinding
        get() = checkNotNull(_binding)

    /**
     * Null when the container is still empty or its child is not a ShpFragment.
     */
    private val currentTopFragment: ShpFragment?
        get() = childFragmentManager.findFragmentById(R.id.inner_container) as? ShpFragment

    /**
     * Returns false when there is no child, so the first status emission installs one.
     */
    private fun isCurrentTopFragmentSyncState(isShowNightTimeSales: Boolean): Boolean {
        if (currentTopFragment == null) return false
        return if (isShowNightTimeSales) {
            (currentTopFragment is ShpNightTimeSalesFragment)
        } else {
            (currentTopFragment is ShpDealsMainFragment)
        }
    }

    private fun switchFragment(isShowNightTimeSales: Boolean) {
        // Computed before the replace, so it compares the old child with the requested mode. For
        // example, main shown with night sales requested gives true, while a first install with no
        // child gives false and shows no toast.
        val changed = (currentTopFragment is ShpDealsMainFragment && isShowNightTimeSales) ||
                         (currentTopFragment is ShpNightTimeSalesFragment && isShowNightTimeSales.not())
        @StringRes var messageId = 0
        val topFragment = if (isShowNightTimeSales) {
            messageId = R.string.shp_night_time_sales_begin_message
            setIsShowActionBar(true)
            toolbarTitle = string(R.string.shp_night_time_sales)
            ShpNightTimeSalesFragment.newInstance()
        } else {
            messageId = R.string.shp_night_time_sales_end_message
            setIsShowActionBar(false)
            ShpDealsMainFragment.newInstance()
        }
        // commit runs asynchronously, so currentTopFragment keeps returning the old child until
        // the transaction executes.
        childFragmentManager.beginTransaction()
                .replace(R.id.inner_container, topFragment)
                .commit()
        // isVisible keeps the toast from appearing while the fragment is hidden or off screen.
        if (isVisible && changed) {
            ShpViewUtils.showFujiToast(
                    messageId, ToastStyle.FeatureCue, binding.root, ToastDuration.VeryLong)
        }
        // Reapplied after showing or hiding the action bar so its styling matches the new mode.
        adjustActionBarStyle()
    }

    override val actionbarStyle get() = ActionbarStyle.HOME_DEFAULT

    @CallSuper
    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        // The black background and light tints are applied only while night-time sales data
        // exists; otherwise the HOME_DEFAULT style set up by super stays.
        if (ShpDataCacheManager.getInstance().hasNightTimeSalesData()) {
            requireActivity().findActionBarController()?.applyChanges {
                homeAsUpIndicatorTint = color(ecmixBaseR.color.ecsuper_fuji_marshmallow)
                actionBarBackgroundDrawable = ColorDrawable(Color.BLACK)
                toolbarTitleTextColor = color(ecmixBaseR.color.ecsuper_fuji_grey_hair)
            }
        }
    }

    /**
     * Starts with the action bar hidden and with no search or options menu; switchFragment shows
     * the bar only for night-time sales.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setHasOptionsMenu(false)
        setIsShowActionBar(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentDealsRootBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so the binding does not outlive the view.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The emitted value is ignored and the cache is queried again, so any status change
        // triggers a fresh check.
        ShpDataCacheManager.getInstance().nightTimeSalesStatus.observe(viewLifecycleOwner) {
            val isShowNightTimeSales =
                ShpDataCacheManager.getInstance().hasNightTimeSalesData()
            // Skips redundant replacements, for example a repeated emission of the same state
            // while the matching child is already shown.
            if (isCurrentTopFragmentSyncState(isShowNightTimeSales).not()) {
                switchFragment(isShowNightTimeSales)
            }
        }
        // Pass the pending tab request on to the current sub fragment
        parentFragmentManager.setFragmentResultListener(
            "arg_pending_tab_request_key",
            viewLifecycleOwner
        ) { _, bundle ->
            val pendingTabPos = bundle.getInt("arg_pending_tab_position")
            // Sent again through the child's parent manager, which is this fragment's
            // childFragmentManager, under the same key and position; if no ShpFragment is on top,
            // the request is dropped.
            currentTopFragment?.setFragmentResult(
                "arg_pending_tab_request_key",
                bundleOf("arg_pending_tab_position" to pendingTabPos)
            )
        }
    }
}
