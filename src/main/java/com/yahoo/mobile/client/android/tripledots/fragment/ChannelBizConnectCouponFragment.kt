/*
 * Shows a dialog that lists coupons for one channel, named by the alias argument, and passes a
 * tapped coupon's URL to a delegate. The dialog window is set to edge-to-edge and the layout
 * inflater gets TDS styling before any view exists. onViewCreated then reads the alias, builds the
 * view model, wires the RecyclerView and its paging trigger, observes the coupon list and starts
 * the first fetch, in that order. Callers set the delegate through setDelegate; a tap while it is
 * null does nothing.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoClearedNullable
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.ChannelBizConnectCouponAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentBizConnectCouponBinding
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelActionDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelBizConnectCouponViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.ChannelBizConnectCouponViewModelFactory
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectCouponListItemViewHolder
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.model.gql.getUrl
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.ThemeUtils
import com.yahoo.mobile.client.android.tripledots.utils.adjustHeaderGuideline
import com.yahoo.mobile.client.android.tripledots.utils.themedContext

/**
 * Dialog fragment for displaying BizConnect coupons.
 */
class ChannelBizConnectCouponFragment : DialogFragment(R.layout.tds_fragment_biz_connect_coupon) {

    companion object {
        const val TAG = "BizConnectCouponFragment"
    }

    // Required arguments
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        /**
         * Required: onViewCreated passes it to requireNotNull, so a missing alias throws
         * IllegalArgumentException there.
         */
        var alias by StringArg()
    }

    private val binding by viewBinding(TdsFragmentBizConnectCouponBinding::bind)

    /**
     * Assigned in onViewCreated before the RecyclerView's scroll listener is added, so the paging
     * callback never sees it uninitialized.
     */
    private lateinit var viewModel: ChannelBizConnectCouponViewModel

    /**
     * Lazy and held by the fragment, not the view, so the same adapter and its submitted list are
     * reused if the view is recreated.
     */
    private val adapter: ChannelBizConnectCouponAdapter by lazy { ChannelBizConnectCouponAdapter() }

    // Delegate to handle coupon clicks (cleared automatically)
    private var channelActionDelegate by autoClearedNullable<TDSChannelActionDelegate>()

    fun setDelegate(delegate: TDSChannelActionDelegate) {
        this.channelActionDelegate = delegate
    }

    /**
     * Reads the bound data from the clicked holder; if that data is not a BizConnectCoupon the
     * click is dropped, and with no delegate the URL is not forwarded.
     */
    private val onCouponClicked = OnViewHolderClickListener { event ->
        val coupon = event.holder.getConfiguration().data as? BizConnectCoupon ?: return@OnViewHolderClickListener
        channelActionDelegate?.onUrlClicked(coupon.getUrl())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE drops the dialog's title area; the style resource supplies the dialog's
        // window theme.
        setStyle(
            STYLE_NO_TITLE,
            R.style.Widget_TripleDots_Dialog_AdjustResize
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs only on API levels above M (23), so on M and below the window keeps its default
        // system-bar handling.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Enable edge-to-edge
            dialog.window?.let { window ->
                window.enableEdgeToEdge()
            }

            // Adjust default status bar appearance to match theme
            dialog.window?.let { window ->
                window.setAppearanceLightStatusBars(
                    !ThemeUtils.isDarkTheme(themedContext),
                )
            }
        }
        return dialog
    }

    /**
     * Clones the inflater into a TDS-styled context, so every view inflated for this fragment
     * resolves TDS theme attributes.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Setup TDS styling
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup arguments
        val args = FragmentArgs(requireArguments())
        val channelId = requireNotNull(args.alias)

        // Setup view
        binding.apply {
            // The back button is offset by margin while the list uses padding, so list items can
            // still scroll beneath the system bars while resting clear of them.
            tdsIvBizConnectCouponBackButton.getEdgeToEdgeModifier().fitsSystemBarsByMargin(true)
            tdsRvBizConnectCouponList.getEdgeToEdgeModifier().fitsSystemBarsByPadding(top = true, bottom = true)
            adjustHeaderGuideline(tdsGlBizConnectCouponHeader)
        }

        // Setup view model
        val viewModelFactory = ChannelBizConnectCouponViewModelFactory(
            channelId,
        )
        // Scoped to this fragment, so a recreated view gets the existing view model and the
        // factory is used only on first creation.
        viewModel = ViewModelProvider(this, viewModelFactory)[ChannelBizConnectCouponViewModel::class.java]

        // Setup RecyclerView
        binding.tdsRvBizConnectCouponList.apply {
            val linearLayoutManager = LinearLayoutManager(this@ChannelBizConnectCouponFragment.context)
            layoutManager = linearLayoutManager
            adapter = this@ChannelBizConnectCouponFragment.adapter
            // spaceDimen sets the gap size between items.
            addItemDecoration(
                LinearItemDecoration(
                    context = this@ChannelBizConnectCouponFragment.context,
                    spaceDimen = R.dimen.tds_common_space_20,
                    spaceMode = 7,
                    orientation = RecyclerView.VERTICAL,
                )
            )
            // Add scroll listener for pagination
            addOnScrollListener(
                PreloadTrigger(
                    layoutManager = linearLayoutManager,
                    adapter = this@ChannelBizConnectCouponFragment.adapter,
                ) {
                    // Called when the PreloadTrigger decides the scroll has neared the end of the
                    // adapter's items, asking the view model for the next page.
                    viewModel.loadMoreData()
                }
            )
        }

        // Setup back button
        binding.tdsIvBizConnectCouponBackButton.getThrottle().setOnClickListener {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
            // fragment's state has been saved.
            dismissAllowingStateLoss()
        }

        // Setup adapter event handlers
        adapter.eventHub {
            // Only clicks raised by BizConnectCouponListItemViewHolder rows reach onCouponClicked.
            setOnClickListener(BizConnectCouponListItemViewHolder::class.java, onCouponClicked)
        }

        // Observe coupons
        viewModel.coupons.observe(viewLifecycleOwner) { coupons ->
            adapter.submitList(coupons)
        }

        // Fetch coupons
        viewModel.fetchBizConnectCoupons()
    }
}
