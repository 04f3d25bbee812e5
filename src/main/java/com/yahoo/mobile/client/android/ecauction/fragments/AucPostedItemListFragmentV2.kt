/*
 * Hosts a Compose screen listing a seller's posted items and connects the screen's callbacks to
 * navigation, dialogs, error handling and tracking. onCreate reads an optional PermissionError
 * from the arguments. onViewCreated shows a full-screen error view for it, except for KYC errors,
 * which the screen raises through showKycVerifyReminderIfNeeded. Between onStart and onStop the
 * fragment listens to AucEventManager, and a Pass2Lc event clears the stored error and refreshes
 * the view model. Navigation launched from coroutines first waits for the view lifecycle to reach
 * STARTED, and every menu action is logged with a link name.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.ecauction.composable.seller.AucPostedItemListScreen
import com.yahoo.mobile.client.android.ecauction.controller.findPostController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPostedItemsV2Binding
import com.yahoo.mobile.client.android.ecauction.datamanager.KycVerifyManager
import com.yahoo.mobile.client.android.ecauction.error.AucShelveItemError
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.factory.MainPostFragmentFactory
import com.yahoo.mobile.client.android.ecauction.factory.PostFragmentFactory
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.showError2LCView
import com.yahoo.mobile.client.android.ecauction.ui.showErrorBillingStatusView
import com.yahoo.mobile.client.android.ecauction.ui.showRegisterAsAuctionMemberView
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostedItemFragmentViewModelV2
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob

import kotlinx.coroutines.launch

import retrofit2.HttpException

/**
 * Posted item list fragment that shows seller's listing items.
 */
class AucPostedItemListFragmentV2 :
    AucFragment(),
    PostFragmentFactory by MainPostFragmentFactory() {
    companion object {
        private const val ARG_PERMISSION_ERROR = "argPermissionError"

        private const val SHADOW_MASK_FADING_DURATION = 300L

        private const val TAG = "PostedItemListFragmentV2"

        /**
         * The error goes into the arguments bundle, so it survives fragment recreation; a null
         * error is read back as null in onCreate and no error view is shown.
         */
        fun newInstance(permissionError: PermissionError?): AucPostedItemListFragmentV2 {
            val fragment = AucPostedItemListFragmentV2()
            val args = bundleOf(ARG_PERMISSION_ERROR to permissionError)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws if it is
     * used outside that window.
     */
    private var _binding: AucFragmentPostedItemsV2Binding? = null
    private val binding get() = _binding!!

    private val viewModel by viewModels<AucPostedItemFragmentViewModelV2>()

    /**
     * Collects the event subscription added in onStart so that onStop can cancel it, limiting
     * event handling to the started state.
     */
    private val eventJob = CompositeJob()

    /**
     * Mutable because a Pass2Lc event clears it, after which showKycVerifyReminderIfNeeded returns
     * false and onEvent no longer refreshes.
     */
    private var permissionError: PermissionError? = null

    /**
     * Reads always return the fixed title resource, whatever value was last assigned through the
     * setter.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.auc_posted_item_list_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // requireArguments is satisfied because newInstance always sets arguments. From API 33 the
        // typed getSerializable is used; older versions cast with as?, which gives null if the
        // stored value is not a PermissionError.
        permissionError = requireArguments().let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getSerializable(ARG_PERMISSION_ERROR, PermissionError::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getSerializable(ARG_PERMISSION_ERROR) as? PermissionError
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentPostedItemsV2Binding.inflate(inflater, container, false)
        binding.composeView.apply {
            // Disposes the composition together with the view tree, in step with the binding being
            // cleared in onDestroyView.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AuctionTheme(false) {
                    // Every callback is a method reference bound to this fragment, so the screen
                    // triggers navigation and error handling without holding the fragment itself.
                    AucPostedItemListScreen(
                        viewModel = viewModel,
                        onEnrollFreeAdButtonClicked = this@AucPostedItemListFragmentV2::onEnrollFreeAdButtonClicked,
                        onPostedItemClicked = this@AucPostedItemListFragmentV2::onPostedItemClicked,
                        onMenuItemClicked = this@AucPostedItemListFragmentV2::onMenuItemClicked,
                        onFailed = this@AucPostedItemListFragmentV2::handleException,
                        onShelveItemError = this@AucPostedItemListFragmentV2::onShelveItemError,
                        showKycVerifyReminderIfNeeded = this@AucPostedItemListFragmentV2::showKycVerifyReminderIfNeeded,
                        onKycVerifyReminder = this@AucPostedItemListFragmentV2::onKycVerifyReminder,
                        onPermissionErrors = this@AucPostedItemListFragmentV2::onPermissionErrors,
                    )
                }
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the binding here keeps the fragment, which outlives its view, from holding on
        // to the destroyed view hierarchy.
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.onLogScreen()
    }

    override fun onStart() {
        super.onStart()
        // Observation runs in the fragment's lifecycleScope, and the returned job is stored in
        // eventJob so that onStop can cancel it.
        eventJob += AucEventManager.observe(::onEvent, lifecycleScope)
    }

    override fun onStop() {
        eventJob.clear()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only errors that are not KYC errors are handled here, because KYC errors are surfaced
        // from the composable as the existing comment states.
        permissionError?.let {
            // For kycVerifyHandler, it should be handled in the composable function.
            if (!KycVerifyManager.isKycVerifyError(it)) {
                handlePermissionErrorIfPossible(it)
            }
        }
    }

    @VisibleForTesting
    fun handleException(error: Throwable) {
        // ApiRequestException is handled through its errors list and HttpException is passed
        // whole, while any other throwable falls back to the common error handling with no
        // activity.
        when (error) {
            is ApiRequestException -> ErrorHandleUtils.errorHandling(error.errors, activity, TAG)
            is HttpException -> ErrorHandleUtils.errorHandling(error, activity, TAG)
            else -> ErrorHandleUtils.errorHandlingWithCommonError()
        }
    }

    /**
     * Maps three errors to their full-screen views; every other value, including KYC errors, does
     * nothing here.
     */
    private fun handlePermissionErrorIfPossible(error: PermissionError) {
        when (error) {
            PermissionError.NON_AUCTION_MEMBER -> showRegisterAsAuctionMemberView(this)
            PermissionError.BILLING -> showErrorBillingStatusView(this)
            PermissionError.NEED_2LC_VERIFY -> showError2LCView(this)
            else -> {}
        }
    }

    /**
     * Loads the full listing by id, then builds the post bundle in the callback. Nothing happens
     * if the activity is gone or has no post controller.
     */
    private fun handlePostType(postActionType: Int, postedItem: AucSellerListingItem) {
        viewModel.getListingInformation(postedItem.id) { listingItem ->
            val bundle = createBundle(listingItem = listingItem, postActionType = postActionType)
            activity?.findPostController()?.showPostFragmentOnPermissionGranted(bundle)
        }
    }

    @VisibleForTesting
    fun onEnrollFreeAdButtonClicked(postedItem: AucSellerListingItem) {
        // Launching in the view lifecycle's scope cancels the pending dialog if the view is
        // destroyed before it reaches STARTED.
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Wait until the view lifecycle is at least started
            lifecycleOwner.withStarted {}
            val freeAdvertisementPromoTypeSelectFragment =
                AucFreeAdvertisementPromoTypeSelectFragment.newInstance(postedItem)
            // Shown through childFragmentManager, so the dialog belongs to this fragment.
            freeAdvertisementPromoTypeSelectFragment.show(
                childFragmentManager,
                "FreeAdvertisementPromoTypeSelectFragment"
            )
        }
    }

    @VisibleForTesting
    fun onEvent(event: AucEvent) {
        // Events that arrive while isValid() reports false are dropped.
        if (!isValid()) {
            return
        }

        when (event) {
            is AucEvent.Pass2Lc -> {
                // The null check makes the refresh happen once: further Pass2Lc events after the
                // first leave the view model alone.
                if (this.permissionError != null) {
                    this.permissionError = null
                    viewModel.refresh()
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    private fun onKycVerifyReminder(error: PermissionError) {
        KycVerifyManager.showKycReminderDialogFragment(this, error)
    }

    @Suppress("LongMethod")
    @VisibleForTesting
    fun onMenuItemClicked(sellerAction: ECProductHelper.SellerAction, sellerItem: AucSellerListingItem) {
        // Only EDIT, COPY, REPOST, BUY_AD and BID_HISTORY start an action here; DELETE, OFF_SHELF
        // and ON_SHELF only yield a link name for tracking.
        val linkName = when (sellerAction) {
            ECProductHelper.SellerAction.DELETE -> "delete"

            ECProductHelper.SellerAction.EDIT -> {
                // The post action types are 2 for edit, 3 for copy and 4 for repost, each passed
                // unchanged to handlePostType.
                handlePostType(2, sellerItem)
                "edit"
            }

            ECProductHelper.SellerAction.COPY -> {
                handlePostType(3, sellerItem)
                "copy"
            }

            ECProductHelper.SellerAction.REPOST -> {
                handlePostType(4, sellerItem)
                "reopen"
            }

            ECProductHelper.SellerAction.BUY_AD -> {
                showValueAddedShopFragment(sellerItem)
                // BUY_AD has no link name, so the tracking event below is sent with a null link
                // name.
                null
            }

            ECProductHelper.SellerAction.BID_HISTORY -> {
                showBidHistoryFragment(sellerItem)
                "bidlist"
            }

            ECProductHelper.SellerAction.OFF_SHELF -> "offshelf"
            ECProductHelper.SellerAction.ON_SHELF -> "onshelf"
        }

        val eventParams = ECEventParams().apply {
            screenName = FlurryTracker.SCREEN_NAME_POST_ITEMS.name
            setLinkName(linkName)
        }
        // Sent for every seller action, after any navigation has been started.
        FlurryTracker.logEvent("postitems_selleroptions_click", eventParams)
    }

    @VisibleForTesting
    fun onPermissionErrors(permissionErrors: Set<PermissionError>) {
        ErrorHandleUtils.handlePermissionErrors(permissionErrors, requireActivity(), TAG)
    }

    /**
     * The click is logged with the item id, title and list position before navigation, so it is
     * recorded even if the view never reaches STARTED.
     */
    private fun onPostedItemClicked(position: Int, postedItem: AucSellerListingItem) {
        val eventParams = ECEventParams().apply {
            setTarget(postedItem.id, postedItem.title)
            setLinkPosition(position)
        }
        FlurryTracker.logEvent("postitems_item_click", eventParams)
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Wait until the view lifecycle is at least started
            lifecycleOwner.withStarted {}
            // Does nothing if the activity is gone or has no navigation controller.
            activity?.findNavigationController()
                ?.pushChildFragment(AucItemPageContainerFragmentV2.newInstance(postedItem.id))
        }
    }

    @VisibleForTesting
    fun onShelveItemError(shelveItemError: AucShelveItemError) {
        ErrorHandleUtils.errorHandling(shelveItemError, requireActivity())
    }

    private fun showBidHistoryFragment(sellerItem: AucSellerListingItem) {
        // Navigation waits for the listing fetch. The lifecycle owner is read inside the callback,
        // after the listing has been loaded.
        viewModel.getListingInformation(sellerItem.id) { listingItem ->
            val lifecycleOwner = viewLifecycleOwner
            lifecycleOwner.lifecycleScope.launch {
                // Wait until the view lifecycle is at least started
                lifecycleOwner.withStarted {}
                activity?.findNavigationController()
                    ?.pushChildFragment(AucBidContentFragment.newInstance(listingItem, true))
            }
        }
    }

    /**
     * Returns true only when the stored error is a KYC error, and in that case shows the reminder
     * dialog as a side effect. Returns false when there is no error or the error is of another
     * kind.
     */
    private fun showKycVerifyReminderIfNeeded(): Boolean {
        permissionError?.let {
            if (KycVerifyManager.isKycVerifyError(it)) {
                KycVerifyManager.showKycReminderDialogFragment(this, it)
                return true
            }
        }

        return false
    }

    private fun showValueAddedShopFragment(postedItem: AucSellerListingItem) {
        val dialogFragment = AucWebPageDialogFragment.newInstance(
            getString(R.string.auc_product_item_buy_ad),
            AucEndpointManager.getPurchaseAdditionalAdUrl(postedItem.id)
        )

        // Using the dialog's hashCode as its tag gives each instance its own tag. Unlike the
        // free-ad dialog, this one is shown through parentFragmentManager.
        dialogFragment.show(parentFragmentManager, dialogFragment.hashCode().toString())
    }
}
