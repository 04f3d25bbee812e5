/*
 * Shows a scrolling list of account-management function items for one order view type, buyer or
 * seller, and carries out the actions those items ask for. The view type comes from the fragment
 * arguments and is passed to the view model's factory together with this fragment as its event
 * listener. The view model then calls back into the show and start methods below for navigation,
 * dialogs, intents and errors. App-wide events, filtered push notifications and the
 * activity-shared seller info each make the view model rebuild its item list, which is streamed
 * into the adapter. Navigation and dialog calls first suspend until the fragment is at least
 * started.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.activity.AucPreferenceActivity
import com.yahoo.mobile.client.android.ecauction.adapters.AucMyAccountManagementAdapter
import com.yahoo.mobile.client.android.ecauction.controller.findPostController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsChannelDelegate
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.factory.MainPostFragmentFactory
import com.yahoo.mobile.client.android.ecauction.factory.PostFragmentFactory
import com.yahoo.mobile.client.android.ecauction.listener.DeferredRefresh
import com.yahoo.mobile.client.android.ecauction.listener.MyAuctionManagementFragmentEventListener
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager.NotificationSubscriber
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.runnable.AucChatBroadcastMeDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.ui.BottomSpaceItemDecoration
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyAuctionManagementFragmentViewModelFactory
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyAuctionManagementViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.Deferred
import org.threeten.bp.Instant

/**
 * MyAuction 功能集合頁面
 */
class AucMyAuctionManagementFragment : AucFragment(),
    NotificationSubscriber,
    MyAuctionManagementFragmentEventListener,
    DeferredRefresh,
    PostFragmentFactory by MainPostFragmentFactory() {

    companion object {
        private const val TAG = "MyAuctionManagementFragment"
        private const val ARG_VIEW_TYPE = "ARG_VIEW_TYPE"

        /**
         * Stores the view type as a Serializable under ARG_VIEW_TYPE; onCreate reads it back and
         * falls back to BUYER when the argument is missing.
         */
        fun newInstance(viewType: ECConstants.OrderViewType): AucMyAuctionManagementFragment {
            val fragment = AucMyAuctionManagementFragment()
            val args = Bundle()
            args.putSerializable(ARG_VIEW_TYPE, viewType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The view and adapter are scoped to the view's lifetime and are set to null in onDestroyView,
     * so neither is kept after the layout is destroyed.
     */
    private var functionsRv: RecyclerView? = null

    private var adapter: AucMyAccountManagementAdapter? = null

    /**
     * Assigned in onCreate; the viewModel factory reads it lazily, so viewModel must not be
     * accessed before onCreate has run, or this throws UninitializedPropertyAccessException.
     */
    private lateinit var viewType: ECConstants.OrderViewType

    /**
     * Scoped to the host activity, so it is shared with other fragments in that activity; its
     * sellerInfo updates are forwarded to refreshFunctionItems in onViewCreated.
     */
    private val sharableViewModel: AucSharableViewModel by activityViewModels { AucSharableViewModelFactory() }

    /**
     * The factory gets this fragment as eventListener, which is how the view model reaches the
     * MyAuctionManagementFragmentEventListener overrides below.
     */
    private val viewModel: AucMyAuctionManagementViewModel by viewModels(
        factoryProducer = {
            AucMyAuctionManagementFragmentViewModelFactory(
                viewType = viewType,
                eventListener = this
            )
        }
    )

    override fun onAdjustActionBarStyle() {
        // Do nothing
    }

    // Intentionally left empty; nothing happens when the hidden state changes
    override fun onHiddenChanged(hidden: Boolean) {
    }

    /**
     * Routes bus events to view model commands; both the favorite-sellers cache update and the
     * followed-items count update just rebuild the items, and any other event type is ignored.
     */
    private fun onEvent(event: AucEvent) {
        if (event is AucEvent.AdvertisementDashboard) {
            viewModel.executeCheckCommandOfAdDashboard()
        } else if (event is AucEvent.MyCouponList) {
            viewModel.executeCheckCommandOfCouponManagement()
        } else if (event is AucEvent.CreateLive) {
            viewModel.executeCheckCommandOfPostLive()
        } else if (event is AucEvent.UpdateFavoriteSellersCache) {
            viewModel.refreshFunctionItems()
        } else if (event is AucEvent.CreateMyLiveProfile) {
            viewModel.checkLiveRegStatus()
        } else if (event is AucEvent.UpdateFollowedItemsCount) {
            viewModel.refreshFunctionItems()
        }
    }

    override fun askUserLogin() {
        AucAccountManager.getInstance().askUserLogin(requireActivity())
    }

    /**
     * Only these five notification types are delivered to onNotify.
     */
    override fun getNotificationTypeFilter(): List<NotificationType> {
        return listOf(
            NotificationType.ORDER,
            NotificationType.BIDDING_BUYER_OUT_BID,
            NotificationType.BIDDING_BUYER_UPCOMING_ENDED,
            NotificationType.BIDDING_BUYER_RECEIVE_CANCEL,
            NotificationType.BIDDING_BUYER_WON
        )
    }

    override fun handlePermissionErrors(errors: Set<PermissionError>) {
        ErrorHandleUtils.handlePermissionErrors(errors, activity, TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 33 and above the typed getSerializable is used; older versions use the deprecated
        // call with a safe cast, so a value of another type becomes null and also falls back to
        // BUYER.
        viewType = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getSerializable(ARG_VIEW_TYPE, ECConstants.OrderViewType::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getSerializable(ARG_VIEW_TYPE) as? ECConstants.OrderViewType
            }
        } ?: ECConstants.OrderViewType.BUYER

        // The subscription is removed again in onDestroy; the event observer is tied to
        // lifecycleScope, so it stops when the fragment itself is destroyed.
        ECNotificationManager.subscribe(this)
        AucEventManager.observe(::onEvent, lifecycleScope)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.auc_fragment_my_auc_management, container, false)
    }

    override fun onDestroy() {
        ECNotificationManager.unSubscribe(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Detaching the adapter before dropping the references lets the RecyclerView release its
        // hold on the adapter.
        functionsRv?.adapter = null
        functionsRv = null
        adapter = null

        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        // triggerFrom is ignored; the screen is logged only by the current view type.
        viewModel.onLogScreen(viewType)
    }

    override fun onNotify(type: NotificationType, model: NotificationModel): Boolean {
        // Every filtered notification only refreshes the function items; the notification model is
        // not read.
        updateNotificationStatus()
        return false
    }

    override fun onPowerPackPermissionCheckFailed(status: SocialPackageInfo.Status, expiryInstant: Instant) {
        // When the manager asks for the default message a toast is shown; otherwise the returned
        // dialog, if any, is shown once the fragment has reached STARTED.
        CmsSocialServiceDialogManager.getSocialServiceDialogFragment(status, expiryInstant) { fragment, needDefaultErrorMessage ->
            if (needDefaultErrorMessage) {
                showToast(getString(R.string.auc_social_service_default_error))
            } else {
                lifecycleScope.launch {
                    // withStarted with an empty block only suspends until the lifecycle is at
                    // least STARTED, so the dialog is shown only while the fragment is started.
                    withStarted { }
                    fragment?.let {
                        showDialogFragment(it)
                    }
                }
            }
        }
    }

    /**
     * Delegates to the view model; the returned Deferred completes with whatever Boolean the view
     * model's refresh produces.
     */
    override fun onRefreshAsync(): Deferred<Boolean> {
        return viewModel.onRefreshAsync()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = AucMyAccountManagementAdapter(viewModel).apply {
            // Stable ids must be set before the adapter is attached to the RecyclerView, because
            // changing them once observers are registered throws IllegalStateException.
            setHasStableIds(true)
        }

        functionsRv = view.findViewById<RecyclerView>(R.id.rv_management_functions).apply {
            this.adapter = this@AucMyAuctionManagementFragment.adapter
            // Adds bottom spacing after the list items, using a dimension from the shared mango
            // core resources.
            addItemDecoration(BottomSpaceItemDecoration(com.yahoo.mobile.client.android.libs.mango.core.R.dimen.common_space_48))

            if (AucEnvironment.isFunctionalTest) {
                // The view type is tagged on the list only in the functional-test environment,
                // where it can be read from the view.
                setTag(R.id.auc_tag_view_type, viewType)
            }
        }

        viewModel.permissionCheckErrors.observe(viewLifecycleOwner) {
            // contentIfNotHandled yields each result once, so a redelivered value, for example
            // after a configuration change, is skipped; an empty error set means all checks passed
            // and the live profile editor opens.
            val permissionErrors = it.contentIfNotHandled ?: return@observe

            if (permissionErrors.isEmpty()) {
                showDialogFragment(AucLiveProfileEditorFragment.newInstance())
            } else {
                handlePermissionErrors(permissionErrors)
            }
        }

        lifecycleScope.launch {
            // The flow is collected in the fragment's lifecycleScope, and adapter is read on each
            // emission, so items that arrive after onDestroyView has cleared the adapter are
            // dropped.
            viewModel.functionItemsFlow.collectLatest {
                adapter?.submitList(it)
            }
        }

        sharableViewModel.sellerInfo.observe(viewLifecycleOwner) {
            // Each new seller info value rebuilds the function items using that info.
            viewModel.refreshFunctionItems(it)
        }
    }

    override fun showCreateBroadcastFragment() {
        // Does nothing when the fragment is no longer attached to an activity.
        val broadcastActivity = activity ?: return

        val runnable = AucChatBroadcastMeDeepLinkRunnable(
            activity = broadcastActivity,
            // launched from inside the running app
            isSplashEnd = true,
            isRedirectFromApp = true,
            action = TripleDotsChannelDelegate.Action.BROADCAST_CREATE
        )
        broadcastActivity.runDeepLink(runnable)
    }

    override fun showDialogFragment(dialogFragment: DialogFragment) {
        lifecycleScope.launch {
            withStarted { }
            // The tag is the dialog instance's hash code, so two different dialog instances get
            // different tags.
            dialogFragment.show(parentFragmentManager, dialogFragment.hashCode().toString())
        }
    }

    override fun showError(errors: List<ECError?>?) {
        // A null list is passed on as null, and null entries in the list are dropped before
        // handling.
        ErrorHandleUtils.errorHandling(errors?.filterNotNull(), activity, TAG)
    }

    override fun showBoothSettingFragment(titleRes: Int) {
        // The booth setting page is a web page, titled with the item's own title.
        showFragment(
            AucImageAccessibleWebPageFragment.newInstance(
                url = AucEndpointManager.getBoothSettingUrl(),
                title = getString(titleRes)
            )
        )
    }

    override fun showFragment(fragment: ECSuperFragment) {
        lifecycleScope.launch {
            withStarted { }
            // The fragment is pushed only once the lifecycle is at least STARTED; nothing happens
            // if there is no activity or no navigation controller.
            activity?.findNavigationController()?.pushChildFragment(fragment)
        }
    }

    override fun showLinkFragment(url: String) {
        activity?.runDeepLink(url, false)
    }

    override fun showPostFragmentOnPermissionGranted(type: AucListingType) {
        // createBundle comes from the delegated MainPostFragmentFactory and builds the arguments
        // for the given listing type.
        activity?.findPostController()?.showPostFragmentOnPermissionGranted(createBundle(type))
    }

    override fun startIntent(uri: String) {
        lifecycleScope.launch {
            withStarted { }
            // The URI is opened only after the lifecycle reaches STARTED, and it is skipped
            // entirely while the monkey preference flag is enabled.
            if (!PreferenceUtils.isEnableMonkey) {
                IntentUtils.startIntentFromUri(requireActivity(), uri)
            }
        }
    }

    override fun startPreferenceActivity(type: Int) {
        val intent = Intent(requireContext(), AucPreferenceActivity::class.java).apply {
            // AucPreferenceActivity receives the preference type under the
            // "INTENT_PREFERENCE_TYPE" extra key.
            putExtra("INTENT_PREFERENCE_TYPE", type)
        }

        startActivity(intent)
    }

    override fun updateNotificationStatus() {
        // A notification status change is handled by rebuilding the whole item list, which then
        // reaches the adapter through functionItemsFlow.
        viewModel.refreshFunctionItems()
    }
}
