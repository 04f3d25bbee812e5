/*
 * Shows a list of account management function items for one order view type, which defaults to
 * buyer, and routes the user's choices to dialogs, screens, deep links and intents. onCreate reads
 * the view type from the arguments, builds the view model with this fragment as its event
 * listener, and subscribes to notifications. onViewCreated binds a RecyclerView adapter to the
 * view model's item flow and observes permission results and shared seller info. EventBus events,
 * received only between onStart and onStop, and notifications trigger view model checks or
 * refreshes. The view model then calls back through the listener methods, and most of those calls
 * wait for the started state via launchWhenStarted before touching fragment managers or the
 * activity.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.activity.AucPreferenceActivity
import com.yahoo.mobile.client.android.ecauction.adapters.MyAccountManagementAdapter
import com.yahoo.mobile.client.android.ecauction.controller.findDeepLinkController
import com.yahoo.mobile.client.android.ecauction.controller.findPostController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.NotificationLauncher
import com.yahoo.mobile.client.android.ecauction.datamanager.NotificationLauncher.ActionType
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsChannelDelegate.Action
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler
import com.yahoo.mobile.client.android.ecauction.listener.DeferredRefresh
import com.yahoo.mobile.client.android.ecauction.listener.MyAuctionManagementFragmentEventListener
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.factory.MainPostFragmentFactory
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject.EcEventType
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.runnable.ChatBroadcastMeDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.ui.BottomSpaceItemDecoration
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.MyAuctionManagementFragmentViewModelFactory
import com.yahoo.mobile.client.android.ecauction.viewmodel.MyAuctionManagementViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.SharableViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.SharableViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.threeten.bp.Instant

/**
 * Each listener registration is paired with a lifecycle callback: notifications from onCreate to
 * onDestroy, EventBus from onStart to onStop.
 */
class MyAuctionManagementFragment :
    ECBaseFragment(),
    PreventLeakHandler.OnHandleMessageListener,
    ECNotificationManager.NotificationSubscriber,
    MyAuctionManagementFragmentEventListener,
    DeferredRefresh {
    /**
     * Adapter and RecyclerView are view-scoped; onDestroyView nulls them, so code reaching them
     * afterwards must use safe calls.
     */
    private var adapter: MyAccountManagementAdapter? = null
    private var functionsRv: RecyclerView? = null
    /**
     * Assigned in onCreate; any access before that throws UninitializedPropertyAccessException.
     */
    @ExperimentalCoroutinesApi
    private lateinit var viewModel: MyAuctionManagementViewModel
    /**
     * Scoped to the activity, so the seller info it holds is shared with other fragments of the
     * same activity.
     */
    private val sharableViewModel: SharableViewModel by activityViewModels { SharableViewModelFactory() }
    /**
     * Set once in onCreate from the arguments; newInstance is the intended way to supply it.
     */
    private lateinit var viewType: ECConstants.OrderViewType

    override fun getTitle(): String = ""

    override fun adjustActionbarStyle() {}

    override fun askUserLogin() {
        ECAccountManager.getInstance().askUserLogin(requireActivity())
    }

    /**
     * Declares the notification types this subscriber asks ECNotificationManager for; types not in
     * this list are filtered out.
     */
    override fun getNotificationTypeFilter(): List<NotificationType> =
        listOf(
            NotificationType.LISTING_QA_GET_REPLY,
            NotificationType.LISTING_QA_NEW_QUESTION,
            NotificationType.ORDER,
            NotificationType.BIDDING_BUYER_OUT_BID,
            NotificationType.BIDDING_BUYER_UPCOMING_ENDED,
            NotificationType.BIDDING_BUYER_RECEIVE_CANCEL,
            NotificationType.BIDDING_BUYER_WON,
        )

    /**
     * Passes the errors to the shared handler, together with the current activity and TAG.
     */
    fun handleBuyerRoleFail(errors: List<ECError>?) {
        ErrorHandleUtils.errorHandling(errors, activity, TAG)
    }

    override fun onHiddenChanged(hidden: Boolean) {}

    @ExperimentalCoroutinesApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null when the argument is missing or of another type, so the
        // fragment falls back to BUYER instead of crashing.
        viewType = arguments?.getSerializable(ARG_VIEW_TYPE) as? OrderViewType ?: OrderViewType.BUYER
        // The factory receives both the view type and this fragment as the listener. With the
        // fragment as owner, the view model is kept across configuration changes.
        viewModel =
            ViewModelProvider(
                this,
                MyAuctionManagementFragmentViewModelFactory(viewType, this),
            ).get(MyAuctionManagementViewModel::class.java)
        // Paired with unSubscribe in onDestroy, so notifications can arrive even while the view is
        // destroyed.
        ECNotificationManager.subscribe(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.auc_fragment_my_auc_management, container, false)

    override fun onDestroy() {
        ECNotificationManager.unSubscribe(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Detaching the adapter from the RecyclerView before dropping both references stops either
        // from holding onto the destroyed view hierarchy.
        functionsRv?.adapter = null
        functionsRv = null
        adapter = null
        super.onDestroyView()
    }

    /**
     * A null eventType is ignored, and so is any type not listed here. The two followed-items and
     * favorite-sellers events both lead to a plain item refresh.
     */
    @Subscribe
    @ExperimentalCoroutinesApi
    fun onEvent(eventObj: ECEventObject) {
        eventObj.eventType?.let {
            when (it) {
                EcEventType.CREATE_MY_LIVE_PROFILE -> viewModel.checkLiveRegStatus()
                EcEventType.MY_COUPON_LIST -> viewModel.executeCheckCommandOfCouponManagement()
                EcEventType.CREATE_LIVE -> viewModel.executeCheckCommandOfPostLive()
                EcEventType.ADVERTISEMENT_DASHBOARD -> viewModel.executeCheckCommandOfAdDashboard()
                EcEventType.UPDATE_FOLLOWED_ITEMS_COUNT,
                EcEventType.UPDATE_FAVORITE_SELLERS_CACHE,
                -> viewModel.refreshFunctionItems()
                else -> {}
            }
        }
    }

    /**
     * Every notification of a filtered type triggers a refresh, whatever its type or model. The
     * method always returns false.
     */
    @ExperimentalCoroutinesApi
    override fun onNotify(
        type: NotificationType,
        model: NotificationModel,
    ): Boolean {
        // reflect the refreshFunctionItems status
        updateNotificationStatus()
        return false
    }

    /**
     * An error from the dialog manager shows a toast. Otherwise the dialog is shown only once the
     * fragment is started, and a null dialog fragment shows nothing.
     */
    override fun onPowerPackPermissionCheckFailed(
        status: SocialPackageInfo.Status,
        expiryInstant: Instant,
    ) {
        CmsSocialServiceDialogManager.getSocialServiceDialogFragment(
            status,
            expiryInstant,
        ) { dialogFragment: DialogFragment?, error: Boolean ->
            if (error) {
                R.string.auc_social_service_default_error.showToast()
            } else {
                lifecycleScope.launchWhenStarted {
                    dialogFragment?.let { showDialogFragment(it) }
                }
            }
        }
    }

    /**
     * Delegates to the view model; the Deferred completes with whatever result the view model
     * reports.
     */
    @ExperimentalCoroutinesApi
    override fun onRefreshAsync(): Deferred<Boolean> = viewModel.onRefreshAsync()

    override fun onStart() {
        super.onStart()
        // The check prevents a second registration when onStart runs again without a matching
        // onStop, since EventBus rejects duplicate registration with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }

    @ExperimentalCoroutinesApi
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Stable IDs let RecyclerView keep item views matched across list submissions, which
        // requires the adapter to return a distinct ID per item.
        adapter =
            MyAccountManagementAdapter(viewModel)
                .apply { setHasStableIds(true) }

        functionsRv = view.findViewById<RecyclerView>(R.id.rv_management_functions).apply {
            adapter = this@MyAuctionManagementFragment.adapter
            addItemDecoration(
                BottomSpaceItemDecoration(
                    this@MyAuctionManagementFragment.requireContext(),
                    R.dimen.common_space_48,
                ),
            )
            // The view type is attached as a view tag only in functional test runs, so tests can
            // tell which variant is displayed.
            if (AucEnvironment.isFunctionalTest) {
                setTag(R.id.auc_tag_view_type, viewType)
            }
        }

        // Success opens the live profile editor with a null argument. Failure forwards its errors.
        // Any other value, including null content, does nothing.
        viewModel.permissionCheckResult.observe(viewLifecycleOwner) { event ->
            when (val content = event.contentIfNotHandled) {
                is MyAuctionManagementViewModel.BuyerRolePermissionCheckResult.Success -> {
                    showDialogFragment(LiveProfileEditorFragment.newInstance(null))
                }
                is MyAuctionManagementViewModel.BuyerRolePermissionCheckResult.Failure -> {
                    handleBuyerRoleFail(content.errors)
                }
                else -> { }
            }
        }

        // collectLatest cancels handling of an older list when a newer one arrives. The safe call
        // skips submission once the adapter has been cleared.
        lifecycleScope.launch {
            viewModel.functionItemsFlow.collectLatest { items ->
                adapter?.submitList(items)
            }
        }

        // Each seller info change, including null, rebuilds the function items with that info.
        sharableViewModel.sellerInfo.observe(viewLifecycleOwner) { info: ECSellerInfo? ->
            viewModel.refreshFunctionItems(info)
        }
    }

    /**
     * Opens the broadcast creation screen through the activity's deep link controller. It does
     * nothing if there is no activity or no controller.
     */
    override fun showCreateBroadcastFragment() {
        activity?.run {
            this.findDeepLinkController()?.runDeepLinkRunnable(
                ChatBroadcastMeDeepLinkRunnable(
                    this,
                    true,
                    true,
                    Action.BROADCAST_CREATE,
                ),
            )
        }
    }

    /**
     * The instance's hash code serves as the fragment tag, so separate dialog instances get
     * separate tags. The show waits until the fragment is started.
     */
    override fun showDialogFragment(dialogFragment: DialogFragment) {
        lifecycleScope.launchWhenStarted {
            dialogFragment.show(parentFragmentManager, dialogFragment.hashCode().toString())
        }
    }

    /**
     * Null entries are dropped before handling; a null list is passed on as null.
     */
    override fun showError(errors: List<ECError?>?) {
        ErrorHandleUtils.errorHandling(errors?.filterNotNull(), activity, TAG)
    }

    override fun handlePermissionErrors(errors: Set<PermissionError>) {
        ErrorHandleUtils.handlePermissionErrors(errors, activity, TAG)
    }

    /**
     * Opens the booth setting web page with a title resolved from the given string resource.
     */
    override fun showBoothSettingFragment(titleRes: Int) {
        showFragment(
            AucImageAccessibleWebPageFragment.newInstance(
                url = AucEndpointManager.getBoothSettingUrl(),
                title = getString(titleRes)
            )
        )
    }

    /**
     * Builds the post screen's bundle for the listing type and hands it to the activity's post
     * controller.
     */
    override fun showPostFragmentOnPermissionGranted(type: AucListingType) {
        activity?.findPostController()?.showPostFragmentOnPermissionGranted(MainPostFragmentFactory().createBundle(type))
    }

    /**
     * Pushing waits for the started state, then goes through the activity's navigation controller;
     * it is skipped if either is missing.
     */
    override fun showFragment(fragment: ECSuperFragment) {
        lifecycleScope.launchWhenStarted {
            activity?.run {
                this.findNavigationController()?.pushChildFragment(fragment)
            }
        }
    }

    /**
     * Resolves the URL through the deep link utilities against the current activity, if one is
     * attached.
     */
    override fun showLinkFragment(url: String) {
        activity?.run { DeepLinkUtils.redirectAndPushFragmentByUrl(this, url) }
    }

    /**
     * Shows the notification launcher dialog for unread red dots only when the launcher decides it
     * is needed.
     */
    fun showNotificationLauncher() {
        NotificationLauncher.showDialogIfNeeded(activity, ActionType.UNREAD_RED_DOTS)
    }

    /**
     * Passes a null bundle, unlike showPostFragmentOnPermissionGranted, which builds one for a
     * specific listing type.
     */
    fun showPostFragment() {
        activity?.run {
            this.findPostController()?.showPostFragmentOnPermissionGranted(null)
        }
    }

    override fun startIntent(uri: String) {
        lifecycleScope.launchWhenStarted {
            // With the monkey preference enabled, no external intent is started, so automated
            // random input cannot leave the app.
            if (PreferenceUtils.isEnableMonkey) {
                return@launchWhenStarted
            }

            IntentUtils.startIntentFromUri(requireActivity(), uri)
        }
    }

    override fun startPreferenceActivity(type: Int) {
        val intent = Intent(requireContext(), AucPreferenceActivity::class.java)
        // The preference type is passed as a raw Int under this key, and AucPreferenceActivity must
        // read the same key.
        intent.putExtra("INTENT_PREFERENCE_TYPE", type)
        startActivity(intent)
    }

    /**
     * Refreshes without a seller info argument, unlike the sellerInfo observer, which passes the
     * shared value.
     */
    @ExperimentalCoroutinesApi
    override fun updateNotificationStatus() = viewModel.refreshFunctionItems()

    companion object {
        private const val TAG = "MyAuctionManagementFragment"
        private const val ARG_VIEW_TYPE = "ARG_VIEW_TYPE"

        // Stores the view type as a serializable argument. onCreate reads it back, and the
        // arguments are restored when the fragment is recreated.
        @JvmStatic
        fun newInstance(viewType: OrderViewType): MyAuctionManagementFragment {
            val fragment = MyAuctionManagementFragment()
            Bundle().also {
                it.putSerializable(ARG_VIEW_TYPE, viewType)
                fragment.arguments = it
            }
            return fragment
        }
    }
}
