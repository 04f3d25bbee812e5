/*
 * A modal dialog that steps an order through up to three pages (order action, success, then
 * sheet), showing each page as a child fragment in one container while the header title follows
 * the page. The current page is kept in a view model built from the fragment's arguments, so it
 * outlives view recreation. advancePage moves the page forward and setContent rebuilds the child.
 * The view model also delivers listing items, from which an on-time is tracked, and updated
 * orders, which go to the refresh listener. Dismissing from the success or sheet page offers the
 * smart-rating prompt with the tracked time.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentOrderActionMainBinding
import com.yahoo.mobile.client.android.ecauction.listener.OrderRefreshListener
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.SmartRatingManager
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderActionDialogFragmentViewModelFactory
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderActionViewModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import org.threeten.bp.Instant

class AucOrderActionMainDialogFragment : AucModalDialogFragment() {
    companion object {
        /**
         * The view model factory reads this bundle through requireArguments, so the fragment must
         * get its arguments here before the view model is first touched.
         */
        fun newInstance(order: AucOrder, startPage: Page): AucOrderActionMainDialogFragment =
            AucOrderActionMainDialogFragment().apply {
                arguments = bundleOf(
                    "order" to order,
                    "startPage" to startPage
                )
            }
    }

    // MARK: - Lifecycle related Functions & View
    private var _binding: AucFragmentOrderActionMainBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because the backing field is null.
     */
    private val binding: AucFragmentOrderActionMainBinding
        get() = _binding!!

    private val viewModel: AucOrderActionViewModel by viewModels { AucOrderActionDialogFragmentViewModelFactory(requireArguments()) }
    private var orderRefreshListener: OrderRefreshListener? = null
    /**
     * Starts at Instant.MIN so that the first parsed on-time always replaces it.
     */
    private var earliestOnInstant: Instant = Instant.MIN

    // MARK: View Lifecycles

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SmartRatingManager.setValidStep()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentOrderActionMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.ivOrderActionCancel.getThrottle().setOnClickListener {
            dismiss()
        }

        // Runs on every view creation, including after recreation, so the child for the view
        // model's current page is rebuilt without animation.
        setContent(true)
        viewModel.multipleItemInformation.observe(viewLifecycleOwner) {
            onReceiveMultipleItemInformation(it)
        }
        viewModel.orderLiveData.observe(viewLifecycleOwner) {
            onOrderUpdated(it)
        }
    }

    /**
     * call parent to refresh with the updated order
     */
    private fun onOrderUpdated(order: AucOrder) {
        orderRefreshListener?.refresh(order)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cleared first so that no order refresh reaches the parent once the dialog is gone.
        orderRefreshListener = null
        // Only the pages after the order action lead to the rating prompt; dismissing from
        // ORDER_ACTION does nothing more.
        when (viewModel.currentPage) {
            Page.SUCCESS, Page.SHEET -> {
                SmartRatingManager.displayAfterPurchaseIfRequired(
                    parentFragmentManager,
                    earliestOnInstant.toEpochMilli()
                )
            }
            else -> {}
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    enum class Page {
        ORDER_ACTION,
        SUCCESS,
        SHEET
    }

    private fun onReceiveMultipleItemInformation(listingItems: List<AucListingItem>) {
        if (listingItems.isEmpty()) {
            return
        }
        // Keeps the latest on-time seen: with items at 10:00 and 12:00 the field ends at 12:00.
        // The return below leaves the whole function, so items after the first unparsable one are
        // never checked.
        listingItems.forEach { listingItem ->
            // Stops at the first item without a valid on-time
            val onInstant = AucInstantUtil.getInstantOrNull(listingItem.listing.onDateTime) ?: return
            if (earliestOnInstant <= onInstant) {
                earliestOnInstant = onInstant
            }
        }
    }

    private fun setContent(init: Boolean = false) {
        // No transaction is started once state is saved. The page already stored in the view model
        // is shown again by setContent(true) when the view is rebuilt.
        if (isStateSaved) return

        val fragment = when (viewModel.currentPage) {
            Page.ORDER_ACTION -> {
                binding.tvOrderActionTitle.setText(string(R.string.auc_order_action_title))
                AucOrderActionFragment.newInstance()
            }
            Page.SUCCESS -> {
                binding.tvOrderActionTitle.setText(string(R.string.auc_order_action_success_title))
                AucOrderActionSuccessFragment.newInstance()
            }
            Page.SHEET -> {
                binding.tvOrderActionTitle.setText(string(R.string.auc_sheet_fragment_title))
                AucOrderSheetFragment.newInstance()
            }
        }

        childFragmentManager.beginTransaction()
            .apply {
                // No animation when init
                if (!init) setCustomAnimations(R.anim.auc_enter, R.anim.auc_exit)
                this.replace(R.id.fragment_container_order_action, fragment)
                this.addToBackStack(null)
            }
            .commitAllowingStateLoss()
    }

    /**
     * From SHEET the page stays the same, but setContent still runs and replaces the sheet with a
     * fresh instance and another back-stack entry.
     */
    fun advancePage() {
        when (viewModel.currentPage) {
            Page.ORDER_ACTION -> {
                viewModel.currentPage = Page.SUCCESS
            }
            Page.SUCCESS -> {
                viewModel.currentPage = Page.SHEET
            }
            else -> { }
        }
        setContent()
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // The header grows by the status bar height. With a top inset of 24 and an action bar of
        // 56, it is 80 tall with 24 of top padding, so the title sits below the bar.
        binding.layoutOrderActionHeader.updatePadding(
            top = systemBars.top
        )
        binding.layoutOrderActionHeader.updateLayoutParams<LinearLayout.LayoutParams> {
            height = systemBars.top + ECSuperViewUtils.actionBarHeight
        }

        binding.fragmentContainerOrderAction.updatePadding(
            bottom = systemBars.bottom
        )
        // Returning CONSUMED keeps the child views from applying these insets a second time.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Pass null to stop refreshes; onDismiss also clears this listener.
     */
    fun setOrderRefreshListener(listener: OrderRefreshListener?) {
        orderRefreshListener = listener
    }
}
