/*
 * Drives the account tab screen: it fills a profile header, reward points, trophy level and an
 * e-coupon badge from a view model, and wires each menu row to push a child fragment, open an
 * activity or run a deep link while logging tracking events. Account data enters through
 * updateAccountInfo, called on resume and on login callbacks, which asks the view model to load
 * profile and trophy data. Results come back through LiveData observers bound to the view
 * lifecycle. Scroll position and the tab's back stack together decide the action-bar shadow,
 * options menu and header animations. A survey entry is shown or hidden each time the screen
 * appears.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentMyAccountBinding
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoMyFavoriteDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem
import com.yahoo.mobile.client.android.ecstore.models.CoBrandedCardPromotionDetail
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile
import com.yahoo.mobile.client.android.ecstore.models.ProfileInfo
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.network.StoEndpointManager
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoRatingProfileActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoRatingProfileTutorialActivity
import com.yahoo.mobile.client.android.ecstore.util.NPSUtils
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoMyAccountViewModel
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperDateFormatPattern
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Listens to account status changes to refresh the header after login, and to its own scroll view
 * to toggle the action-bar shadow.
 */
class StoMyAccountFragment :
    StoFragment(),
    ECSuperAccountStatusListener,
    NestedScrollView.OnScrollChangeListener {

    /**
     * Non-null only between onCreateView and onDestroyView; onDestroyView sets it back to null.
     */
    private var _binding: StoFragmentMyAccountBinding? = null
    /**
     * Throws if read outside the view's lifetime, so every caller must run while the view exists,
     * as the LiveData observers do through viewLifecycleOwner.
     */
    private val binding: StoFragmentMyAccountBinding get() = _binding!!

    /**
     * Cached account whose image URI drives the avatar; updateAccountInfo decides when to replace
     * it.
     */
    private var account: IAccount? = null

    private val viewModel: StoMyAccountViewModel by viewModels()

    /**
     * Gates the rating-center animations; only onReviewItemsLoaded, through
     * showRatingCenterReminder, sets it, and only to true.
     */
    private var hasRatableCarts = false

    /**
     * Wires the survey entry's open and close buttons once per view, from onViewCreated; when
     * NPSUtils reports the survey unavailable, neither listener is set.
     */
    private fun initNPSEntry() {
        if (!isValid()) {
            return
        }
        if (!NPSUtils.isAvailable(context)) {
            return
        }
        // entry
        binding.npsEntryLayout.entry.setOnClickListener {
            // The fragment may have been torn down before the click is delivered, and
            // requireActivity would then throw.
            if (!isValid()) {
                return@setOnClickListener
            }
            // 9969: request code of the NPS survey
            NPSUtils.startSurveyForResult(requireActivity(), 9969)
            // Hides the entry right after launching the survey, so the same entry cannot be tapped
            // twice.
            hideNPS()
            YI13NTracker.logEvent("notify_click",
                ECEventParams("my_account", "nps")
            )
        }
        // close
        binding.npsEntryLayout.closeEntry.setOnClickListener {
            // Dismissing stores the value from getNext24Hour as the NPS enable timestamp before
            // hiding the entry.
            PreferenceUtils.npsEnableTimestamp = ECSuperTimeUtils.getNext24Hour()
            hideNPS()
            YI13NTracker.logEvent("notify_click",
                ECEventParams(
                    "my_account",
                    "nps_close"
                )
            )
        }
    }

    /**
     * Header animations are the avatar halo plus the rating-center ripple and star; callers pass
     * true when the screen becomes visible and false when it stops, is hidden, or a child fragment
     * is pushed.
     */
    private fun setEnableHeaderAnimation(isEnable: Boolean) {
        binding.userProfileSection.profileUserAvata.avatarHalo.enableAnimation = isEnable
        setEnableProfileAnimation(isEnable)
    }

    private fun setEnableProfileAnimation(isEnable: Boolean) {
        // Without reviewable carts the rating-center animations stay off, even when the header is
        // re-enabled on start.
        if (!hasRatableCarts) {
            return
        }
        binding.userProfileSection.ratingCenter.apply {
            ratingCenterRipple.setEnableAnimation(isEnable)
            ratingCenterStar.setEnableAnimation(isEnable)
        }
    }

    private fun showNPS() {
        if (!isValid()) {
            return
        }
        // Also logs a display event, so each call from onResume, onHiddenChanged or onViewCreated
        // counts as one display.
        binding.npsEntryLayout.root.visibility = View.VISIBLE
        YI13NTracker.logEvent(
            "notify_display",
            ECEventParams("my_account", "nps")
        )
    }

    private fun hideNPS() {
        binding.npsEntryLayout.root.visibility = View.GONE
    }

    /**
     * Renders the profile response; a null profile only hides the coupon badge and leaves the
     * point labels with their previous text.
     */
    private fun showProfileInfo(profileInfo: ProfileInfo?) {
        if (profileInfo == null) {
            binding.profileBtEcouponCount.visibility = View.GONE
            return
        }

        profileInfo.rewardPointOverview?.let {
            it.usablePoint?.ifEmpty { null }?.let { pointString ->
                binding.rewardPointSection.accountRewardPoint.text = pointString.split(".")[0]
            }
            it.usablePointExpireTs?.let { expiredTsStr ->
                try {
                    // toLong throws NumberFormatException for non-numeric text, including "",
                    // which sends control to the catch branch and the no-expiry message.
                    expiredTsStr.toLong()
                    // The parsed number is treated as epoch seconds and formatted with the
                    // month-day pattern before being placed into the expiry string resource.
                    val expiredTime: String = expiredTsStr.toLongOrNull()?.let { epochDay ->
                        ECSuperInstant.ofEpochSecond(epochDay).format(ECSuperDateFormatPattern.MD)
                    } ?: ""
                    binding.rewardPointSection.accountRewardPointExpiredTime.text = getString(
                        R.string.sto_my_account_reward_point_expired_time,
                        expiredTime
                    )
                } catch (e: NumberFormatException) {
                    binding.rewardPointSection.accountRewardPointExpiredTime.text =
                        getString(R.string.sto_my_account_no_reward_point_expired_time)
                }
            }
        }

        // Badge shows only for a positive count, e.g. 5 shows "5", while 0 or a missing coupon
        // object hides it.
        if (profileInfo.myCoupons != null && profileInfo.myCoupons.ecouponCount > 0) {
            binding.profileBtEcouponCount.visibility = View.VISIBLE
            binding.profileBtEcouponCount.text = profileInfo.myCoupons.ecouponCount.toString()
        } else {
            binding.profileBtEcouponCount.visibility = View.GONE
        }
    }

    private fun showTrophyProfile(trophyProfile: ECTrophyProfile?) {
        // No trophy data falls back to level 1 with 0 experience, so the header never shows blank
        // placeholders.
        if (trophyProfile == null) {
            binding.userProfileSection.trophyProfileLevel.text =
                getString(R.string.sto_trophy_profile_level, 1)
            binding.userProfileSection.trophyProfileExp.text =
                getString(R.string.sto_trophy_profile_exp, 0)
        } else {
            binding.userProfileSection.trophyProfileLevel.text = getString(
                R.string.sto_trophy_profile_level,
                trophyProfile.level
            )
            binding.userProfileSection.trophyProfileExp.text = getString(
                R.string.sto_trophy_profile_exp,
                trophyProfile.experience
            )
        }
    }
    /**
     * Called once review items arrive; sets the flag first so setEnableProfileAnimation does not
     * return early.
     */
    private fun showRatingCenterReminder() {
        if (!isValid()) {
            return
        }
        hasRatableCarts = true
        setEnableProfileAnimation(true)
    }

    @Suppress("ComplexMethod")
    private fun updateAccountInfo(account: IAccount?) {
        // GUIDs are read before any assignment so the comparison sees the cached account, not the
        // new one.
        val prevGUID = this.account?.getGUID()
        val newGUID = account?.getGUID()
        // Take the new account if none is cached yet or the user has changed.
        if (this.account == null || (newGUID != null && newGUID != prevGUID)) {
            this.account = account
        }
        // Same user: keep the latest account instance.
        if (prevGUID != null && newGUID != null && prevGUID == newGUID) {
            this.account = account
        }

        // Names come from the account manager's active user rather than from the account argument,
        // so they update even when the cached account is kept.
        binding.userProfileSection.profileUserUid.text =
            StoAccountManager.getInstance().getActiveUserName()
        binding.userProfileSection.profileUserName.text =
            StoAccountManager.getInstance().getActiveUserDisplayName() ?: ""
        val imageUri = this.account?.getImageUri()
        // A null URI and the default profile picture URL both load null, which the avatar view
        // renders as the default image.
        if (DEFAULT_PROFILE_PICTURE_URL == imageUri || imageUri == null) {
            // Use default user avatar.
            binding.userProfileSection.profileUserAvata.userAvatar.load(null)
        } else {
            binding.userProfileSection.profileUserAvata.userAvatar.load(imageUri)
        }
        // Both loads report back asynchronously through profileInfo and trophyProfile, observed in
        // onViewCreated.
        viewModel.loadUserProfile()
        viewModel.loadMyTrophyProfile()
    }

    /**
     * Empty or null results leave the rating-center animation off and log nothing.
     */
    private val onReviewItemsLoaded = Observer<List<CartOrderItem>?> { items ->
        if (items.isNullOrEmpty()) {
            return@Observer
        }
        // Turns on the rating-center animation before logging the reminder display event.
        showRatingCenterReminder()

        val ecFlurryParams = ECFlurryParams()
        ecFlurryParams.linkName = R.string.sto_review_reminder.string()
        FlurryTracker.logFlurryEvent(
            "my_notice_display",
            ecFlurryParams
        )
    }

    /**
     * Forwards null too, so a missing trophy profile resets the header to level 1 with 0
     * experience.
     */
    private val onTrophyProfileLoaded = Observer<ECTrophyProfile?> {
        showTrophyProfile(it)
    }

    /**
     * The co-branded card entrance is shown only when promo text exists; nothing here hides it
     * again if a later result lacks text.
     */
    private val onPromoEntranceLoaded = Observer<CoBrandedCardPromotionDetail?> {
        if (it == null) {
            return@Observer
        }
        it.promoContent?.let { promoContent ->
            binding.profileCoBrandedCardEntrance.text = promoContent
            binding.profileCoBrandedCardEntrance.visibility = View.VISIBLE
        }
    }

    /**
     * When the tab has pushed a child fragment, this screen drops its options menu and header
     * animations; when the stack empties it restores both.
     */
    private val onTabFragmentBackStackChanged = FragmentManager.OnBackStackChangedListener {
        val canPop: Boolean = canPopFragment()
        setHasOptionsMenu(!canPop)
        // Shadow and animation updates touch the binding and views, so they run only once the
        // fragment is at least started.
        if (isAtLeastStarted()) {
            updateActionBarShadow()
            setEnableHeaderAnimation(!canPop)
        }
    }

    /**
     * Sets the initial action-bar state before any view exists: no search menu, no shadow,
     * notification center visible.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setHasOptionsMenu(true)
        setIsActionBarShadowVisible(false)
        setIsNotificationCenterVisible(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Attach to parent is false because the fragment manager adds the returned root itself.
        _binding = StoFragmentMyAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Reading the title also recalculates the action-bar shadow from the current scroll position.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        // Reads binding through updateActionBarShadow whenever an action-bar controller is found.
        updateActionBarShadow()
        return super.toolbarTitle
    }

    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        // Notification-center visibility is pushed to the search view controller each time the
        // action-bar style is adjusted.
        requireActivity().findSearchViewController()?.apply {
            setNotificationCenterMenuItemVisible(isNotificationCenterVisible)
        }
        ActionBarUtils.showHome(requireActivity(), actionbarStyle, this)
    }

    override val actionbarStyle: ActionbarStyle
        get() {
        // The style is fixed as the home default for this screen.
        return ActionbarStyle.HOME_DEFAULT
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super but before the binding is cleared, so the scroll listener cannot call
        // back into a null binding.
        binding.myAccountScrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Title and listeners are set on attach, before any view exists, because the title setter
        // and account listener do not need the binding.
        toolbarTitle = getString(R.string.sto_tab_title_passport)
        // Registered here and removed only in onDestroy, so login callbacks can arrive while the
        // view is gone; onLoggedIn guards with isAtLeastStarted.
        StoAccountManager.getInstance().addAccountStatusListener(this)

        // Paired with the unregister in onDetach so the tab's back-stack listener does not outlive
        // the attachment.
        registerOnTabFragmentBackStackChanged(onTabFragmentBackStackChanged)
    }

    override fun onDetach() {
        unregisterOnTabFragmentBackStackChanged(onTabFragmentBackStackChanged)
        super.onDetach()
    }

    override fun onDestroy() {
        StoAccountManager.getInstance().removeAccountStatusListener(this)
        super.onDestroy()
    }

    /**
     * With no tab fragment the answer is false, meaning this screen is treated as the top of the
     * tab.
     */
    private fun canPopFragment(): Boolean {
        return getTabFragmentOrNull()?.canPopFragment() ?: false
    }

    override fun onStart() {
        super.onStart()
        // Starts header animations whenever the fragment becomes visible; onStop turns them off
        // before the super call.
        setEnableHeaderAnimation(true)
    }

    override fun onStop() {
        setEnableHeaderAnimation(false)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()

        // The account is re-read on every resume, so changes made in other screens, such as
        // account management, show up when returning.
        StoAccountManager.getInstance().getActiveAccount()?.let {
            updateAccountInfo(it)
        }

        // Re-checks availability on each resume; the entry is only shown here, never hidden.
        if (NPSUtils.isAvailable(context)) {
            showNPS()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Show options menu if the tab fragment can't be popped.
        setHasOptionsMenu(!canPopFragment())

        // Only the visible transition re-evaluates the survey entry; becoming hidden leaves it
        // untouched but still stops animations below.
        if (isAtLeastStarted()) {
            if (!hidden) {
                if (NPSUtils.isAvailable(context)) {
                    showNPS()
                } else {
                    hideNPS()
                }
            }
            setEnableHeaderAnimation(!hidden)
        }
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the content for both system bars in edge-to-edge layouts.
        view.getEdgeToEdgeModifier().custom().fitsActivityBars(true, true)
        // Every row uses a throttled click listener so rapid double taps do not push the same
        // screen twice.
        binding.rewardPointSection.root.getThrottle().setOnClickListener {
            this.findNavigationController()?.pushChildFragment(
                StoCommonWebPageFragment.newInstance(
                    StoWebPageType.SuperPoint
                )
            )
            val ecFlurryParams = ECFlurryParams()
            ecFlurryParams.linkName =
                "store_points"
            ecFlurryParams.num = "n/a"
            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ecFlurryParams
            )
        }

        binding.btnLogout.getThrottle().setOnClickListener {
            // Taps do nothing when nobody is logged in or on QA builds; otherwise the account
            // manager's account screen opens before tracking is logged.
            if (StoAccountManager.getInstance().isNotLogin() || ECSuperEnvironment.buildType.isQa()) {
                return@setOnClickListener
            }
            StoAccountManager.getInstance().manageAccounts(requireActivity())

            YI13NTracker.logEvent(
                "tap",
                ECEventParams(
                    "header",
                    "logout",
                )
            )

            // report flurry event
            val ecFlurryParams: ECFlurryParams = ECFlurryParams()
            ecFlurryParams.linkName =
                "logout"
            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ecFlurryParams
            )
        }

        binding.profileGroupCoBrandedCard.getThrottle().setOnClickListener {
            // Debug and dogfood builds append appVer=2 to the base URL; other builds open it
            // unchanged.
            var url = StoEndpointManager.coBrandCardBaseUrl
            if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
                url = "$url?appVer=2"
            }
            this.findNavigationController()?.pushChildFragment(
                StoCommonWebPageFragment.newInstance(
                    url
                )
            )
            val ecFlurryParams = ECFlurryParams()
            ecFlurryParams.linkName = "cobrand_card"
            FlurryTracker.logFlurryEvent(
                "my_mobile_payment_click",
                ecFlurryParams
            )
        }

        // 购物信息 query orders
        binding.profileBtQueryOrders.getThrottle().setOnClickListener {
            // On QA builds this row, like favorites, products, e-coupons, logout and profile edit,
            // ignores taps entirely, including tracking.
            if (ECSuperEnvironment.buildType.isQa()) {
                return@setOnClickListener
            }
            this.findNavigationController()?.pushChildFragment(
                StoOrderListFragment.newInstance()
            )
            YI13NTracker.logEvent(
                "tap", ECEventParams(
                    "account_options",
                    "order_inquiry"
                )
            )

            // report flurry event
            val ecFlurryParams = ECFlurryParams()
            ecFlurryParams.linkName =
                "order_inquiry"
            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ecFlurryParams
            )
        }

        // 商店收藏 store
        binding.profileBtFavoriteStore.getThrottle().setOnClickListener {
            if (ECSuperEnvironment.buildType.isQa()) {
                return@setOnClickListener
            }
            // Favorite stores and favorite products share one deep-link runnable, differing only
            // in the tab constant passed in.
            val deepLinkRunnable = StoMyFavoriteDeepLinkRunnable(
                requireActivity(),
                ECConstants.ECMyFavoriteTab.STORE
            )
            runDeepLink(deepLinkRunnable)
            YI13NTracker.logEvent(
                "tap", ECEventParams(
                    "account_options",
                    "favorite_stores"
                )
            )

            // report flurry event
            val ecFlurryParams = ECFlurryParams()
            ecFlurryParams.linkName =
                "favorite_stores"
            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ecFlurryParams
            )
        }
        // 商品收藏 product collection
        binding.profileBtProductCollection.getThrottle().setOnClickListener {
            if (ECSuperEnvironment.buildType.isQa()) {
                return@setOnClickListener
            }
            val deepLinkRunnable = StoMyFavoriteDeepLinkRunnable(
                requireActivity(),
                ECConstants.ECMyFavoriteTab.PRODUCT
            )
            runDeepLink(deepLinkRunnable)
            YI13NTracker.logEvent(
                "tap", ECEventParams(
                    "account_options",
                    "favorite_items"
                )
            )

            // report flurry event
            val ecFlurryParams = ECFlurryParams()
            ecFlurryParams.linkName =
                "favorite_items"
            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ecFlurryParams
            )
        }
        // ecoupon
        binding.profileBtEcoupon.getThrottle().setOnClickListener {
            if (ECSuperEnvironment.buildType.isQa()) {
                return@setOnClickListener
            }
            this.findNavigationController()?.pushChildFragment(
                StoEcouponListFragment.newInstance()
            )

            // The count comes from the badge text, not its visibility: "3" logs "ecoupons_3", and
            // empty text logs "ecoupons_0".
            val count = binding.profileBtEcouponCount.text.takeUnless { it.isNullOrEmpty() } ?: "0"

            YI13NTracker.logEvent(
                "tap", ECEventParams(
                    "account_options",
                    "e-coupons"
                )
            )

            // report flurry event
            val ecFlurryParams = ECFlurryParams()
            ecFlurryParams.linkName =
                "ecoupons"
            ecFlurryParams.num =
                "ecoupons_" + count
            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ecFlurryParams
            )
        }

        // my voucher
        binding.profileBtMyVoucher.getThrottle().setOnClickListener {
            // Voucher, recent-history, address, mart and credit-card rows have no QA-build guard.
            this.findNavigationController()?.pushChildFragment(
                StoMyVoucherFragment.newInstance()
            )
            YI13NTracker.logEvent(
                "tap", ECEventParams(
                    "account_options",
                    "my_vouchers"
                )
            )

            // report flurry event
            val ecFlurryParams = ECFlurryParams()
            ecFlurryParams.linkName =
                "my_vouchers"
            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ecFlurryParams
            )
        }

        // Rating center
        binding.userProfileSection.ratingCenter.root.getThrottle().setOnClickListener {
            // First tap opens the tutorial and records it as acknowledged; every later tap opens
            // the rating profile directly. The false argument is the default when nothing is
            // stored.
            if (!PreferenceUtils.getReminderAcknowledged(
                    ReminderType.RATING_PROFILE_TUTORIAL,
                    false
                )
            ) {
                StoRatingProfileTutorialActivity.open(requireActivity())
                PreferenceUtils.setReminderAcknowledged(
                    ReminderType.RATING_PROFILE_TUTORIAL,
                    true
                )
            } else {
                StoRatingProfileActivity.open(requireContext())
            }
            // report flurry event
            val ecFlurryParams = ECFlurryParams()
            ecFlurryParams.linkName =
                "rating_review"
            ecFlurryParams.num = "n/a"
            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ecFlurryParams
            )
        }

        // recent browsed
        binding.profileBtRecentView.getThrottle().setOnClickListener {
            this.findNavigationController()?.pushChildFragment(
                StoRecentBrowsedFragment()
            )
            // report flurry event
            val ecFlurryParams = ECFlurryParams()
            ecFlurryParams.linkName =
                "recent_history"
            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ecFlurryParams
            )
        }

        // 维护地址 maintain address
        binding.profileBtMaintainAddress.getThrottle().setOnClickListener {
            this.findNavigationController()?.pushChildFragment(
                StoCommonWebPageFragment.newInstance(
                    StoWebPageType.AddressManagement
                )
            )
            YI13NTracker.logEvent(
                "tap", ECEventParams(
                    "account_options",
                    "maintain_address"
                )
            )

            // report flurry event
            val ecFlurryParams = ECFlurryParams()
            ecFlurryParams.linkName =
                "maintain_address"
            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ecFlurryParams
            )
        }

        // maintain my mart
        binding.profileBtMaintainMyMart.getThrottle().setOnClickListener {
            // Unlike the neighbouring rows, this one logs no tracking event.
            this.findNavigationController()?.pushChildFragment(
                StoCommonWebPageFragment.newInstance(
                    StoWebPageType.MyMart
                )
            )
        }

        // 信用卡管理 maintain creditcard
        binding.profileBtMaintainCreditCard.getThrottle().setOnClickListener {
            this.findNavigationController()?.pushChildFragment(
                StoCommonWebPageFragment.newInstance(
                    StoWebPageType.CreditCardManagement
                )
            )
            YI13NTracker.logEvent(
                "tap", ECEventParams(
                    "account_options",
                    "maintain_creditcard"
                )
            )

            // report flurry event
            val ecFlurryParams = ECFlurryParams()
            ecFlurryParams.linkName =
                "maintain_creditcard"
            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ecFlurryParams
            )
        }

        //  User Profile Modify
        binding.userProfileSection.profileUserAvata.btnEditUserProfile.getThrottle()
            .setOnClickListener {
                if (ECSuperEnvironment.buildType.isQa()) {
                    return@setOnClickListener
                }
                StoAccountManager.getInstance().displayAccountInfo(requireActivity())
            }
        // Placeholder shown until profileInfo arrives; showProfileInfo keeps it when the point
        // string is empty.
        binding.rewardPointSection.accountRewardPoint.text = "0"
        // Level and experience taps both open the same levels description screen, differing only
        // in the tracked link name.
        binding.userProfileSection.trophyProfileLevelContainer.setOnClickListener {
            // report flurry event
            val ecFlurryParams = ECFlurryParams()
            ecFlurryParams.linkName = "level"
            ecFlurryParams.num = "n/a"
            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ecFlurryParams
            )

            pushLevelsDescriptionFragment()
        }
        binding.userProfileSection.trophyProfileExpContainer.setOnClickListener {
            // report flurry event
            val ecFlurryParams = ECFlurryParams()
            ecFlurryParams.linkName = "experience"
            ecFlurryParams.num = "n/a"
            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ecFlurryParams
            )

            pushLevelsDescriptionFragment()
        }

        // nps
        initNPSEntry()

        // Every scroll change re-runs updateActionBarShadow through onScrollChange.
        binding.myAccountScrollView.setOnScrollChangeListener(this)
        // Gives the co-branded entrance label a tinted background with 2 dp rounded corners.
        binding.profileCoBrandedCardEntrance.background = MaterialShapeDrawable(
            ShapeAppearanceModel.builder()
                .setAllCornerSizes(2.getDp())
                .build()
        ).apply {
            setTint(R.color.ecsuper_fuji_solo_cup.color())
        }

        // Observers use viewLifecycleOwner so they stop with the view and never reach a cleared
        // binding.
        viewModel.profileInfo.observe(viewLifecycleOwner) {
            showProfileInfo(it)
        }
        viewModel.reviewableCartItems.observe(
            viewLifecycleOwner,
            onReviewItemsLoaded
        )
        viewModel.trophyProfile.observe(
            viewLifecycleOwner,
            onTrophyProfileLoaded
        )
        viewModel.cardPromoDetailData.observe(
            viewLifecycleOwner,
            onPromoEntranceLoaded
        )

        // Survey availability is checked here as well as in onResume, so both first creation and
        // returns can show the entry.
        if (NPSUtils.isAvailable(context)) {
            showNPS()
        }
    }

    private fun pushLevelsDescriptionFragment() {
        this.findNavigationController()?.pushChildFragment(
            StoRatingLevelsDescriptionFragment.newInstance()
        )
    }

    /**
     * Decides the shadow from scroll position: any non-zero scrollY, e.g. 120, turns it on, while
     * scrollY 0 turns it off.
     */
    private fun updateActionBarShadow() {
        activity?.let { activity ->
            val controller: ActionBarController? = activity?.findActionBarController()
            if (controller != null) {
                val isShowShadow = binding.myAccountScrollView.scrollY != 0

                // Only update when the shadow state changes.
                if (controller.currentState.actionBarShadowEnabled != isShowShadow) {
                    if (isShowShadow) {
                        setIsActionBarShadowVisible(true)
                        controller.applyChanges { actionBarShadowEnabled = true }
                    } else {
                        // Hide the shadow only when no child fragment is pushed.
                        if (!canPopFragment()) {
                            setIsActionBarShadowVisible(false)
                            controller.applyChanges { actionBarShadowEnabled = false }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the shadow depends on scrolling; the offsets themselves are unused.
     */
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        updateActionBarShadow()
    }

    /**
     * Callback when the account status changes to Logged In.
     */
    override fun onLoggedIn() {
        // Before start the update is skipped; onResume calls updateAccountInfo with the active
        // account anyway.
        if (isAtLeastStarted()) {
            StoAccountManager.getInstance().getActiveAccount()?.let {
                updateAccountInfo(it)
            }
        }
    }

    /**
     * Logs the same screen name to both trackers, regardless of triggerFrom.
     */
    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_MYACCOUNT,
            ECScreenParams()
        )

        FlurryTracker.logFlurryEvent(
            "my_view_classic",
            ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_MYACCOUNT)
        )
    }

    override fun onScrollToTop() {
        // Smoothly returns the scroll view to the top, which in turn drives the shadow off through
        // onScrollChange.
        binding.myAccountScrollView.smoothScrollTo(0, 0)
    }

    companion object {
        /**
         * Image URI that updateAccountInfo treats the same as no image, so the avatar falls back
         * to its built-in default.
         */
        private const val DEFAULT_PROFILE_PICTURE_URL = "https://s.yimg.com/dh/ap/social/profile/profile_b192.png"

        fun newInstance(): StoMyAccountFragment = StoMyAccountFragment()
    }
}
