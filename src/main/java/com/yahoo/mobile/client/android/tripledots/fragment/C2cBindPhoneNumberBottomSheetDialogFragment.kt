/*
 * Shows a bottom sheet that lists phone numbers for the user to pick from, with a header row above
 * the list and a footer row below it. onViewCreated reads the default number from the arguments
 * and builds the view model. It then wires the close and done buttons and the list clicks,
 * observes the view model's LiveData, and starts the first fetch. Tapping an option sends it to
 * updateSelected, and Done calls updatePhoneNumber. A non-null update result is published under
 * REQUEST_KEY, the contact-permission sheet is opened, and this sheet dismisses itself.
 * setC2cProfileDelegate must be called before the footer add button is tapped or a result arrives.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.C2cBindPhoneNumberFooterAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.C2cBindPhoneNumberHeaderAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.C2cBindPhoneNumberListAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cBindPhoneNumberBinding
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cBindPhoneNumberViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cBindPhoneNumberViewModelProvider
import com.yahoo.mobile.client.android.tripledots.holder.C2cBindPhoneNumberFooterViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.C2cBindPhoneNumberViewHolder
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cBindPhoneNumberOption
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.ViewUtils
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult

/**
 * The layout id passed to the base constructor is what the base class inflates, and the binding
 * delegate below binds to that view.
 */
class C2cBindPhoneNumberBottomSheetDialogFragment : BottomSheetDialogFragment(R.layout.tds_fragment_c2c_bind_phone_number) {

    companion object {
        const val TAG = "C2cBindPhoneNumberBottomSheetDialogFragment"
        /**
         * Listeners must register for this key to receive the result bundle that
         * FragmentResultArgs builds.
         */
        const val REQUEST_KEY = "C2cBindPhoneNumberBottomSheetDialogFragment"
        /**
         * Used both as the sheet's expandedOffset and as the amount taken off the content height,
         * so the content fills the space below the gap. For example, at density 2 this is 200 px,
         * so on a 1600 px screen the content is 1400 px tall.
         */
        private const val EXPANDED_OFFSET_DP = 100
    }

    /**
     * Only valid while the fragment's view exists, so it is read only from onViewCreated and from
     * listeners attached there.
     */
    private val binding: TdsFragmentC2cBindPhoneNumberBinding by viewBinding(
        TdsFragmentC2cBindPhoneNumberBinding::bind
    )

    /**
     * Read by the footer add click and by the permission-sheet launch, which throw if this was
     * never set.
     */
    private lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    // ViewModel
    internal lateinit var viewModel: C2cBindPhoneNumberViewModel

    // Adapters
    private val headerAdapter = C2cBindPhoneNumberHeaderAdapter()
    private val listAdapter = C2cBindPhoneNumberListAdapter()
    private val footerAdapter = C2cBindPhoneNumberFooterAdapter()
    /**
     * The order fixes position 0 as the header, which the scroll listener in onViewCreated depends
     * on.
     */
    private val adapter = ConcatAdapter(headerAdapter, listAdapter, footerAdapter)

    // Tracker
    private val telemetryTracker = TelemetryTracker()

    // Shows non-empty messages as toasts
    private val showToastHandler: (String?, TDSToastType) -> Unit = { msg, toastType ->
        msg?.takeIf { it.isNotEmpty() }?.let {
            TDSEnvironment.showToast(toastType, it)
        }
    }

    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        c2cProfileDelegate = delegate
    }

    private fun showC2cContactPermissionRequestFragment() {
        val contactPermissionRequestFragment = C2cContactPermissionRequestFragment().apply {
            // Passes the same delegate on, so the next sheet reports to the same profile handler.
            setC2cProfileDelegate(this@C2cBindPhoneNumberBottomSheetDialogFragment.c2cProfileDelegate)
        }

        // Shown on the parent manager because this sheet dismisses itself right after the call.
        contactPermissionRequestFragment.show(
            parentFragmentManager,
            "ContactPermissionRequestFragment"
        )
    }

    private val onItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Any item that is not a C2cBindPhoneNumberOption is ignored.
            val clickedItem = event.holder.getConfiguration().data

            if (clickedItem is C2cBindPhoneNumberOption) {
                viewModel.updateSelected(clickedItem)
            }
        }
    }

    private val onFooterItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Only the tds_add view reacts; clicks on other footer views do nothing.
            when (event.view.id) {
                R.id.tds_add -> {
                    c2cProfileDelegate.onPhoneEditClicked(object : TDSCallback<Unit> {
                        override fun onFailure(throwable: Throwable) {
                        }

                        // Refetches once editing succeeds, so the list shows the edited number.
                        override fun onSuccess(response: Unit) {
                            viewModel.fetchPhoneInfo()
                        }
                    })
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_RoundedBottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val bottomSheetDialog = (dialog as? BottomSheetDialog)
        val behavior = bottomSheetDialog?.behavior

        // With skipCollapsed, the sheet opens fully expanded and hides on a downward swipe instead
        // of stopping half way.
        behavior?.apply {
            skipCollapsed = true
            expandedOffset = EXPANDED_OFFSET_DP.dpInt
            state = BottomSheetBehavior.STATE_EXPANDED
        }

        return dialog
    }

    /**
     * Cloning with the TDS-styled context makes every view inflated by this fragment resolve TDS
     * theme attributes.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater =
        super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws if the caller did not pass a bundle built with FragmentArgs.
        val defaultPhoneNumber = FragmentArgs(requireArguments()).defaultPhoneNumber

        // Scoped to this fragment, so the factory's default number and tracker are used only when
        // the model is first created; the model outlives configuration changes.
        viewModel = ViewModelProvider(
            this,
            C2cBindPhoneNumberViewModelProvider(
                defaultPhoneNumber,
                telemetryTracker
            )
        )[C2cBindPhoneNumberViewModel::class.java]

        viewModel.showToastHandler = showToastHandler

        // throttle drops rapid repeat taps; dismissAllowingStateLoss does not throw if state was
        // already saved.
        binding.tdsClose.throttle.setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.tdsDone.throttle.setOnClickListener {
            viewModel.updatePhoneNumber()
        }

        val layoutManager = LinearLayoutManager(requireContext())
        binding.tdsRecyclerview.layoutManager = layoutManager
        binding.tdsRecyclerview.adapter = adapter

        // show the title only once the first item has scrolled out of view
        binding.tdsRecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // When the header is at the top, position 0 is first visible and the title stays
                // INVISIBLE, which keeps its layout space. Once the header scrolls off, position
                // is 1 or more and the title appears.
                binding.tdsTitle.visibility =
                    if (layoutManager.findFirstVisibleItemPosition() != 0) View.VISIBLE else View.INVISIBLE
            }
        })

        // Gives the content a fixed height equal to the visible expanded area.
        binding.tdsConstraintLayout.updateLayoutParams<ViewGroup.LayoutParams> {
            height = ViewUtils.screenHeight - EXPANDED_OFFSET_DP.dpInt
        }

        // Clicks are routed by view holder class, so only option rows reach onItemClicked.
        listAdapter.eventHub {
            setOnClickListener(C2cBindPhoneNumberViewHolder::class.java, onItemClicked)
        }

        footerAdapter.eventHub {
            setOnClickListener(C2cBindPhoneNumberFooterViewHolder::class.java, onFooterItemClicked)
        }

        viewModel.phoneNumbers.observe(viewLifecycleOwner) { items ->
            headerAdapter.submitList(listOf(Unit))
            listAdapter.submitList(items)
        }

        // The footer always holds exactly one item, replaced on each emission.
        viewModel.footer.observe(viewLifecycleOwner) { footer ->
            footerAdapter.submitList(listOf(footer))
        }

        viewModel.buttonEnable.observe(viewLifecycleOwner) {
            binding.tdsDone.isEnabled = it
        }

        viewModel.updatePhoneResult.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                setFragmentResult(
                    REQUEST_KEY,
                    FragmentResultArgs().apply {
                        imUser = result
                    }.bundle
                )

                showC2cContactPermissionRequestFragment()
                dismissAllowingStateLoss()
            }
        }

        // Started last, once every observer is attached.
        viewModel.fetchPhoneInfo()
    }

    /**
     * Callers fill defaultPhoneNumber and pass the wrapped bundle as this fragment's arguments.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var defaultPhoneNumber by StringArg()
    }

    /**
     * The same class reads imUser back out of the bundle delivered under REQUEST_KEY.
     */
    class FragmentResultArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var imUser: TDSImUser? by ParcelableArg()
    }
}
