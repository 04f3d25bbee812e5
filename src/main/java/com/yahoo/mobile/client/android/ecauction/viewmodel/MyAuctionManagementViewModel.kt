/*
 * Builds the function entry list for the buyer or seller management page, keeps it current, and
 * sends taps on those entries to screens through the fragment event listener. buildFunctionItems
 * rebuilds the whole list whenever shared state changes and publishes it through
 * functionItemsFlow. The seller builders read the cached CMS banner, CMS seller event and seller
 * info. Coroutine fetches started from init and onRefreshAsync fill these in and then call
 * refreshFunctionItems. Each entry carries a chain of check commands (login, permission or
 * power-pack) whose success lambda opens the target screen, and onFunctionItemClicked runs that
 * chain in viewModelScope.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import androidx.annotation.IdRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.adapters.MyAccountManagementAdapter.EventListener
import com.yahoo.mobile.client.android.ecauction.adapters.MyAccountManagementAdapter.ManageAdapterItem
import com.yahoo.mobile.client.android.ecauction.adapters.MyAccountManagementAdapter.NumberFunctionItem
import com.yahoo.mobile.client.android.ecauction.adapters.MyAccountManagementAdapter.PromotionRedDotFunctionItem
import com.yahoo.mobile.client.android.ecauction.adapters.MyAccountManagementAdapter.RedDotFunctionItem
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.fragments.AdvertisementDashboardFragment
import com.yahoo.mobile.client.android.ecauction.fragments.BrowsingHistoryFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECBiddedListingMainFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECListingQAFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECMyAuctionLiveProfileFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECMyLivesFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ImageAccessibleWebPageFragment
import com.yahoo.mobile.client.android.ecauction.fragments.LivePostFragment
import com.yahoo.mobile.client.android.ecauction.fragments.MetroExpressFragment
import com.yahoo.mobile.client.android.ecauction.fragments.MyAuctionBoothFragment
import com.yahoo.mobile.client.android.ecauction.fragments.MyAuctionFollowedListingsFragment
import com.yahoo.mobile.client.android.ecauction.fragments.MyAuctionFollowedSellersFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyOrdersFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECPostedItemListFragment
import com.yahoo.mobile.client.android.ecauction.listener.MyAuctionManagementFragmentEventListener
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.CmsSellerEvent
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECMyAuctionCmsBanner
import com.yahoo.mobile.client.android.ecauction.models.ECPermissionCheckResult
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.models.repositories.MyAuctionManagementRepository
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.tracking.MyAuctionManageFragmentTracker
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Implements the adapter's EventListener, so the adapter reports banner, function item and posting
 * taps straight to this class. viewType decides, for the life of the instance, whether buyer or
 * seller items are built. The collaborators default to shared instances and can be passed in
 * instead. The tracker default can reuse viewType because a later default parameter may read an
 * earlier one.
 */
@ExperimentalCoroutinesApi
internal class MyAuctionManagementViewModel(
        private val viewType: OrderViewType,
        val eventListener: MyAuctionManagementFragmentEventListener,
        private val accountManager: ECAccountManager = ECAccountManager.getInstance(),
        private val liveAccountManager: LiveAccountManager = LiveAccountManager,
        private val notificationManager: ECNotificationManager = ECNotificationManager,
        private val repository: MyAuctionManagementRepository = MyAuctionManagementRepository(),
        private val tracker: MyAuctionManageFragmentTracker = MyAuctionManageFragmentTracker(viewType)
) : ViewModel(), EventListener {

    /**
     * Outcome of the buyer-role permission request made by checkPushLiveRegister and delivered
     * through permissionCheckResult.
     */
    sealed class BuyerRolePermissionCheckResult {
        /**
         * Carries the full response when its message equals "success".
         */
        internal data class Success(val result: ECPermissionCheckResult) : BuyerRolePermissionCheckResult()
        /**
         * errors holds the response's error list when the message was not "success", and stays
         * null when the request itself threw.
         */
        internal data class Failure(val errors: List<ECError>? = null) : BuyerRolePermissionCheckResult()
    }

    /**
     * Latest banner from repository.fetchCmsBanner, null until that fetch succeeds. It is kept
     * even after the user closes the banner, because whether it shows is decided from preferences
     * at build time.
     */
    private var cmsBanner: ECMyAuctionCmsBanner? = null

    /**
     * Latest seller event from the repository. The Seller Event Center entry shows its promotion
     * only when this event is enabled and has a non-empty description.
     */
    private var cmsSellerEvent: CmsSellerEvent? = null

    /**
     * Read by the live and power-pack builders and passed to LivePostFragment.
     * refreshFunctionItems sets it on the seller tab when given a non-null argument, and
     * power-pack success callbacks set it from the info they receive.
     */
    private var sellerInfo: ECSellerInfo? = null

    /**
     * Read from preferences once at construction. handleCheckResultForPostedListingFunctionItem
     * later clears it together with its preference, so the field and the stored flag stay in step
     * without re-reading.
     */
    private var showMyAccountPostedItemRedDot: Boolean = PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.MY_ACCOUNT_POSTED_ITEM_HIGHLIGHT)

    /**
     * Shared by the PostLive and PostListing entries, so tapping either one clears the red dot on
     * both once the list is rebuilt.
     */
    private var showMyAccountPostingRedDot: Boolean = PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.MY_ACCOUNT_POSTING_HIGHLIGHT)

    /**
     * Written with postValue, so a value set from any thread reaches observers on the main thread.
     * Each result is wrapped in an Event.
     */
    private val _permissionCheckResult = MutableLiveData<Event<BuyerRolePermissionCheckResult>>()
    /**
     * Read-only view of the private MutableLiveData, so only this class can publish results.
     */
    val permissionCheckResult get() = _permissionCheckResult as LiveData<Event<BuyerRolePermissionCheckResult>>

    /**
     * Initialised from buildFunctionItems, which reads the red-dot fields declared above them, so
     * those are already set. On this first build cmsBanner, cmsSellerEvent and sellerInfo are
     * still null, so a seller list starts without the banner or any text that depends on seller
     * info.
     */
    val functionItemsFlow = MutableStateFlow(buildFunctionItems())

    /**
     * Placed after functionItemsFlow, so the fetch callbacks that write functionItemsFlow.value
     * find it already initialised.
     */
    init {
        fetchSellerData()
    }

    /**
     * Chooses the builder by viewType and, for sellers, by the power-pack feature flag. The flag
     * is read on every rebuild, so a changed flag takes effect on the next refresh.
     */
    private fun buildFunctionItems(): List<ManageAdapterItem> {
        return when (viewType) {
            OrderViewType.BUYER -> getBuyerFunctionItems()
            OrderViewType.SELLER -> if (FeatureControlUtils.isEnablePowerPack()) {
                getSellerWithPowerPackFunctionItems()
            } else {
                getSellerFunctionItems()
            }
        }
    }

    /**
     * A failed fetch is swallowed by runCatching and leaves the previous banner and list
     * untouched. A successful fetch stores the banner and rebuilds the list.
     */
    private fun checkCmsBanner() {
        viewModelScope.launch {
            runCatching {
                repository.fetchCmsBanner()
            }.onSuccess {
                cmsBanner = it
                refreshFunctionItems()
            }
        }
    }

    /**
     * Same pattern as checkCmsBanner: only a successful fetch updates cmsSellerEvent and rebuilds
     * the list.
     */
    private fun checkCmsSellerEvent() {
        viewModelScope.launch {
            runCatching {
                repository.fetchCmsSellerEvent()
            }.onSuccess {
                cmsSellerEvent = it
                refreshFunctionItems()
            }
        }
    }

    /**
     * Runs the buyer-role permission request and posts one result: Success when the message is
     * "success", Failure with the response errors for any other message, and Failure without
     * errors when the request throws.
     */
    private fun checkPushLiveRegister() {
        viewModelScope.launch {
            runCatching {
                repository.runPermissionBuyerRoleCheck()
            }.onSuccess {
                // Only an exact, case-sensitive match counts as success.
                if (it.message == "success") {
                    _permissionCheckResult.postValue(Event(BuyerRolePermissionCheckResult.Success(it)))
                } else {
                    _permissionCheckResult.postValue(Event(BuyerRolePermissionCheckResult.Failure(it.error)))
                }
            }.onFailure {
                // runCatching also catches cancellation, so a cancelled request is reported as
                // Failure with no errors as well.
                _permissionCheckResult.postValue(Event(BuyerRolePermissionCheckResult.Failure()))
            }
        }
    }

    /**
     * Stores the closed banner id before rebuilding, because the seller builders drop the CmsItem
     * whenever its id is marked as closed.
     */
    override fun onCmsBannerCloseBtnClicked(item: ManageAdapterItem.CmsItem) {
        PreferenceUtils.setMyAuctionCmsBannerShowedAndClose(item.cmsBanner.id)
        refreshFunctionItems()
    }

    /**
     * Opens the banner link in a promotion web page, with an empty title argument.
     */
    override fun onCmsItemClicked(item: ManageAdapterItem.CmsItem) {
        val fragment = ECPromotionWebPageFragment.newInstance(item.cmsBanner.link, "", false)
        eventListener.showFragment(fragment)
    }

    /**
     * Every entry tap and every executeCheckCommandOf method ends here. The command chain runs in
     * viewModelScope, which ties it to this ViewModel's lifetime.
     */
    override fun onFunctionItemClicked(checkCommand: CheckCommand) {
        viewModelScope.launch {
            checkCommand.execute()
        }
    }

    /**
     * A logged-in user goes straight to the basic listing post screen; anyone else is asked to log
     * in.
     */
    override fun onPostListingClicked() {
        if (accountManager.isLogin) {
            eventListener.showPostFragmentOnPermissionGranted(AucListingType.BASIC)
        } else {
            eventListener.askUserLogin()
        }
    }

    /**
     * Passes the cached sellerInfo, which stays null until a refresh or a power-pack check has
     * stored one.
     */
    override fun onPostLiveClicked() {
        val fragment = LivePostFragment.newInstance(sellerInfo)
        eventListener.showDialogFragment(fragment)
    }

    /**
     * Starts the seller fetches and at once rebuilds the list from cached data. The fetches are
     * separate launched jobs that this Deferred does not wait for, and each one rebuilds the list
     * again when it succeeds. Every run that completes yields true.
     */
    fun onRefreshAsync(): Deferred<Boolean> = viewModelScope.async {
        fetchSellerData()
        refreshFunctionItems()
        true
    }

    /**
     * Wraps the success lambda in a LoginCheckCommand. Its other two lambdas ask the user to log
     * in and show the error they receive. The success lambda gets a nullable String, which the
     * MyBooth entry uses as a user id.
     */
    private fun createLoginCheck(onCheckSuccess: (String?) -> Unit = {}): LoginCheckCommand {
        return LoginCheckCommand(onCheckSuccess, {
            eventListener.askUserLogin()
        }, {
            eventListener.showError(it)
        })
    }

    /**
     * Builds a permission check for this viewType. The default failure handler shows the errors.
     * Order, Posted Listings and Q&A pass handlers that open their screen anyway, carrying the
     * errors. Every caller in this class passes a login check as prerequisiteCheckCommand.
     */
    private fun createPermissionCheck(
            prerequisiteCheckCommand: CheckCommand? = null,
            onCheckSuccess: (String) -> Unit = {},
            onCheckFailure: (List<ECError>?) -> Unit = { eventListener.showError(it) }
    ): PermissionCheckCommand {
        return PermissionCheckCommand(viewType, onCheckSuccess, onCheckFailure, prerequisiteCheckCommand = prerequisiteCheckCommand)
    }

    /**
     * Builds a power-pack check on the given seller info. The failure lambda forwards the status
     * and expired time to the listener. The success lambda receives an ECSellerInfo, which the
     * PostLive and Broadcast callers may store back into sellerInfo.
     */
    private fun createPowerPackCheck(
            sellerInfo: ECSellerInfo?,
            prerequisiteCheckCommand: CheckCommand? = null,
            onCheckSuccess: (ECSellerInfo) -> Unit = {}
    ): PowerPackCheckCommand {
        return PowerPackCheckCommand(sellerInfo, onCheckSuccess, { status, expiredTime ->
            eventListener.onPowerPackPermissionCheckFailed(status, expiredTime)
        }, prerequisiteCheckCommand = prerequisiteCheckCommand)
    }

    /**
     * Fetches only when the user is logged in on the seller tab. The three calls launch
     * independent coroutines, so their rebuilds can happen in any order.
     */
    private fun fetchSellerData() {
        if (isSellerTab()) {
            checkCmsBanner()
            checkCmsSellerEvent()
            checkLiveRegStatus()
        }
    }

    /**
     * Tracking and navigation sit in the success lambda of the login check passed as prerequisite.
     * The permission check keeps its default empty success and its error-showing failure.
     */
    private fun getAdvertisementDashboardCheckCommand(): CheckCommand {
        return createPermissionCheck(createLoginCheck {
            tracker.logClickAdvertisementDashboard()
            eventListener.showFragment(AdvertisementDashboardFragment())
        })
    }

    /**
     * Returns null when the feature flag is off; the builders add that null and filterNotNull
     * removes it.
     */
    private fun getAdvertisementDashboardFunctionItem() =
            if (FeatureControlUtils.isEnableAdvertisementDashboard()) {
                PromotionRedDotFunctionItem(
                        config = MyAuctionFuncItem.AdvertisementDashboard(getAdvertisementDashboardCheckCommand()),
                        titleRes = R.string.auc_myauction_management_advertisement_dashboard,
                        iconRes = R.drawable.auc_vt_ic_dashboard,
                        promoEnabled = true,
                        promoDescText = string(R.string.auc_myauction_management_advertisement_dashboard_promote_desc)
                )
            } else {
                null
            }

    /**
     * Builds the buyer list in display order, and filterNotNull removes any feature-flagged entry
     * left as null. Each red-dot flag is read from notificationManager with its own numeric
     * argument at build time, so a rebuild picks up the current values.
     */
    private fun getBuyerFunctionItems(): List<ManageAdapterItem> {

        return arrayOf(

                // 購買進行中項目
                RedDotFunctionItem(
                        MyAuctionFuncItem.Order(
                                createPermissionCheck(
                                        createLoginCheck(),
                                        { handleCheckResultForOrderFunctionItem() },
                                        { handleCheckResultForOrderFunctionItem(it) }
                                )
                        ),
                        R.string.auc_myauction_management_myorder_buyer,
                        R.drawable.auc_icon_my_account_order,
                        0,
                        notificationManager.isNeedToShowRedDot(32)
                ).apply {
                    // Orders is the first row of the buyer list, so it hides its top divider.
                    showTopDivider = false
                },

                // 追蹤項目
                NumberFunctionItem(
                        config = MyAuctionFuncItem.FollowedListings(
                                createLoginCheck {
                                    tracker.logClickFollowingItemsEvent()
                                    eventListener.showFragment(MyAuctionFollowedListingsFragment())
                                }
                        ),
                        titleRes = R.string.auc_myauction_management_following_listing,
                        iconRes = R.drawable.auc_icon_like_selector,
                        count = FollowedItemsManager.getTotalCount()
                ),

                // 追蹤賣家
                NumberFunctionItem(
                        config = MyAuctionFuncItem.FollowedSellers(
                                createLoginCheck {
                                    tracker.logClickFavoriteSellersEvent()
                                    eventListener.showFragment(MyAuctionFollowedSellersFragment.newInstance())
                                }
                        ),
                        titleRes = R.string.auc_myauction_follow_with_host,
                        iconRes = R.drawable.auc_vt_ic_follow,
                        count = FavoriteSellersManager.getTotalCount()
                ),

                // 瀏覽紀錄
                ManageAdapterItem.FunctionItem(
                        MyAuctionFuncItem.BrowsingHistory(
                                createLoginCheck {
                                    // Browsing history needs login but sends no tracking event.
                                    eventListener.showFragment(BrowsingHistoryFragment.newInstance())
                                }
                        ),
                        R.string.auc_myauction_management_browsing_history,
                        R.drawable.auc_vt_ic_browsing_history
                ),

                // Q&A
                RedDotFunctionItem(
                        MyAuctionFuncItem.ListingQna(
                                createPermissionCheck(
                                        createLoginCheck(),
                                        { handleCheckResultForListingQnaFunctionItem() },
                                        { handleCheckResultForListingQnaFunctionItem(it) }
                                )
                        ),
                        R.string.auc_myauction_management_ask,
                        R.drawable.auc_icon_my_account_qna,
                        0,
                        notificationManager.isNeedToShowRedDot(2)
                ),

                // 出價拍賣商品
                RedDotFunctionItem(
                        MyAuctionFuncItem.BidListings(
                                createLoginCheck {
                                    tracker.logClickBidListingEvent()
                                    eventListener.showFragment(ECBiddedListingMainFragment.newInstance())
                                }
                        ),
                        R.string.auc_myauction_management_bidded_listing,
                        R.drawable.auc_icon_my_account_bid,
                        0,
                        notificationManager.isNeedToShowRedDot(128)
                ),

                // co-branded card
                if (FeatureControlUtils.isEnableCoBrandedCreditCard) {
                    // Built only when the co-branded card flag is on. It uses NoCheck, so it opens
                    // without login.
                    ManageAdapterItem.FunctionItem(
                            function = MyAuctionFuncItem.CoBrandedCard(
                                    NoCheck {
                                        tracker.logClickCoBrandCardEvent()
                                        // The page title comes from the same string resource as
                                        // the entry title.
                                        val fragment = ECPromotionWebPageFragment.newInstance(
                                                FeatureControlUtils.coBrandedCreditCardUrl,
                                                string(R.string.auc_co_banded_card_title),
                                                false
                                        )
                                        eventListener.showFragment(fragment)
                                    }
                            ),
                            titleRes = R.string.auc_co_banded_card_title,
                            iconRes = R.drawable.auc_icon_my_account_cup
                    )
                } else {
                    null
                },

                // buyee
                if (FeatureControlUtils.isEnableBuyee) {
                    // Added only when the Buyee flag is on; the external page opens only after the
                    // login check succeeds.
                    ManageAdapterItem.FunctionItem(
                            function = MyAuctionFuncItem.Buyee(
                                    createLoginCheck {
                                        eventListener.startIntent("https://shopping-proxy.example?utm_source=twy&utm_medium=twy_mypage_appa&rc=twy_mypage_app&mrc1=twy&mrc2=cobrand_app&mrc3=link")
                                    }
                            ),
                            titleRes = R.string.auc_myauction_buyee,
                            iconRes = R.drawable.auc_vt_ic_buyee
                    )
                } else {
                    null
                },

                // 通知設定
                ManageAdapterItem.FunctionItem(
                        MyAuctionFuncItem.NotificationSetting(
                                NoCheck {
                                    // Needs no login and starts the preference screen with
                                    // argument 0.
                                    eventListener.startPreferenceActivity(0)
                                }
                        ),
                        R.string.auc_settings_item_notification,
                        R.drawable.auc_vt_ic_my_account_notifications
                )
        )
                .filterNotNull()
    }

    /**
     * Coupon route used when power pack is off: a login prerequisite, then a permission check
     * whose success opens the campaign management page with swipe-to-refresh turned off.
     */
    private fun getCouponManagementCheckCommand(): CheckCommand {
        return createPermissionCheck(createLoginCheck(), {
            eventListener.showFragment(ImageAccessibleWebPageFragment
                    .newInstance(AucEndpointManager.getManageCampaignUrl(), null, true)
                    .also { fragment -> fragment.setEnableSwipeRefresh(false) })
        })
    }

    /**
     * Returns the exclusive advertisement text only when the seller's social status parses to
     * ACTIVE. Any other status, or missing seller info, level or status, gives an empty
     * description.
     */
    private fun getExclusiveAdDescription(sellerInfo: ECSellerInfo?) = when (
    sellerInfo?.sellerLevel?.socialStatus?.run {
        SocialPackageInfo.Status.fromStatusName(this)
    }) {
        SocialPackageInfo.Status.ACTIVE -> {
            string(R.string.auc_myauction_management_get_exclusive_advertisement)
        }
        else -> ""
    }

    /**
     * 優先順序由高至低：
     * 1. 10310015
     * 2. 10310002
     * 3. 10310008
     * 4. 10310026
     */
    private fun getHighPriorityErrorCode(errors: List<ECError>?): String? {
        // A null error list returns null. Null codes are dropped by mapNotNull, and a list without
        // any of the four listed codes returns an empty string. For codes [10310008, 10310002],
        // the second check matches first, so 10310002 is returned whatever the list order.
        val errorCodes = errors?.mapNotNull { it.code } ?: return null
        return when {
            "10310015" in errorCodes -> "10310015"
            "10310002" in errorCodes -> "10310002"
            "10310008" in errorCodes -> "10310008"
            "10310026" in errorCodes -> "10310026"
            else -> ""
        }
    }

    /**
     * Picks the text by social status and by which power-pack entry asks. INACTIVE and EXPIRED
     * each have a string for post live, broadcast and coupon; any other status, id or a missing
     * status gives an empty string. For example, EXPIRED with auc_func_item_broadcast gives the
     * broadcast expired text.
     */
    private fun getPowerPackPromotionDescription(sellerInfo: ECSellerInfo?, @IdRes funcItemIdRes: Int): String =
            sellerInfo?.sellerLevel?.socialStatus?.let {
                when (SocialPackageInfo.Status.fromStatusName(it)) {
                    SocialPackageInfo.Status.INACTIVE -> when (funcItemIdRes) {
                        R.id.auc_func_item_post_live -> string(R.string.auc_myauction_management_live_power_pack_promo_desc_inactive)
                        R.id.auc_func_item_broadcast -> string(R.string.auc_myauction_management_broadcast_power_pack_promo_desc_inactive)
                        R.id.auc_func_item_coupon -> string(R.string.auc_myauction_management_coupon_power_pack_promo_desc_inactive)
                        else -> ""
                    }
                    SocialPackageInfo.Status.EXPIRED -> when (funcItemIdRes) {
                        R.id.auc_func_item_post_live -> string(R.string.auc_myauction_management_live_power_pack_promo_desc_expired)
                        R.id.auc_func_item_broadcast -> string(R.string.auc_myauction_management_broadcast_power_pack_promo_desc_expired)
                        R.id.auc_func_item_coupon -> string(R.string.auc_myauction_management_coupon_power_pack_promo_desc_expired)
                        else -> ""
                    }
                    else -> ""
                }
            } ?: ""

    /**
     * Builds the seller list without power pack in this order: optional CMS banner, posting group,
     * orders, booth, posted listings, coupon, optional ad dashboard, Q&A, live group, seller event
     * center, auction university and optional Metro Express. Nullable entries are added, then
     * dropped by filterNotNull.
     */
    private fun getSellerFunctionItems(): List<ManageAdapterItem> {

        return buildList<ManageAdapterItem?> {

            // The banner shows only while the current time lies strictly between publishTime and
            // time and its id is not marked closed. With publishTime 100 and time 200, it shows at
            // 150 but not at 100 or 200.
            val item = cmsBanner?.run {
                val currentTime = TimesUtils.getCurrentTime()
                val hasShowingTime = currentTime > publishTime && currentTime < time
                if (!PreferenceUtils.isMyAuctionCmsBannerShowedAndClose(id) && hasShowingTime) this else null
            }
            // A missing or hidden banner adds null, which filterNotNull removes at the end.
            add(item?.let { ManageAdapterItem.CmsItem(it) })

            addAll(getSellerPostFunctionGroup())

            add(
                    RedDotFunctionItem(
                            MyAuctionFuncItem.Order(
                                    createPermissionCheck(
                                            createLoginCheck(),
                                            { handleCheckResultForOrderFunctionItem() },
                                            { handleCheckResultForOrderFunctionItem(it) }
                                    )
                            ),
                            R.string.auc_myauction_management_myorder_seller,
                            R.drawable.auc_icon_my_account_order,
                            0,
                            notificationManager.isNeedToShowRedDot(16)
                    ).apply {
                        // Orders starts a new block after the posting group, with a top margin and
                        // no divider.
                        showTopDivider = false
                        showTopMargin = true
                    }
            )
            // The booth opens only when the login check supplies a non-null, non-empty user id;
            // otherwise the tap does nothing.
            add(
                    ManageAdapterItem.FunctionItem(
                            MyAuctionFuncItem.MyBooth(
                                    createLoginCheck { userId ->
                                        if (userId != null && userId.isNotEmpty()) {
                                            tracker.logClickSellerBoothEvent()
                                            val fragment = MyAuctionBoothFragment.newInstance(userId)
                                            eventListener.showFragment(fragment)
                                        }
                                    }
                            ),
                            R.string.auc_myauction_mybooth,
                            R.drawable.auc_vt_ic_my_account_booth
                    )
            )
            // Here the promotion follows the free-advertisement feature flag. The power-pack list
            // instead always enables it, with text from getExclusiveAdDescription.
            add(
                    PromotionRedDotFunctionItem(
                            MyAuctionFuncItem.PostedListings(
                                    createPermissionCheck(
                                            createLoginCheck(),
                                            { handleCheckResultForPostedListingFunctionItem() },
                                            { handleCheckResultForPostedListingFunctionItem(it) }
                                    )
                            ),
                            R.string.auc_posted_item_list_title,
                            R.drawable.auc_icon_my_account_posted_item,
                            hasRedDot = showMyAccountPostedItemRedDot,
                            promoEnabled = FeatureControlUtils.isEnableFreeAdvertisementPromo(),
                            promoDescText = string(
                                    R.string.auc_myauction_management_get_free_advertisement
                            )
                    )
            )
            add(
                    ManageAdapterItem.FunctionItem(
                            MyAuctionFuncItem.Coupon(
                                    getCouponManagementCheckCommand()
                            ),
                            R.string.auc_myauction_coupon,
                            R.drawable.auc_vt_ic_coupon
                    )
            )
            // Adds null when the dashboard flag is off.
            add(getAdvertisementDashboardFunctionItem())
            add(
                    RedDotFunctionItem(
                            MyAuctionFuncItem.ListingQna(
                                    createPermissionCheck(
                                            createLoginCheck(),
                                            { handleCheckResultForListingQnaFunctionItem() },
                                            { handleCheckResultForListingQnaFunctionItem(it) }
                                    )
                            ),
                            R.string.auc_myauction_management_ask,
                            R.drawable.auc_icon_my_account_qna,
                            0,
                            notificationManager.isNeedToShowRedDot(1)
                    )
            )
            // Adds either both live entries or none, as decided by getSellerLiveFunctionGroup.
            addAll(getSellerLiveFunctionGroup())
            // promoEnabled needs cmsSellerEvent to be non-null, enabled and to have a non-empty
            // description. The null-safe run yields null when no event is cached, and == true
            // turns that into false.
            add(
                    PromotionRedDotFunctionItem(
                            MyAuctionFuncItem.SellerEventCenter(
                                    createLoginCheck {
                                        tracker.logClickAuctionSellerEventCenterEvent()
                                        eventListener.showLinkFragment(URL_SELLER_EVENT_CENTER)
                                    }
                            ),
                            R.string.auc_myauction_management_seller_event_center,
                            R.drawable.auc_vt_ic_my_account_event_center,
                            promoEnabled = cmsSellerEvent?.run { enabled && !description.isNullOrEmpty() } == true,
                            promoDescText = cmsSellerEvent?.description
                    )
            )
            // Uses NoCheck, so the university page opens even for a logged-out user.
            add(
                    ManageAdapterItem.FunctionItem(
                            MyAuctionFuncItem.AuctionUniversity(
                                    NoCheck {
                                        tracker.logClickAuctionUniversityEvent()
                                        eventListener.startIntent(URL_AUCTION_UNIVERSITY)
                                    }
                            ),
                            R.string.auc_myauction_auction_university,
                            R.drawable.auc_vt_ic_my_auction_auction_university
                    )
            )
            // Metro Express appears only when its feature flag is on, and it needs login.
            add(
                    if (FeatureControlUtils.isEnableMetroExpress) {
                        ManageAdapterItem.FunctionItem(
                                MyAuctionFuncItem.MetroExpress(
                                        createLoginCheck {
                                            tracker.logClickMetroExpressSettingEvent()
                                            eventListener.showFragment(
                                                    MetroExpressFragment.newInstance()
                                            )
                                        }
                                ),
                                R.string.auc_myauction_metro_express,
                                R.drawable.auc_vt_ic_my_auction_metro_express
                        )
                    } else {
                        null
                    }
            )
        }
                .filterNotNull()
    }

    /**
     * Returns the Live and Live Profile entries together when the seller level is social or test,
     * or when the live account is active, eligible or expired; otherwise it returns an empty list.
     * While the account is eligible, both entries show the link string and a tap runs
     * checkPushLiveRegister instead of opening their screens.
     */
    private fun getSellerLiveFunctionGroup(): List<ManageAdapterItem.FunctionItem> {
        if (isEverActivated(sellerInfo)
                || liveAccountManager.isActive()
                || liveAccountManager.isEligible()
                || liveAccountManager.isExpired()) {
            return ManageAdapterItem.FunctionItem(
                    MyAuctionFuncItem.Live(createPermissionCheck(createLoginCheck(), {
                        // Eligibility is read again when the permission check succeeds, not taken
                        // from build time, so the branch follows the live account state at the
                        // moment of the tap.
                        if (liveAccountManager.isEligible()) {
                            checkPushLiveRegister()
                        } else {
                            tracker.logClickMyLiveEvent()
                            eventListener.showFragment(ECMyLivesFragment.newInstance())
                        }
                    })),
                    R.string.auc_myauction_management_live,
                    R.drawable.auc_vt_ic_my_account_live,
                    if (liveAccountManager.isEligible()) {
                        R.string.auc_myauction_management_live_link
                    } else {
                        0
                    }
            ).let { live ->
                listOf(
                        live,
                        ManageAdapterItem.FunctionItem(
                                MyAuctionFuncItem.LiveProfile(createPermissionCheck(createLoginCheck(), { ecid ->
                                    if (liveAccountManager.isEligible()) {
                                        checkPushLiveRegister()
                                    } else {
                                        tracker.logClickMyBroadcastEvent()
                                        // Live Profile passes the String from the permission
                                        // check's success lambda on to the profile screen.
                                        eventListener.showFragment(ECMyAuctionLiveProfileFragment
                                                .newInstance(ecid))
                                    }
                                })),
                                R.string.auc_myauction_management_live_profile,
                                R.drawable.auc_vt_ic_my_account_live_profile,
                                if (liveAccountManager.isEligible()) {
                                    R.string.auc_myauction_management_live_link
                                } else {
                                    0
                                }
                        )
                )
            }
        } else {
            return listOf()
        }
    }

    /**
     * With an active live account, the group holds PostLive then PostListing; otherwise it holds
     * only PostListing. Either way, the first entry hides its top divider, and
     * executeCheckCommandOfPostLive relies on PostLive being first.
     */
    private fun getSellerPostFunctionGroup(): List<ManageAdapterItem.FunctionItem> {
        if (liveAccountManager.isActive()) {
            return listOf(
                    RedDotFunctionItem(
                            MyAuctionFuncItem.PostLive(
                                    createLoginCheck {
                                        // Clears the stored and in-memory posting red dot and
                                        // rebuilds the list before opening the live post dialog,
                                        // which gets the cached sellerInfo.
                                        PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.MY_ACCOUNT_POSTING_HIGHLIGHT, false)
                                        showMyAccountPostingRedDot = false
                                        refreshFunctionItems()
                                        eventListener.showDialogFragment(LivePostFragment.newInstance(sellerInfo))
                                    }
                            ),
                            R.string.auc_menu_live,
                            R.drawable.auc_vt_ic_live_camera,
                            hasRedDot = showMyAccountPostingRedDot
                    ).apply {
                        // PostLive comes first here, so it hides the top divider instead of
                        // PostListing.
                        showTopDivider = false
                    },
                    RedDotFunctionItem(
                            MyAuctionFuncItem.PostListing(
                                    createPermissionCheck(createLoginCheck(), {
                                        handleCheckResultForPostListingFunctionItem()
                                    })
                            ),
                            R.string.auc_menu_post,
                            R.drawable.auc_vt_ic_camera,
                            hasRedDot = showMyAccountPostingRedDot
                    )
            )
        } else {
            return listOf(
                    RedDotFunctionItem(
                            MyAuctionFuncItem.PostListing(
                                    createPermissionCheck(createLoginCheck(), {
                                        handleCheckResultForPostListingFunctionItem()
                                    })
                            ),
                            R.string.auc_menu_post,
                            R.drawable.auc_vt_ic_camera,
                            hasRedDot = showMyAccountPostingRedDot
                    ).apply {
                        // PostListing is the only entry here, so it takes the divider-free style.
                        showTopDivider = false
                    }
            )
        }
    }

    /**
     * Power-pack seller group of three entries in fixed order: PostLive, Broadcast, Coupon.
     * executeCheckCommandOfPostLive takes the first entry and
     * executeCheckCommandOfCouponManagement the last, so reordering changes which commands those
     * methods run. Each entry always shows a promotion, with text from
     * getPowerPackPromotionDescription.
     */
    private fun getSellerPowerPackFunctionGroup(): List<ManageAdapterItem.FunctionItem> {
        return listOf(
                PromotionRedDotFunctionItem(
                        MyAuctionFuncItem.PostLive(
                                createPowerPackCheck(sellerInfo, createLoginCheck(), {
                                    // An eligible live account gets the buyer-role registration
                                    // check. Otherwise the seller info from the power-pack check
                                    // is cached, the posting red dot is cleared, and the live post
                                    // dialog opens with that info.
                                    if (liveAccountManager.isEligible()) {
                                        checkPushLiveRegister()
                                    } else {
                                        PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.MY_ACCOUNT_POSTING_HIGHLIGHT, false)
                                        sellerInfo = it
                                        showMyAccountPostingRedDot = false
                                        refreshFunctionItems()
                                        eventListener.showDialogFragment(LivePostFragment.newInstance(it))
                                    }
                                })
                        ),
                        R.string.auc_menu_live,
                        R.drawable.auc_vt_ic_live_camera,
                        hasRedDot = showMyAccountPostingRedDot,
                        promoEnabled = true,
                        promoDescText = getPowerPackPromotionDescription(sellerInfo, R.id.auc_func_item_post_live)
                ),
                PromotionRedDotFunctionItem(
                        MyAuctionFuncItem.Broadcast(
                                createPowerPackCheck(sellerInfo, createLoginCheck(), {
                                    // Caches the seller info returned by the check before opening
                                    // the broadcast creation screen.
                                    sellerInfo = it
                                    tracker.logClickBroadcastEvent()
                                    eventListener.showCreateBroadcastFragment()
                                })
                        ),
                        R.string.auc_myauction_management_create_broadcast,
                        R.drawable.auc_vt_ic_broadcast,
                        promoEnabled = true,
                        promoDescText = getPowerPackPromotionDescription(sellerInfo, R.id.auc_func_item_broadcast)
                ),
                PromotionRedDotFunctionItem(
                        MyAuctionFuncItem.Coupon(createLoginCheck {
                            // Unlike getCouponManagementCheckCommand, this Coupon entry needs only
                            // login, with no permission check.
                            ImageAccessibleWebPageFragment
                                    .newInstance(AucEndpointManager.getManageCampaignUrl(), null, true)
                                    .also { fragment -> fragment.setEnableSwipeRefresh(false) }
                                    .let {
                                        eventListener.showFragment(it)
                                    }
                        }),
                        R.string.auc_myauction_coupon,
                        R.drawable.auc_vt_ic_coupon,
                        promoEnabled = true,
                        promoDescText = getPowerPackPromotionDescription(sellerInfo, R.id.auc_func_item_coupon)
                )
        )
    }

    /**
     * Builds the power-pack seller list in this order: optional CMS banner, PostListing, the
     * power-pack group, orders, booth, posted listings, optional ad dashboard, Q&A, live group,
     * seller event center, university and optional Metro Express. Coupon comes from the power-pack
     * group, so no separate coupon entry is added.
     */
    private fun getSellerWithPowerPackFunctionItems(): List<ManageAdapterItem> {
        return buildList<ManageAdapterItem?> {

            val item = cmsBanner?.run {
                val currentTime = TimesUtils.getCurrentTime()
                val hasShowingTime = currentTime > publishTime && currentTime < time
                if (!PreferenceUtils.isMyAuctionCmsBannerShowedAndClose(id) && hasShowingTime) this else null
            }
            add(item?.let { ManageAdapterItem.CmsItem(it) })

            // PostListing is the first entry after the banner here, so it hides its top divider.
            add(
                    RedDotFunctionItem(
                            MyAuctionFuncItem.PostListing(
                                    createPermissionCheck(createLoginCheck(), {
                                        handleCheckResultForPostListingFunctionItem()
                                    })
                            ),
                            R.string.auc_menu_post,
                            R.drawable.auc_vt_ic_camera,
                            hasRedDot = showMyAccountPostingRedDot
                    ).apply {
                        showTopDivider = false
                    }
            )

            addAll(getSellerPowerPackFunctionGroup())

            add(
                    RedDotFunctionItem(
                            MyAuctionFuncItem.Order(
                                    createPermissionCheck(
                                            createLoginCheck(),
                                            { handleCheckResultForOrderFunctionItem() },
                                            { handleCheckResultForOrderFunctionItem(it) }
                                    )
                            ),
                            R.string.auc_myauction_management_myorder_seller,
                            R.drawable.auc_icon_my_account_order,
                            0,
                            notificationManager.isNeedToShowRedDot(16)
                    ).apply {
                        showTopDivider = false
                        showTopMargin = true
                    }
            )

            add(
                    ManageAdapterItem.FunctionItem(
                            MyAuctionFuncItem.MyBooth(
                                    createLoginCheck { userId ->
                                        if (userId != null && userId.isNotEmpty()) {
                                            tracker.logClickSellerBoothEvent()
                                            val fragment = MyAuctionBoothFragment.newInstance(userId)
                                            eventListener.showFragment(fragment)
                                        }
                                    }
                            ),
                            R.string.auc_myauction_mybooth,
                            R.drawable.auc_vt_ic_my_account_booth
                    )
            )

            // The promotion is always on; its text stays empty unless the seller's social status
            // is ACTIVE.
            add(
                    PromotionRedDotFunctionItem(
                            MyAuctionFuncItem.PostedListings(
                                    createPermissionCheck(
                                            createLoginCheck(),
                                            { handleCheckResultForPostedListingFunctionItem() },
                                            { handleCheckResultForPostedListingFunctionItem(it) }
                                    )
                            ),
                            R.string.auc_posted_item_list_title,
                            R.drawable.auc_icon_my_account_posted_item,
                            hasRedDot = showMyAccountPostedItemRedDot,
                            promoEnabled = true,
                            promoDescText = getExclusiveAdDescription(sellerInfo)
                    )
            )

            add(getAdvertisementDashboardFunctionItem())

            add(
                    RedDotFunctionItem(
                            MyAuctionFuncItem.ListingQna(
                                    createPermissionCheck(
                                            createLoginCheck(),
                                            { handleCheckResultForListingQnaFunctionItem() },
                                            { handleCheckResultForListingQnaFunctionItem(it) }
                                    )
                            ),
                            R.string.auc_myauction_management_ask,
                            R.drawable.auc_icon_my_account_qna,
                            0,
                            notificationManager.isNeedToShowRedDot(1)
                    )
            )
            addAll(getSellerLiveFunctionGroup())
            add(
                    PromotionRedDotFunctionItem(
                            MyAuctionFuncItem.SellerEventCenter(
                                    createLoginCheck {
                                        tracker.logClickAuctionSellerEventCenterEvent()
                                        eventListener.showLinkFragment(URL_SELLER_EVENT_CENTER)
                                    }
                            ),
                            R.string.auc_myauction_management_seller_event_center,
                            R.drawable.auc_vt_ic_my_account_event_center,
                            promoEnabled = cmsSellerEvent?.run { enabled && !description.isNullOrEmpty() } == true,
                            promoDescText = cmsSellerEvent?.description
                    )
            )
            add(
                    ManageAdapterItem.FunctionItem(
                            MyAuctionFuncItem.AuctionUniversity(
                                    NoCheck {
                                        tracker.logClickAuctionUniversityEvent()
                                        eventListener.startIntent(URL_AUCTION_UNIVERSITY)
                                    }
                            ),
                            R.string.auc_myauction_auction_university,
                            R.drawable.auc_vt_ic_my_auction_auction_university
                    )
            )
            add(
                    if (FeatureControlUtils.isEnableMetroExpress) {
                        ManageAdapterItem.FunctionItem(
                                MyAuctionFuncItem.MetroExpress(
                                        createLoginCheck {
                                            tracker.logClickMetroExpressSettingEvent()
                                            eventListener.showFragment(MetroExpressFragment.newInstance())
                                        }
                                ),
                                R.string.auc_myauction_metro_express,
                                R.drawable.auc_vt_ic_my_auction_metro_express
                        )
                    } else {
                        null
                    }
            )
        }
                .filterNotNull()
    }

    /**
     * Runs for both outcomes of the Q&A permission check. On success errors is null; on failure
     * the errors are reduced to one code by getHighPriorityErrorCode. Buyers get no code, while
     * sellers get it passed to the Q&A screen.
     */
    private fun handleCheckResultForListingQnaFunctionItem(errors: List<ECError>? = null) {
        tracker.logClickItemsQnaEvent()
        val highPriorityErrorCode = getHighPriorityErrorCode(errors)
        val fragment = when (viewType) {
            OrderViewType.BUYER -> ECListingQAFragment.newInstance(viewType)
            OrderViewType.SELLER -> ECListingQAFragment.newInstance(viewType, highPriorityErrorCode)
        }
        eventListener.showFragment(fragment)
    }

    /**
     * Same pattern for orders, except that the seller code is converted with PermissionError.from
     * before it reaches the screen.
     */
    private fun handleCheckResultForOrderFunctionItem(errors: List<ECError>? = null) {
        tracker.logClickOrderInquiryEvent()
        val highPriorityErrorCode = getHighPriorityErrorCode(errors)
        val fragment = when (viewType) {
            OrderViewType.BUYER -> AucMyOrdersFragment.newInstance(viewType)
            OrderViewType.SELLER -> AucMyOrdersFragment.newInstance(viewType, PermissionError.from(highPriorityErrorCode))
        }
        eventListener.showFragment(fragment)
    }

    /**
     * Clears the shared posting red dot in preferences and in memory, rebuilds so both posting
     * entries lose it, then opens the basic post screen.
     */
    private fun handleCheckResultForPostListingFunctionItem() {
        PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.MY_ACCOUNT_POSTING_HIGHLIGHT, false)
        showMyAccountPostingRedDot = false
        refreshFunctionItems()
        eventListener.showPostFragmentOnPermissionGranted(AucListingType.BASIC)
    }

    /**
     * Runs for both outcomes of the permission check. It clears the posted-item red dot in
     * preferences and memory, rebuilds the list, then opens posted listings with the chosen error
     * code.
     */
    private fun handleCheckResultForPostedListingFunctionItem(errors: List<ECError>? = null) {
        tracker.logClickPostItemsEvent()
        val highPriorityErrorCode = getHighPriorityErrorCode(errors)
        PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.MY_ACCOUNT_POSTED_ITEM_HIGHLIGHT, false)
        showMyAccountPostedItemRedDot = false
        refreshFunctionItems()
        eventListener.showFragment(ECPostedItemListFragment.newInstance(highPriorityErrorCode))
    }

    /**
     * True only for seller levels "social" and "test"; a null seller info or level, or any other
     * value, gives false.
     */
    private fun isEverActivated(sellerInfo: ECSellerInfo?) = when (sellerInfo?.sellerLevel?.level) {
        "social", "test" -> true
        else -> false
    }

    /**
     * Seller-only work, such as fetching and caching seller info, needs both login and the seller
     * view.
     */
    private fun isSellerTab(): Boolean {
        return accountManager.isLogin && viewType == OrderViewType.SELLER
    }

    /**
     * A successful call with a non-null status rebuilds the list; a null status or a thrown error
     * leaves the list unchanged.
     */
    fun checkLiveRegStatus() {
        viewModelScope.launch {
            runCatching { repository.checkLiveRegStatus() }
                    .onSuccess { status -> status?.let { refreshFunctionItems() } }
        }
    }

    /**
     * Runs the ad dashboard chain directly without going through the list, and does nothing for
     * buyers. The dashboard feature flag is not checked here.
     */
    fun executeCheckCommandOfAdDashboard() {
        if (viewType != OrderViewType.BUYER) {
            onFunctionItemClicked(getAdvertisementDashboardCheckCommand())
        }
    }

    /**
     * Does nothing for buyers. With power pack it runs the check command of the last power-pack
     * entry, which is Coupon; otherwise it runs the login-plus-permission coupon command.
     */
    fun executeCheckCommandOfCouponManagement() {
        if (viewType != OrderViewType.BUYER) {
            (if (FeatureControlUtils.isEnablePowerPack()) {
                // The power-pack group always has three entries, so last() finds Coupon.
                getSellerPowerPackFunctionGroup().last()
                        .function
                        .checkCommand
            } else {
                getCouponManagementCheckCommand()
            }).run { onFunctionItemClicked(this) }
        }
    }

    /**
     * Takes the PostLive command as the first entry of the power-pack group, or of the post group
     * when the live account is active. Buyers, and sellers with neither power pack nor an active
     * account, get null and nothing runs.
     */
    fun executeCheckCommandOfPostLive() {
        val checkCommand = if (viewType != OrderViewType.BUYER) {
            (if (FeatureControlUtils.isEnablePowerPack()) {
                getSellerPowerPackFunctionGroup()
            } else if (liveAccountManager.isActive()) {
                getSellerPostFunctionGroup()
            } else {
                null
            })?.first()
                    ?.function
                    ?.checkCommand
        } else {
            null
        }
        if (checkCommand != null) {
            onFunctionItemClicked(checkCommand)
        }
    }

    /**
     * The argument replaces the cached sellerInfo only on the seller tab and only when it is
     * non-null, so a call with no argument just rebuilds from current state. The whole list is
     * rebuilt and assigned, so every entry's check commands are new objects after each call.
     */
    fun refreshFunctionItems(sellerInfo: ECSellerInfo? = null) {
        if (isSellerTab() && sellerInfo != null) {
            this.sellerInfo = sellerInfo
        }
        functionItemsFlow.value = buildFunctionItems()
    }

    /**
     * Targets opened by the Auction University and Seller Event Center entries.
     */
    companion object {

        private const val URL_AUCTION_UNIVERSITY = "https://auction-university.example/index.php"

        private const val URL_SELLER_EVENT_CENTER = "https://seller-events.example/activity?p=auc-1-0-200226-sellerevent"
    }
}
