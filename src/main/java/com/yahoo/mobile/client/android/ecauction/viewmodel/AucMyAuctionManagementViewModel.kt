/*
 * Backs the buyer or seller management screen of My Auction: it builds the list of function items
 * the adapter shows, publishes that list through a StateFlow, and turns item clicks into check
 * commands run on viewModelScope. Each function item carries a check command (login, permission,
 * power pack or none), and its success callback tracks the click and asks the event listener to
 * open a screen; permission failures are posted as one-shot events. Booth and social package info,
 * the CMS banner and seller event, and two red-dot flags all feed buildFunctionItems. Most changes
 * to that state are followed by refreshFunctionItems, which rebuilds the whole list instead of
 * patching it. Seller data is fetched only for a logged-in user on the seller tab, both at
 * construction and from onRefreshAsync.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.annotation.IdRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.adapters.AucMyAccountManagementAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager
import com.yahoo.mobile.client.android.ecauction.datamanager.KycVerifyManager
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucAdvertisementDashboardFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucBiddedListingMainFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucBoothFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucBrowsingHistoryFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucChatBlacklistManagementFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucImageAccessibleWebPageFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucLivePostFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMetroExpressFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyAuctionFollowedListingsFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyAuctionFollowedSellersFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyAuctionLiveProfileFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyLivesFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyMartFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyOrdersFragmentV2
import com.yahoo.mobile.client.android.ecauction.fragments.AucPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucSellerCheckoutSettingsFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucSellerSettingsFragment
import com.yahoo.mobile.client.android.ecauction.listener.MyAuctionManagementFragmentEventListener
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.CmsSellerEvent
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECMyAuctionCmsBanner
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.PermissionRule
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.models.repositories.MyAuctionManagementRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.PermissionRepository
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.provider.AucPostedItemFragmentProvider
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.MyAuctionManageFragmentTracker
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * viewType is fixed for the life of the instance and picks both the item list and the default
 * permission rule. Every collaborator has a default (a singleton or a fresh repository or
 * tracker), so callers pass only viewType and the listener unless they want other instances.
 */
internal class AucMyAuctionManagementViewModel(
    private val viewType: ECConstants.OrderViewType,
    internal val eventListener: MyAuctionManagementFragmentEventListener,
    private val accountManager: AucAccountManager = AucAccountManager.getInstance(),
    private val liveAccountManager: LiveAccountManager = LiveAccountManager,
    private val notificationManager: ECNotificationManager = ECNotificationManager,
    private val myAucManagementRepository: MyAuctionManagementRepository = MyAuctionManagementRepository(),
    private val permissionRepository: PermissionRepository = PermissionRepository(),
    private val tracker: MyAuctionManageFragmentTracker = MyAuctionManageFragmentTracker(viewType)
) : ViewModel(), AucMyAccountManagementAdapter.EventListener {

    /**
     * Errors are wrapped in Event so that one permission failure is delivered once, not replayed
     * to a new observer. It is posted from coroutines and from check callbacks, which is why
     * postValue is used.
     */
    private val _permissionCheckErrors = MutableLiveData<Event<Set<PermissionError>>>()
    val permissionCheckErrors: LiveData<Event<Set<PermissionError>>> get() = _permissionCheckErrors

    /**
     * Assigned in init before any fetch starts, because every fetch success calls
     * refreshFunctionItems, which writes to this flow. Each refresh replaces the value with a
     * newly built list.
     */
    val functionItemsFlow: MutableStateFlow<List<AucMyAccountManagementAdapter.ManageAdapterItem>>

    /**
     * Set only through the pair passed to refreshFunctionItems. While null, the booth setting item
     * falls back to the non-premium title.
     */
    private var boothInfo: BoothInfo? = null
    /**
     * Set from the refresh pair and from the PostLive and Broadcast success callbacks. It decides
     * whether the live group appears and which power-pack promotion texts are shown.
     */
    private var socialPackageInfo: SocialPackageInfo? = null
    /**
     * Both red-dot flags are read from preferences once, at construction, and are declared above
     * init so they are ready when the first list is built. Clicks clear them in memory and in
     * preferences together, so a rebuilt list drops the dot right away.
     */
    private var showMyAccountPostingRedDot = PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.MY_ACCOUNT_POSTING_HIGHLIGHT)
    private var showMyAccountPostedItemRedDot = PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.MY_ACCOUNT_POSTED_ITEM_HIGHLIGHT)
    /**
     * Filled by checkCmsBanner. While null, the seller list has no banner row.
     */
    private var cmsBanner: ECMyAuctionCmsBanner? = null
    /**
     * Filled by checkCmsSellerEvent. It drives the promotion text of the seller event center item.
     */
    private var cmsSellerEvent: CmsSellerEvent? = null

    init {
        // Builds the first list synchronously from preference values and null seller data. Fetched
        // data arrives later through refreshFunctionItems.
        functionItemsFlow = MutableStateFlow(buildFunctionItems())

        // Does nothing unless the user is logged in and viewType is SELLER.
        fetchSellerData()
    }

    /**
     * The when has no else branch, so a new OrderViewType value will not compile until it gets its
     * own list here.
     */
    private fun buildFunctionItems(): List<AucMyAccountManagementAdapter.ManageAdapterItem> = when (viewType) {
        OrderViewType.BUYER -> getBuyerFunctionItems()
        OrderViewType.SELLER -> getSellerWithPowerPackFunctionItems()
    }

    /**
     * Skipped for buyers because the buyer list has no advertisement dashboard. It runs the same
     * command the dashboard item would run, as if the item had been tapped.
     */
    fun executeCheckCommandOfAdDashboard() {
        if (viewType == OrderViewType.BUYER) {
            return
        }

        // Builds a fresh command each time rather than finding the one stored in the list.
        onFunctionItemClicked(getAdvertisementDashboardCheckCommand())
    }

    fun executeCheckCommandOfCouponManagement() {
        if (viewType == OrderViewType.BUYER) {
            return
        }

        // Relies on the Coupon item staying last in the power pack group. Moving it, or appending
        // after it, would run a different item's command.
        onFunctionItemClicked(getSellerPowerPackFunctionGroup().last().function.checkCommand)
    }

    fun executeCheckCommandOfPostLive() {
        if (viewType == OrderViewType.BUYER) {
            return
        }

        // Relies on PostLive staying first in the power pack group, which is added before the live
        // group and Broadcast.
        onFunctionItemClicked(getSellerPowerPackFunctionGroup().first().function.checkCommand)
    }

    /**
     * Failures are swallowed by runCatching, so a failed fetch leaves the previous banner and list
     * as they were.
     */
    private fun checkCmsBanner() {
        viewModelScope.launch {
            runCatching {
                myAucManagementRepository.fetchCmsBanner()
            }.onSuccess {
                cmsBanner = it
                refreshFunctionItems()
            }
        }
    }

    /**
     * Works like checkCmsBanner: only a successful fetch stores the event and rebuilds the list.
     */
    private fun checkCmsSellerEvent() {
        viewModelScope.launch {
            runCatching {
                myAucManagementRepository.fetchCmsSellerEvent() }
                .onSuccess {
                    cmsSellerEvent = it
                    refreshFunctionItems()
                }
        }
    }

    /**
     * Reached when the live account is eligible, in place of opening a live screen. The resulting
     * error set is posted as an event even when it is empty, and a thrown exception posts nothing.
     */
    private fun checkPushLiveRegister() {
        viewModelScope.launch {
            runCatching {
                permissionRepository.performBuyerRolePermissionCheck()
            }.onSuccess {
                _permissionCheckErrors.postValue(Event(it))
            }
        }
    }

    /**
     * Login failure asks the user to log in, and exceptions are shown through the listener. The
     * success callback receives a nullable String, which the My Booth item uses as the seller id.
     */
    private fun createLoginCheck(onCheckSuccess: (String?) -> Unit = {}): AucLoginCheckCommand = AucLoginCheckCommand(
        onCheckSuccess = onCheckSuccess,
        onCheckFailure = { eventListener.askUserLogin() },
        onException = { eventListener.showError(it) }
    )

    /**
     * By default the rule follows viewType, a permission failure posts its error set to
     * permissionCheckErrors, and any other failure shows the error list. Order and posted listing
     * items replace the permission failure handler so they still navigate.
     */
    private fun createPermissionCheck(
        rule: PermissionRule = getDefaultPermissionRule(),
        prerequisiteCheckCommand: AucCheckCommand? = null,
        onCheckSuccess: (String) -> Unit = {},
        onPermissionCheckFailure: (Set<PermissionError>) -> Unit = { _permissionCheckErrors.postValue(Event(it)) },
        onCheckFailure: (List<ECError>?) -> Unit = { eventListener.showError(it) }
    ): AucPermissionCheckCommand =
        AucPermissionCheckCommand(
            rule = rule,
            onCheckSuccess = onCheckSuccess,
            onPermissionCheckFailure = onPermissionCheckFailure,
            onCheckFailure = onCheckFailure,
            prerequisiteCheckCommand = prerequisiteCheckCommand
        )

    /**
     * Buyers are checked against IS_BUYER_SUSPEND and sellers against IS_SELLER. Seller order
     * management uses IS_SELLER_FORCE_VERIFY instead.
     */
    private fun getDefaultPermissionRule(): PermissionRule = when (viewType) {
        OrderViewType.BUYER -> PermissionRule.IS_BUYER_SUSPEND
        OrderViewType.SELLER -> PermissionRule.IS_SELLER
    }

    /**
     * The package info is captured when the item is built, so a list built before the package info
     * arrives holds a command with null info until the list is rebuilt. Failures forward the
     * status and expiry instant to the listener.
     */
    private fun createPowerPackCheck(
        socialPackageInfo: SocialPackageInfo?,
        prerequisiteCheckCommand: AucCheckCommand? = null,
        onCheckSuccess: (SocialPackageInfo) -> Unit = {}
    ): AucPowerPackCheckCommand =
        AucPowerPackCheckCommand(
            socialPackageInfo,
            onCheckSuccess,
            { status, expiryInstant -> eventListener.onPowerPackPermissionCheckFailed(status, expiryInstant) },
            prerequisiteCheckCommand = prerequisiteCheckCommand
        )

    /**
     * Starts three independent coroutines. Each refreshes the list on its own success, so the list
     * may be rebuilt up to three times, in whatever order the calls finish.
     */
    private fun fetchSellerData() {
        if (isSellerTab()) {
            checkCmsBanner()
            checkCmsSellerEvent()
            checkLiveRegStatus()
        }
    }

    /**
     * The navigation lives on the login check's success callback. The permission check only
     * receives that login check as its prerequisite and keeps the default no-op success handler.
     */
    private fun getAdvertisementDashboardCheckCommand(): AucCheckCommand = createPermissionCheck(
        prerequisiteCheckCommand = createLoginCheck {
            tracker.logClickAdvertisementDashboard()
            eventListener.showFragment(AucAdvertisementDashboardFragment())
        }
    )

    /**
     * Shared with executeCheckCommandOfAdDashboard through getAdvertisementDashboardCheckCommand.
     * Its promotion text is always on.
     */
    private fun getAdvertisementDashboardFunctionItem(): AucMyAccountManagementAdapter.ManageAdapterItem = AucMyAccountManagementAdapter.PromotionRedDotFunctionItem(
        config = AucMyAuctionFuncItem.AdvertisementDashboard(getAdvertisementDashboardCheckCommand()),
        titleRes = R.string.auc_myauction_management_advertisement_dashboard,
        iconRes = R.drawable.auc_vt_ic_dashboard,
        promoEnabled = true,
        promoDescText = string(R.string.auc_myauction_management_advertisement_dashboard_promote_desc)
    )

    /**
     * Uses AucNoCheck, so it opens without login or permission checks.
     */
    private fun getAuctionUniversityFunctionItem(): AucMyAccountManagementAdapter.ManageAdapterItem = AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem(
        function = AucMyAuctionFuncItem.AuctionUniversity(AucNoCheck {
            tracker.logClickAuctionUniversityEvent()
            eventListener.startIntent(URL_AUCTION_UNIVERSITY)
        }),
        titleRes = R.string.auc_myauction_auction_university,
        iconRes = R.drawable.auc_vt_ic_my_auction_auction_university
    )

    /**
     * A premium booth gets the store title. A non-premium booth, a null isPremium and a null
     * boothInfo all get the plain booth title.
     */
    private fun getBoothSettingFunctionItem(): AucMyAccountManagementAdapter.ManageAdapterItem {
        val titleRes = boothInfo?.isPremium?.let {
            if (it) {
                R.string.auc_myauction_management_booth_store_setting
            } else {
                R.string.auc_myauction_management_booth_setting
            }
        } ?: R.string.auc_myauction_management_booth_setting

        return AucMyAccountManagementAdapter.PromotionRedDotFunctionItem(
            config = AucMyAuctionFuncItem.BoothSetting(createLoginCheck { eventListener.showBoothSettingFragment(titleRes) }),
            titleRes = titleRes,
            iconRes = R.drawable.auc_vt_ic_booth_setting,
            promoEnabled = true,
            promoDescText = string(R.string.auc_myauction_management_set_new_booth)
        )
    }

    /**
     * Built fresh on every refresh. Optional rows become null when their feature flag is off and
     * are dropped by filterNotNull at the end.
     */
    private fun getBuyerFunctionItems(): List<AucMyAccountManagementAdapter.ManageAdapterItem> = listOf(
        AucMyAccountManagementAdapter.RedDotFunctionItem(
            config = AucMyAuctionFuncItem.Order(createPermissionCheck(prerequisiteCheckCommand = createLoginCheck(), onCheckSuccess = { handleCheckResultForOrderFunctionItem() },
                onPermissionCheckFailure = { handleCheckResultForOrderFunctionItem(it) })),
            titleRes = R.string.auc_myauction_management_myorder_buyer,
            iconRes = R.drawable.auc_icon_my_account_order,
            hasRedDot = notificationManager.isNeedToShowRedDot(32)
        ).apply { showTopDivider = false },
        AucMyAccountManagementAdapter.NumberFunctionItem(
            config = AucMyAuctionFuncItem.FollowedListings(createLoginCheck {
                tracker.logClickFollowingItemsEvent()
                eventListener.showFragment(AucMyAuctionFollowedListingsFragment())
            }),
            titleRes = R.string.auc_myauction_management_following_listing,
            iconRes = R.drawable.auc_icon_like_selector,
            0,
            count = FollowedItemsManager.getTotalCount()
        ),
        AucMyAccountManagementAdapter.NumberFunctionItem(
            config = AucMyAuctionFuncItem.FollowedSellers(createLoginCheck {
                tracker.logClickFavoriteSellersEvent()
                eventListener.showFragment(AucMyAuctionFollowedSellersFragment.newInstance())
            }),
            titleRes = R.string.auc_myauction_follow_with_host,
            iconRes = R.drawable.auc_vt_ic_follow,
            count = FavoriteSellersManager.getTotalCount()
        ),
        AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem(
            function = AucMyAuctionFuncItem.BrowsingHistory(createLoginCheck { eventListener.showFragment(AucBrowsingHistoryFragment.newInstance()) }),
            titleRes = R.string.auc_myauction_management_browsing_history,
            iconRes = R.drawable.auc_vt_ic_browsing_history
        ),
        AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem(
            function = AucMyAuctionFuncItem.MyMart(createLoginCheck {
                tracker.logClickMyMartEvent()
                eventListener.showFragment(AucMyMartFragment())
            }),
            titleRes = R.string.auc_myauction_management_my_mart,
            iconRes = R.drawable.auc_vt_ic_mart
        ),
        AucMyAccountManagementAdapter.RedDotFunctionItem(
            config = AucMyAuctionFuncItem.BidListings(createLoginCheck {
                tracker.logClickBidListingEvent()
                eventListener.showFragment(AucBiddedListingMainFragment.newInstance())
            }),
            titleRes = R.string.auc_myauction_management_bidded_listing,
            iconRes = R.drawable.auc_icon_my_account_bid,
            hasRedDot = notificationManager.isNeedToShowRedDot(128) || notificationManager.isNeedToShowRedDot(
                64
            )
        ),
        if (FeatureControlUtils.isEnableCoBrandedCreditCard) AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem(
            function = AucMyAuctionFuncItem.CoBrandedCard(AucNoCheck {
                tracker.logClickCoBrandCardEvent()
                eventListener.showFragment(
                    AucPromotionWebPageFragment.newInstance(
                        FeatureControlUtils.coBrandedCreditCardUrl,
                        string(R.string.auc_co_banded_card_title)
                    )
                )
            }),
            titleRes = R.string.auc_co_banded_card_title,
            iconRes = R.drawable.auc_icon_my_account_cup
        ) else null,
        if (FeatureControlUtils.isEnableBuyee) AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem(
            function = AucMyAuctionFuncItem.Buyee(createLoginCheck { eventListener.startIntent(
                "https://proxy-shopping.example?utm_source=app&utm_medium=app_mypage_appa&rc=app_mypage_app&mrc1=app&mrc2=cobrand_app&mrc3=link"
            ) }),
            titleRes = R.string.auc_myauction_buyee,
            iconRes = R.drawable.auc_vt_ic_buyee
        ) else null,
        AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem(
            function = AucMyAuctionFuncItem.NotificationSetting(AucNoCheck { eventListener.startPreferenceActivity(0) }),
            titleRes = R.string.auc_settings_item_notification,
            iconRes = R.drawable.auc_vt_ic_my_account_notifications
        ),
        AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem(
            function = AucMyAuctionFuncItem.InstantMessengerBlockList(
                AucNoCheck {
                    eventListener.showFragment(
                        AucChatBlacklistManagementFragment.newInstance(true)
                    )
                }
            ),
            titleRes = R.string.auc_settings_item_block_list,
            iconRes = R.drawable.auc_vt_ic_block_person
        )
    ).filterNotNull()

    /**
     * Only an ACTIVE package gets promotion text; a null package or any other status gets an empty
     * string.
     */
    private fun getExclusiveAdDescription(socialPackageInfo: SocialPackageInfo?): String = when (socialPackageInfo?.status) {
        SocialPackageInfo.Status.ACTIVE -> {
            string(R.string.auc_myauction_management_get_exclusive_advertisement)
        }

        else -> {
            ""
        }
    }

    /**
     * The order of the branches sets the priority NON_AUCTION_MEMBER, then BILLING, then
     * NEED_2LC_VERIFY. For example, {BILLING, NEED_2LC_VERIFY} gives BILLING, and a set holding
     * only other errors gives null.
     */
    private fun getHighPriorityError(errors: Set<PermissionError>): PermissionError? = when {
        errors.isEmpty() -> {
            null
        }

        errors.contains(PermissionError.NON_AUCTION_MEMBER) -> {
            PermissionError.NON_AUCTION_MEMBER
        }

        errors.contains(PermissionError.BILLING) -> {
            PermissionError.BILLING
        }

        errors.contains(PermissionError.NEED_2LC_VERIFY) -> {
            PermissionError.NEED_2LC_VERIFY
        }

        else -> {
            null
        }
    }

    /**
     * Returns null when the flag is off, and the seller list drops it through filterNotNull.
     */
    private fun getMetroExpressSettingFunctionItem(): AucMyAccountManagementAdapter.ManageAdapterItem? = if (FeatureControlUtils.isEnableMetroExpress) AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem(
        function = AucMyAuctionFuncItem.MetroExpress(createLoginCheck {
            tracker.logClickMetroExpressSettingEvent()
            eventListener.showFragment(AucMetroExpressFragment.newInstance())
        }),
        titleRes = R.string.auc_myauction_metro_express,
        iconRes = R.drawable.auc_vt_ic_my_auction_metro_express
    ) else null

    /**
     * Return power pack promotion description of corresponding function item.
     *
     * @param socialPackageInfo [SocialPackageInfo] for determine the promotion text.
     * @param funcItemIdRes [IdRes] of the function item the promotion text is for.
     */
    private fun getPowerPackPromotionDescription(socialPackageInfo: SocialPackageInfo?, @IdRes funcItemIdRes: Int): String = when (socialPackageInfo?.status) {
        // Only INACTIVE and EXPIRED packages get text, and each of the three item ids has its own
        // string. Any other id, status or a null package gives an empty string.
        SocialPackageInfo.Status.INACTIVE -> when {
            funcItemIdRes == R.id.auc_func_item_post_live -> string(R.string.auc_myauction_management_live_power_pack_promo_desc_inactive)
            funcItemIdRes == R.id.auc_func_item_broadcast -> string(R.string.auc_myauction_management_broadcast_power_pack_promo_desc_inactive)
            funcItemIdRes == R.id.auc_func_item_coupon -> string(R.string.auc_myauction_management_coupon_power_pack_promo_desc_inactive)
            else -> ""
        }

        SocialPackageInfo.Status.EXPIRED -> when {
            funcItemIdRes == R.id.auc_func_item_post_live -> string(R.string.auc_myauction_management_live_power_pack_promo_desc_expired)
            funcItemIdRes == R.id.auc_func_item_broadcast -> string(R.string.auc_myauction_management_broadcast_power_pack_promo_desc_expired)
            funcItemIdRes == R.id.auc_func_item_coupon -> string(R.string.auc_myauction_management_coupon_power_pack_promo_desc_expired)
            else -> ""
        }

        else -> ""
    }

    /**
     * The login check hands back a nullable seller id. The booth opens only for a non-null,
     * non-empty id; otherwise the click does nothing and is not tracked.
     */
    private fun getSellerBoothFunctionItem(): AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem = AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem(
        function = AucMyAuctionFuncItem.MyBooth(createLoginCheck { sellerColonId ->
            sellerColonId?.let {
                if (it.isNotEmpty()) {
                    tracker.logClickSellerBoothEvent()
                    eventListener.showFragment(AucBoothFragment.newInstance(it))
                }
            }
        }),
        titleRes = R.string.auc_myauction_mybooth,
        iconRes = R.drawable.auc_vt_ic_my_account_booth
    )

    /**
     * Opens the seller checkout settings after a login check only.
     */
    private fun getSellerCheckoutSettingsFunctionItem(): AucMyAccountManagementAdapter.ManageAdapterItem = AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem(
        function = AucMyAuctionFuncItem.SellerCheckoutSettings(createLoginCheck { eventListener.showFragment(AucSellerCheckoutSettingsFragment.newInstance()) }),
        titleRes = R.string.auc_myauction_seller_checkout_settings,
        iconRes = R.drawable.auc_vt_ic_seller_checkout_settings
    )

    /**
     * The promotion shows only when the event exists, is enabled and has a non-empty description.
     * For example, enabled with a null description gives false.
     */
    private fun getSellerEventCenterFunctionItem(): AucMyAccountManagementAdapter.ManageAdapterItem = AucMyAccountManagementAdapter.PromotionRedDotFunctionItem(
        config = AucMyAuctionFuncItem.SellerEventCenter(createLoginCheck {
            tracker.logClickAuctionSellerEventCenterEvent()
            eventListener.showLinkFragment(URL_SELLER_EVENT_CENTER)
        }),
        titleRes = R.string.auc_myauction_management_seller_event_center,
        iconRes = R.drawable.auc_vt_ic_my_account_event_center,
        promoEnabled = cmsSellerEvent?.enabled == true && cmsSellerEvent?.description?.isNotEmpty() == true,
        promoDescText = cmsSellerEvent?.description
    )

    /**
     * The two live rows appear when the package level is TEST or SOCIAL, or the live account is
     * active, eligible or expired. Otherwise the group adds nothing.
     */
    private fun getSellerLiveFunctionGroup(): List<AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem> = if (isEverActivated(socialPackageInfo) ||
        liveAccountManager.isActive() ||
        liveAccountManager.isEligible() ||
        liveAccountManager.isExpired()
    ) {
        listOf(
            AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem(
                function = AucMyAuctionFuncItem.Live(
                    createPermissionCheck(
                        prerequisiteCheckCommand = createLoginCheck(),
                        onCheckSuccess = {
                            if (liveAccountManager.isEligible()) {
                                checkPushLiveRegister()
                            } else {
                                tracker.logClickMyLiveEvent()
                                eventListener.showFragment(AucMyLivesFragment.newInstance())
                            }
                        }
                    )
                ),
                titleRes = R.string.auc_myauction_management_live,
                iconRes = R.drawable.auc_vt_ic_my_account_live,
                activateTextRes = if (liveAccountManager.isEligible()) R.string.auc_myauction_management_live_link else 0
            ),
            AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem(
                function = AucMyAuctionFuncItem.LiveProfile(
                    createPermissionCheck(
                        prerequisiteCheckCommand = createLoginCheck(),
                        onCheckSuccess = {
                            if (liveAccountManager.isEligible()) {
                                checkPushLiveRegister()
                            } else {
                                tracker.logClickMyBroadcastEvent()
                                // it is the String the permission check passes to its success
                                // callback, and it goes straight to the live profile screen.
                                eventListener.showFragment(AucMyAuctionLiveProfileFragment.newInstance(it))
                            }
                        }
                    )
                ),
                titleRes = R.string.auc_myauction_management_live_profile,
                iconRes = R.drawable.auc_vt_ic_my_account_live_profile,
                activateTextRes = if (liveAccountManager.isEligible()) R.string.auc_myauction_management_live_link else 0
            )
        )
    } else {
        emptyList()
    }

    /**
     * Uses the stricter IS_SELLER_FORCE_VERIFY rule, and it still navigates on a permission
     * failure by passing the highest-priority error to the orders screen.
     */
    private fun getSellerOrderManagementFunctionItem(): AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem = AucMyAccountManagementAdapter.RedDotFunctionItem(
        config = AucMyAuctionFuncItem.Order(
            createPermissionCheck(
                rule = PermissionRule.IS_SELLER_FORCE_VERIFY,
                prerequisiteCheckCommand = createLoginCheck(),
                onCheckSuccess = { handleCheckResultForOrderFunctionItem() },
                onPermissionCheckFailure = { handleCheckResultForOrderFunctionItem(it) }
            )
        ),
        titleRes = R.string.auc_myauction_management_myorder_seller,
        iconRes = R.drawable.auc_icon_my_account_order,
        hasRedDot = notificationManager.isNeedToShowRedDot(16)
    )

    /**
     * The red dot reflects showMyAccountPostingRedDot at build time. PostLive reads the same flag.
     */
    private fun getSellerPostBasicListingFunctionItem(): AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem = AucMyAccountManagementAdapter.RedDotFunctionItem(
        config = AucMyAuctionFuncItem.PostBasicListing(createLoginCheck { handleCheckResultForPostBasicListingFunctionItem() }),
        titleRes = R.string.auc_menu_post_basic,
        iconRes = R.drawable.auc_vt_ic_camera,
        hasRedDot = showMyAccountPostingRedDot
    )

    private fun getSellerPostBidListingFunctionItem(): AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem = AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem(
        function = AucMyAuctionFuncItem.PostBidListing(createLoginCheck { handleCheckResultForPostBidListingFunctionItem() }),
        titleRes = R.string.auc_menu_post_bid,
        iconRes = R.drawable.auc_vt_ic_bid
    )

    /**
     * Order matters: PostLive first, then the live group, then Broadcast, then Coupon last. The
     * executeCheckCommand functions index into this list by first and last.
     */
    private fun getSellerPowerPackFunctionGroup(): List<AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem> = mutableListOf<AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem>().apply {
        add(
            AucMyAccountManagementAdapter.PromotionRedDotFunctionItem(
                config = AucMyAuctionFuncItem.PostLive(
                    createPowerPackCheck(
                        socialPackageInfo,
                        prerequisiteCheckCommand = createLoginCheck()
                    ) {
                        // When eligible, the click only runs the registration check, leaving the
                        // tutorial preference and the red dot untouched.
                        if (liveAccountManager.isEligible()) {
                            checkPushLiveRegister()
                        } else {
                            PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.MY_ACCOUNT_POSTING_HIGHLIGHT, false)
                            // Stores the package info returned by the check before rebuilding, so
                            // the rebuilt list's promotion texts and commands use it. The list
                            // refresh happens before the dialog is shown.
                            socialPackageInfo = it
                            showMyAccountPostingRedDot = false
                            refreshFunctionItems()
                            eventListener.showDialogFragment(AucLivePostFragment.newInstance(it))
                        }
                    }
                ),
                titleRes = R.string.auc_menu_live,
                iconRes = R.drawable.auc_vt_ic_live_camera,
                hasRedDot = showMyAccountPostingRedDot,
                promoEnabled = true,
                promoDescText = getPowerPackPromotionDescription(socialPackageInfo, R.id.auc_func_item_post_live)
            ).apply {
                showTopDivider = false
                showTopMargin = true
            }
        )
        addAll(getSellerLiveFunctionGroup())
        add(
            AucMyAccountManagementAdapter.PromotionRedDotFunctionItem(
                config = AucMyAuctionFuncItem.Broadcast(
                    createPowerPackCheck(
                        socialPackageInfo,
                        prerequisiteCheckCommand = createLoginCheck()
                    ) {
                        // Stores the returned package info without rebuilding the list, so the
                        // displayed promotion texts stay as they were until the next refresh.
                        socialPackageInfo = it
                        tracker.logClickBroadcastEvent()
                        eventListener.showCreateBroadcastFragment()
                    }
                ),
                titleRes = R.string.auc_myauction_management_create_broadcast,
                iconRes = R.drawable.auc_vt_ic_broadcast,
                promoEnabled = true,
                promoDescText = getPowerPackPromotionDescription(socialPackageInfo, R.id.auc_func_item_broadcast)
            )
        )
        add(
            AucMyAccountManagementAdapter.PromotionRedDotFunctionItem(
                config = AucMyAuctionFuncItem.Coupon(createLoginCheck {
                    eventListener.showFragment(
                        AucImageAccessibleWebPageFragment.newInstance(AucEndpointManager.getManageCampaignUrl())
                    )
                }),
                titleRes = R.string.auc_myauction_coupon,
                iconRes = R.drawable.auc_vt_ic_coupon,
                promoEnabled = true,
                promoDescText = getPowerPackPromotionDescription(socialPackageInfo, R.id.auc_func_item_coupon)
            )
        )
    }

    /**
     * Opens the seller settings after a login check only.
     */
    private fun getSellerSettingsFunctionItem(): AucMyAccountManagementAdapter.ManageAdapterItem = AucMyAccountManagementAdapter.ManageAdapterItem.FunctionItem(
        function = AucMyAuctionFuncItem.SellerSettings(createLoginCheck {
            tracker.logClickSellerSettingsEvent()
            eventListener.showFragment(AucSellerSettingsFragment.newInstance())
        }),
        titleRes = R.string.auc_seller_settings_title,
        iconRes = R.drawable.auc_vt_ic_seller_settings
    )

    /**
     * Nullable entries are collected and then removed by filterNotNull. This drops the banner when
     * it is hidden and Metro Express when its flag is off.
     */
    private fun getSellerWithPowerPackFunctionItems(): List<AucMyAccountManagementAdapter.ManageAdapterItem> = mutableListOf<AucMyAccountManagementAdapter.ManageAdapterItem?>().apply {
        add(
            cmsBanner?.let { banner ->
                val currentTime = ECSuperTimeUtils.getCurrentTime()
                // True once the user has closed this banner id; onCmsBannerCloseBtnClicked sets
                // it.
                val isOutdatedOrShowed = PreferenceUtils.isMyAuctionCmsBannerShowedAndClose(banner.id)
                // Both bounds are exclusive. With publishTime 100 and time 200, a current time of
                // 150 shows the banner, while 100 or 200 hides it.
                val isInShowDate = currentTime > banner.publishTime && currentTime < banner.time

                if (!isOutdatedOrShowed && isInShowDate) {
                    AucMyAccountManagementAdapter.ManageAdapterItem.CmsItem(banner)
                } else {
                    null
                }
            }
        )
        // The divider is turned off because this is the first function row, under the optional
        // banner.
        add(
            getSellerPostBasicListingFunctionItem().apply { showTopDivider = false }
        )
        add(
            getSellerPostBidListingFunctionItem()
        )
        addAll(getSellerPowerPackFunctionGroup())
        // The order item starts a new section, with a top margin and no divider.
        add(
            getSellerOrderManagementFunctionItem().apply {
                showTopDivider = false
                showTopMargin = true
            }
        )
        add(
            getSellerBoothFunctionItem()
        )
        add(
            getBoothSettingFunctionItem()
        )
        // Permission success and permission failure both open the posted listings screen. Failure
        // passes its errors so the screen gets the highest-priority error or the KYC error.
        add(
            AucMyAccountManagementAdapter.PromotionRedDotFunctionItem(
                config = AucMyAuctionFuncItem.PostedListings(
                    createPermissionCheck(
                        prerequisiteCheckCommand = createLoginCheck(),
                        onCheckSuccess = { handleCheckResultForPostedListingFunctionItem() },
                        onPermissionCheckFailure = { handleCheckResultForPostedListingFunctionItem(it) }
                    )
                ),
                titleRes = R.string.auc_myauction_posted_listings_and_value_added_ad,
                iconRes = R.drawable.auc_vt_ic_posted_listings,
                hasRedDot = showMyAccountPostedItemRedDot,
                promoEnabled = true,
                promoDescText = getExclusiveAdDescription(socialPackageInfo)
            )
        )
        add(
            getAdvertisementDashboardFunctionItem()
        )
        add(
            getSellerEventCenterFunctionItem()
        )
        add(
            getAuctionUniversityFunctionItem()
        )
        add(
            getSellerCheckoutSettingsFunctionItem()
        )
        add(
            getSellerSettingsFunctionItem()
        )
        add(
            getMetroExpressSettingFunctionItem()
        )
    }.filterNotNull()

    /**
     * Logs the click before resolving the error. With an empty set the orders screen gets a null
     * error.
     */
    private fun handleCheckResultForOrderFunctionItem(errors: Set<PermissionError> = emptySet()) {
        tracker.logClickOrderInquiryEvent()
        val error = getHighPriorityError(errors)
        eventListener.showFragment(
            AucMyOrdersFragmentV2.newInstance(
                viewType,
                error
            )
        )
    }

    /**
     * Clears the tutorial flag in preferences and in memory, then rebuilds before navigating, so
     * the red dot is gone when the user returns.
     */
    private fun handleCheckResultForPostBasicListingFunctionItem() {
        PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.MY_ACCOUNT_POSTING_HIGHLIGHT, false)
        showMyAccountPostingRedDot = false
        refreshFunctionItems()
        eventListener.showPostFragmentOnPermissionGranted(AucListingType.BASIC)
    }

    /**
     * Unlike basic posting, bid posting leaves the red dot and the tutorial preference unchanged.
     */
    private fun handleCheckResultForPostBidListingFunctionItem() {
        eventListener.showPostFragmentOnPermissionGranted(AucListingType.BID)
    }

    private fun handleCheckResultForPostedListingFunctionItem(errors: Set<PermissionError> = emptySet()) {
        tracker.logClickPostItemsEvent()
        // Falls back to KycVerifyManager when none of the three priority errors is present.
        val error = getHighPriorityError(errors) ?: KycVerifyManager.getKycVerifyError(errors)
        PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.MY_ACCOUNT_POSTED_ITEM_HIGHLIGHT, false)
        showMyAccountPostedItemRedDot = false
        refreshFunctionItems()
        eventListener.showFragment(AucPostedItemFragmentProvider(error).createFragment())
    }

    /**
     * The level is read through a safe call, so a null package counts as never activated. Only
     * TEST and SOCIAL count as activated.
     */
    private fun isEverActivated(socialPackageInfo: SocialPackageInfo?): Boolean = with(socialPackageInfo?.level) {
        this != null && (this == SocialPackageInfo.Level.TEST || this == SocialPackageInfo.Level.SOCIAL)
    }

    /**
     * Both conditions are read on every call, so a logout makes seller fetches and pair updates
     * stop.
     */
    private fun isSellerTab(): Boolean = accountManager.isLogin() && viewType == OrderViewType.SELLER

    /**
     * The result itself is not stored. A non-null result only triggers a rebuild, which rereads
     * the live account state; null or a failure leaves the list unchanged.
     */
    fun checkLiveRegStatus() {
        viewModelScope.launch {
            runCatching {
                myAucManagementRepository.checkLiveRegStatus()
            }.onSuccess {
                if (it != null) {
                    refreshFunctionItems()
                }
            }
        }
    }

    /**
     * Uses the parameter, not the viewType field, so the screen logged is whatever the caller
     * passes.
     */
    fun onLogScreen(viewType: ECConstants.OrderViewType) {
        AucFirebaseTracker.logScreenMyAccountHome(viewType)
    }

    /**
     * fetchSellerData only launches its coroutines, so the rebuild here uses the data already
     * held, and true is returned without waiting for the fetches. Their results arrive through
     * later refreshes.
     */
    fun onRefreshAsync(): Deferred<Boolean> {
        return viewModelScope.async {
            fetchSellerData()
            refreshFunctionItems()
            true
        }
    }

    /**
     * Pair values are stored only on a logged-in seller tab, and null parts keep the current
     * values; nothing here clears booth or package info. The list is rebuilt in every case.
     */
    fun refreshFunctionItems(sellerInfoSocialPackageInfoPair: Pair<BoothInfo?, SocialPackageInfo?>? = null) {
        // For example, a pair of (null, info) keeps the old boothInfo and replaces only
        // socialPackageInfo.
        if (isSellerTab() && sellerInfoSocialPackageInfoPair?.first != null) {
            boothInfo = sellerInfoSocialPackageInfoPair.first
        }

        if (isSellerTab() && sellerInfoSocialPackageInfoPair?.second != null) {
            socialPackageInfo = sellerInfoSocialPackageInfoPair.second
        }

        // MutableStateFlow skips emitting a value equal to the current one, so collectors see only
        // lists that differ.
        functionItemsFlow.value = buildFunctionItems()
    }

    /**
     * Stores the closed banner id first, so the rebuild hides the banner through
     * isMyAuctionCmsBannerShowedAndClose, and it stays hidden in later sessions.
     */
    override fun onCmsBannerCloseBtnClicked(item: AucMyAccountManagementAdapter.ManageAdapterItem.CmsItem) {
        PreferenceUtils.setMyAuctionCmsBannerShowedAndClose(item.cmsBanner.id)
        refreshFunctionItems()
    }

    /**
     * Opens the banner link in the promotion web page with an empty title.
     */
    override fun onCmsItemClicked(item: AucMyAccountManagementAdapter.ManageAdapterItem.CmsItem) {
        eventListener.showFragment(
            AucPromotionWebPageFragment.newInstance(
                item.cmsBanner.link,
                ""
            )
        )
    }

    /**
     * Any exception thrown by execute, including cancellation, is dropped by runCatching. Failures
     * reach the user only through the callbacks the command was built with.
     */
    override fun onFunctionItemClicked(checkCommand: AucCheckCommand) {
        viewModelScope.launch {
            runCatching { checkCommand.execute() }
        }
    }

    /**
     * Link targets for the Auction University and Seller Event Center items.
     */
    companion object {
        private const val URL_AUCTION_UNIVERSITY = "https://university.auction.example/index.php"
        private const val URL_SELLER_EVENT_CENTER = "https://campaign.auction.example/activity?p=auc-1-0-200226-sellerevent"
    }
}
