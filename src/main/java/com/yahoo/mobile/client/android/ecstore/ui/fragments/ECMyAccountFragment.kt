/*
 * Builds the account screen: user name and avatar, reward points and their expiry, the e-coupon
 * badge, trophy level and experience, a rating-center reminder, and an optional NPS survey entry.
 * It also has buttons that push child fragments or open activities. Data comes from three
 * background tasks. The cart review task starts in onActivityCreated, while the profile and trophy
 * tasks start through updateAccountInfo on resume or sign-in; their listeners check isValid before
 * touching views. The view binding exists only between onCreateView and onDestroyView. Halo and
 * rating-center animations follow start, stop, hidden and back-stack changes, and scroll position
 * plus child fragments decide the action bar shadow.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.NestedScrollView
import androidx.core.widget.NestedScrollView.OnScrollChangeListener

import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils.OnAccountSignInResponse
import com.yahoo.mobile.client.android.ecstore.controller.impl.isActionShadowVisible
import com.yahoo.mobile.client.android.ecstore.controller.impl.displayActionBarWithShadow
import com.yahoo.mobile.client.android.ecstore.controller.impl.displayActionBarWithoutShadow
import com.yahoo.mobile.client.android.ecstore.controller.impl.bringToFavoriteTab
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentMyAccountBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile
import com.yahoo.mobile.client.android.ecstore.models.ProfileInfo
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.tasks.GetCartReviewItemsTask
import com.yahoo.mobile.client.android.ecstore.tasks.GetMyTrophyProfileTask
import com.yahoo.mobile.client.android.ecstore.tasks.GetProfileInfoTask
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoRatingProfileActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoRatingProfileTutorialActivity
import com.yahoo.mobile.client.android.ecstore.util.NPSUtils
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils
import com.yahoo.mobile.client.android.ecstore.utils.TimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController

/**
 * Registers itself as the sign-in listener from onAttach until onDestroy. It is also the scroll
 * view's scroll listener from onViewCreated until onDestroyView.
 */
class ECMyAccountFragment : ECBaseTabContainerFragment(), OnAccountSignInResponse,
    OnScrollChangeListener {

    /**
     * Non-null accessor for _binding that throws if used before onCreateView or after
     * onDestroyView. For that reason, callbacks that can fire outside that window check isValid or
     * _binding first.
     */
    private val binding get() = _binding!!

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no view references
     * while its view is gone.
     */
    private var _binding: StoFragmentMyAccountBinding? = null

    /**
     * The last account stored by updateAccountInfo; the edit-profile button acts only when this is
     * non-null.
     */
    private var account: IAccount? = null

    /**
     * Task handles are kept so onDestroy can cancel them. loadUserProfile also cancels the
     * previous profile task before starting a new one.
     */
    private var getCartReviewItemsTask: GetCartReviewItemsTask? = null
    private var getProfileInfoTask: GetProfileInfoTask? = null
    private var getTrophyProfileTask: GetMyTrophyProfileTask? = null

    /**
     * Becomes true only once a non-empty list of reviewable cart items arrives. Every later toggle
     * of the rating-center animations is gated on it, so they stay off until a reminder has been
     * shown.
     */
    private var hasRatableCarts = false

    init {
        // Points the base tab container at the userprofile_container view before any lifecycle
        // callback runs.
        baseContainerId = R.id.userprofile_container
    }

    /**
     * Receives the result of GetCartReviewItemsTask. A null or empty list, or an invalid fragment,
     * shows nothing; otherwise the rating-center reminder starts animating and one display event
     * is logged.
     */
    private val onReviewItemsLoaded =
        OnTaskCompletedListener<List<CartOrderItem>?> { cartOrderItem ->
            if (!isValid() || cartOrderItem.isNullOrEmpty()) {
                return@OnTaskCompletedListener
            }

            showRatingCenterReminder()

            FlurryTracker.logFlurryEvent(
                "my_notice_display", ECFlurryParams().setLinkName(getString(R.string.sto_review_reminder))
            )
        }

    /**
     * Wires the click handlers of the NPS entry once per view. When NPSUtils reports the survey
     * unavailable, it returns early and leaves both buttons unwired; visibility itself is set by
     * showNPS and hideNPS.
     */
    private fun initNPSEntry() {
        if (!isValid()) return

        if (!NPSUtils.isAvailable(context)) return

        binding.npsEntryLayout.entry.setOnClickListener {
            if (!isValid()) return@setOnClickListener

            val activity = requireActivity()
            // Starts the survey for a result using request code 9969, as given, and hides the
            // entry right after launch.
            NPSUtils.startSurveyForResult(activity, 9969)

            hideNPS()

            YI13NTracker.logEvent(
                "notify_click",
                ECEventParams("my_account", "nps")
            )
        }

        // Unlike the entry, the close button skips the isValid check. Instead of starting the
        // survey, it stores the next-24-hour timestamp in preferences.
        binding.npsEntryLayout.closeEntry.setOnClickListener {
            PreferenceUtils.npsEnableTimestamp = TimeUtils.getNext24Hour()

            hideNPS()

            YI13NTracker.logEvent(
                "notify_click",
                ECEventParams("my_account", "nps_close")
            )
        }
    }

    /**
     * Called from onActivityCreated, onResume and onHiddenChanged whenever NPSUtils reports
     * availability. The display event is therefore logged on each of those calls, not once per
     * view.
     */
    private fun showNPS() {
        if (!isValid()) return

        binding.npsEntryLayout.root.visibility = View.VISIBLE

        YI13NTracker.logEvent(
            "notify_display",
            ECEventParams("my_account", "nps")
        )
    }

    /**
     * Has no isValid guard, so callers must hold a live binding.
     */
    private fun hideNPS() {
        binding.npsEntryLayout.root.visibility = View.GONE
    }

    private val onUserProfileLoaded = OnTaskCompletedListener { profile: ProfileInfo? ->
        if (!isValid()) return@OnTaskCompletedListener
        showProfileInfo(profile)
    }

    private val onTrophyProfileLoaded = OnTaskCompletedListener { profile: ECTrophyProfile? ->
        if (!isValid()) return@OnTaskCompletedListener
        showTrophyProfile(profile)
    }

    /**
     * A null profile falls back to level 1 and experience 0, using the same format strings as real
     * values.
     */
    private fun showTrophyProfile(profile: ECTrophyProfile?) {
        if (profile == null) {
            binding.userProfileSection.trophyProfileLevel.text =
                getString(R.string.sto_trophy_profile_level, 1)
            binding.userProfileSection.trophyProfileExp.text =
                getString(R.string.sto_trophy_profile_exp, 0)
        } else {
            binding.userProfileSection.trophyProfileLevel.text =
                getString(R.string.sto_trophy_profile_level, profile.level)
            binding.userProfileSection.trophyProfileExp.text =
                getString(R.string.sto_trophy_profile_exp, profile.experience)
        }
    }

    /**
     * Both trophy containers open this same description fragment with the shared enter and exit
     * animations.
     */
    private fun pushLevelsDescriptionFragment() {
        pushFragment(ECLevelsDescriptionFragment.newInstance(), R.anim.sto_enter, R.anim.sto_exit)
    }

    /**
     * Fills the reward points, their expiry and the e-coupon badge from the profile. A null
     * profile only hides the avatar halo and leaves the other fields as they were, so the points
     * label keeps the "0" set in onViewCreated.
     */
    private fun showProfileInfo(profile: ProfileInfo?) {
        if (profile == null) {
            binding.userProfileSection.profileUserAvata.avatarHalo.visibility = View.GONE
            return
        }
        // The points text changes only when usablePoint is non-null and non-empty. For example,
        // "1234.50" splits on "." and shows "1234", and "80" shows "80".
        profile.rewardPointOverview?.usablePoint?.isNotEmpty()?.let {
            if (it) {
                // show only the integer part of the points
                binding.rewardPointSection.accountRewardPoint.text =
                    profile.rewardPointOverview?.usablePoint?.split(".")?.get(0)
            }
        }
        profile.rewardPointOverview?.usablePointExpireTs?.let { expiredTs ->
            try {
                // The parsed value is discarded; the call only tests that the timestamp is
                // numeric. A value such as "abc" lands in the catch and shows the no-expiry text,
                // while a null usablePointExpireTs leaves the label untouched.
                expiredTs.toLong()
                binding.rewardPointSection.accountRewardPointExpiredTime.text =
                    getString(R.string.sto_my_account_reward_point_expired_time,
                        StringUtils.getTimeString(expiredTs, "M/d"))
            } catch (exception: NumberFormatException) {
                binding.rewardPointSection.accountRewardPointExpiredTime.text =
                    getString(R.string.sto_my_account_no_reward_point_expired_time)
            }
        }
        // The badge is shown only for a positive count, so a count of 3 shows "3". Null coupons or
        // a count of 0 hide the badge but leave its old text in place.
        if (profile.myCoupons != null && profile.myCoupons.ecouponCount > 0) {
            binding.profileBtEcouponCount.visibility = View.VISIBLE
            binding.profileBtEcouponCount.text = profile.myCoupons.ecouponCount.toString()
        } else {
            binding.profileBtEcouponCount.visibility = View.GONE
        }
    }

    /**
     * Keeps the account field current, refreshes the labels and avatar, then always starts a new
     * profile load and a new trophy task. The stored account is replaced when none is stored, when
     * the new yid differs from the stored one, or when both share the same non-null yid. A null
     * newAccount takes effect only while nothing is stored.
     */
    private fun updateAccountInfo(newAccount: IAccount?) {
        if (account != null && newAccount?.yid != null && newAccount.yid != account?.yid) {
            // when switching to a different account
            account = newAccount
        } else if (account == null) {
            account = newAccount
        } else if (account?.yid != null && newAccount != null && account?.yid == newAccount.yid) {
            // when refreshing the same account
            account = newAccount
        }
        // The name labels come from ECAccountUtils, not from the account passed in.
        binding.userProfileSection.profileUserUid.text = ECAccountUtils.getAccountName()
        binding.userProfileSection.profileUserName.text = ECAccountUtils.getDisplayName()

        val photoUri = account?.imageUri
        // Any non-null image URI other than this one fixed URL is loaded. That URL and null both
        // load null into the avatar view.
        if ("https://s.yimg.com/dh/ap/social/profile/profile_b192.png" != photoUri && photoUri != null) {
            binding.userProfileSection.profileUserAvata.userAvatar.load(photoUri)
        } else {
            binding.userProfileSection.profileUserAvata.userAvatar.load(null)
        }

        loadUserProfile()

        // Runs on the shared thread pool alongside the profile task. Results arrive through
        // onTrophyProfileLoaded, which checks isValid before writing labels.
        getTrophyProfileTask = GetMyTrophyProfileTask(true, onTrophyProfileLoaded).also {
            it.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Cancels any profile request still running, so only the newest one can reach
     * onUserProfileLoaded, then starts a new one on the thread pool.
     */
    private fun loadUserProfile() {
        getProfileInfoTask?.cancel(true)
        getProfileInfoTask = GetProfileInfoTask(onUserProfileLoaded).also {
            it.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Public, so it can be triggered from outside this class. Setting hasRatableCarts makes later
     * lifecycle and back-stack callbacks keep toggling the rating animations.
     */
    fun showRatingCenterReminder() {
        if (!isValid()) return

        hasRatableCarts = true

        binding.userProfileSection.ratingCenter.ratingCenterRipple.setEnableAnimation(true)
        binding.userProfileSection.ratingCenter.ratingCenterStar.setEnableAnimation(true)
    }

    /**
     * Shows the shadow whenever the scroll view is away from the top. At scrollY 0 it removes the
     * shadow only when no child fragment is on top, and it calls nothing when the current state
     * already matches.
     */
    private fun updateActionBarShadow() {
        val activity = this.activity ?: return

        val actionBarController = activity?.findActionBarController() ?: return

        val withShadow = binding.myAccountScrollView.scrollY != 0
        if (actionBarController.isActionShadowVisible() != withShadow) {
            if (withShadow) {
                actionBarController.displayActionBarWithShadow()
            } else if (!hasChildFragments()) {
                actionBarController.displayActionBarWithoutShadow()
            }
        }
    }

    /**
     * Reading the title also syncs the action bar shadow with the current scroll position.
     */
    override val title: String get() {
        updateActionBarShadow()
        return super.title
    }

    /**
     * Screen views are logged only while this fragment's own content is showing, not a pushed
     * child.
     */
    override fun logScreen() {
        if (!hasChildFragments()) {
            YI13NTracker.logScreen(
                YI13NTracker.SCREENNAME_MYACCOUNT,
                ECScreenParams()
            )

            FlurryTracker.logFlurryEvent(
                "my_view_classic", ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_MYACCOUNT)
            )
        }
    }

    /**
     * The review-items task starts once per activity creation, and its result decides whether the
     * rating-center reminder appears.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getCartReviewItemsTask =
            GetCartReviewItemsTask(onReviewItemsLoaded).also {
                it.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR)
            }

        if (NPSUtils.isAvailable(context)) {
            showNPS()
        }
    }

    /**
     * Sets baseTitle to the passport tab title and registers for sign-in callbacks; onDestroy
     * removes the registration.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val backTitle = getString(R.string.sto_tab_title_passport)

        baseTitle = backTitle

        ECAccountUtils.addAccountSignInListener(this)
    }

    /**
     * After a push or pop, the menu, shadow and animations follow whether this fragment's own
     * content is on top. While a child shows, the menu is dropped and the halo and rating
     * animations stop.
     */
    override fun onBackStackChanged() {
        super.onBackStackChanged()

        setHasOptionsMenu(!hasChildFragments())

        updateActionBarShadow()

        binding.userProfileSection.profileUserAvata.avatarHalo.enableAnimation = !hasChildFragments()

        if (hasRatableCarts) {
            binding.userProfileSection.ratingCenter.ratingCenterRipple
                .setEnableAnimation(!hasChildFragments())
            binding.userProfileSection.ratingCenter.ratingCenterStar
                .setEnableAnimation(!hasChildFragments())
        }
    }

    /**
     * Disables the search menu but still requests an options menu, so the notification-center item
     * inflated in onCreateOptionsMenu appears.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setHasOptionsMenu(true)
        // The notification center button and its badge are the search view controller's menu item.
        setIsNotificationCenterVisible(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Only the notification-center menu is inflated. onBackStackChanged and onHiddenChanged
        // switch the menu off while children are shown.
        inflater.inflate(R.menu.sto_menu_notification_center, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = StoFragmentMyAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Unregisters from sign-in callbacks, then cancels and clears all three tasks before the
        // base class is destroyed.
        ECAccountUtils.removeAccountSignInListener(this)

        getProfileInfoTask?.cancel(true)
        getProfileInfoTask = null

        getTrophyProfileTask?.cancel(true)
        getTrophyProfileTask = null

        getCartReviewItemsTask?.cancel(true)
        getCartReviewItemsTask = null

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the scroll listener before clearing the binding, so the scroll view no longer
        // refers back to this fragment.
        binding.myAccountScrollView.setOnScrollChangeListener(null as OnScrollChangeListener?)
        _binding = null
    }

    /**
     * When shown again, the NPS entry is re-evaluated because availability can change while the
     * fragment is hidden. Animations run only while visible, and the rating ones only after a
     * reminder.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        setHasOptionsMenu(!hasChildFragments())
        if (!hidden) {
            if (NPSUtils.isAvailable(context)) {
                showNPS()
            } else {
                hideNPS()
            }
        }
        binding.userProfileSection.profileUserAvata.avatarHalo.enableAnimation = !hidden

        if (hasRatableCarts) {
            binding.userProfileSection.ratingCenter.ratingCenterRipple
                .setEnableAnimation(!hidden)
            binding.userProfileSection.ratingCenter.ratingCenterStar
                .setEnableAnimation(!hidden)
        }
    }

    /**
     * Refreshes account details on every resume while someone is signed in. When signed out, the
     * previous labels stay and no tasks start.
     */
    override fun onResume() {
        super.onResume()
        val account = ECAccountUtils.currentAccount
        if (account != null) {
            updateAccountInfo(account)
        }
        if (NPSUtils.isAvailable(context)) {
            showNPS()
        }
    }

    /**
     * Any scroll rechecks the shadow. The coordinates are not used because updateActionBarShadow
     * reads scrollY itself.
     */
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY:Int) {
        updateActionBarShadow()
    }

    /**
     * Scrolls smoothly back to the top. Reaching scrollY 0 lets the scroll callback remove the
     * shadow when no child is shown.
     */
    override fun onScrollToTop() {
        binding.myAccountScrollView.smoothScrollTo(0, 0)
    }

    /**
     * Failure is ignored, and the screen keeps its current account data.
     */
    override fun onSignInFailure(errorCode: Int) {
    }

    /**
     * Sign-in can arrive while the view is gone, so the binding is checked directly. With no
     * current account, nothing is refreshed.
     */
    override fun onSignInSuccess() {
        if (_binding == null) return
        val account = ECAccountUtils.currentAccount
        if (account != null) {
            updateAccountInfo(account)
        }
    }

    /**
     * Starts the halo animation on every start, and the rating animations only if a reminder was
     * shown. onStop turns both off before the base class stops.
     */
    override fun onStart() {
        super.onStart()

        binding.userProfileSection.profileUserAvata.avatarHalo.enableAnimation = true

        if (hasRatableCarts) {
            binding.userProfileSection.ratingCenter.ratingCenterRipple.setEnableAnimation(true)
            binding.userProfileSection.ratingCenter.ratingCenterStar.setEnableAnimation(true)
        }
    }

    override fun onStop() {
        binding.userProfileSection.profileUserAvata.avatarHalo.enableAnimation = false

        if (hasRatableCarts) {
            binding.userProfileSection.ratingCenter.ratingCenterRipple.setEnableAnimation(false)
            binding.userProfileSection.ratingCenter.ratingCenterStar.setEnableAnimation(false)
        }

        super.onStop()
    }

    /**
     * Wires every button. Most handlers drop taps that FastClickUtils reports as too quick, and
     * several also do nothing when ECStoreApplication.isQa() is true.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.rewardPointSection.root.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            pushFragment(
                ECSuperPointWebPageFragment.newInstance(),
                R.anim.sto_enter,
                R.anim.sto_exit
            )

            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ECFlurryParams().setLinkName("store_points").setNum("n/a")
            )
        }

        binding.btnLogout.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            // Account management opens only for a signed-in user.
            if (ECAccountUtils.isNotLogin) {
                return@setOnClickListener
            }

            if (ECStoreApplication.isQa()) {
                return@setOnClickListener
            }

            ECAccountUtils.displayManageAccountsActivity(activity)

            YI13NTracker.logEvent(
                "tap",
                ECEventParams("header", "logout", null, null, null, 0, 0, null)
            )

            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ECFlurryParams().setLinkName("logout")
            )
        }

        binding.profileBtCoBrandedCard.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            var url = "https://tw.cards.yahoo.com/"

            // Debug and dogfood builds append appVer=2 to the card URL; other builds open it
            // unchanged.
            if (ECStoreApplication.isDebugOrDogfood()) {
                url += "?appVer=2"
            }

            pushFragment(
                ECCommonWebPageFragment.newInstance(url), R.anim.sto_enter, R.anim.sto_exit
            )

            FlurryTracker.logFlurryEvent(
                "my_mobile_payment_click",
                ECFlurryParams().setLinkName("cobrand_card")
            )
        }

        binding.profileBtQueryOrders.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (ECStoreApplication.isQa()) {
                return@setOnClickListener
            }

            pushFragment(ECOrderListFragment.newInstance(), R.anim.sto_enter, R.anim.sto_exit)

            YI13NTracker.logEvent(
                "tap",
                ECEventParams(
                    "account_options",
                    "order_inquiry",
                    null, null, null, 0, 0, null
                )
            )

            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ECFlurryParams().setLinkName("order_inquiry")
            )
        }

        binding.profileBtFavoriteStore.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (ECStoreApplication.isQa()) {
                return@setOnClickListener
            }

            val activity = this.activity
            if (activity != null) {
                val tabBarController = activity.findTabBarController()
                // Switches to the store page of the favorites tab instead of pushing a child.
                // Without an activity or tab bar, only the events are logged.
                tabBarController?.bringToFavoriteTab(requireActivity(), ECConstants.ECMyFavoriteTab.STORE, 0L)
            }

            YI13NTracker.logEvent(
                "tap",
                ECEventParams("account_options", "favorite_stores", null, null, null, 0, 0, null)
            )

            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ECFlurryParams().setLinkName("favorite_stores")
            )
        }

        binding.profileBtProductCollection.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (ECStoreApplication.isQa()) {
                return@setOnClickListener
            }

            val activity = this.activity
            if (activity != null) {
                val tabBarController = activity.findTabBarController()
                // Same flow as the store button, but opens the product page of the favorites tab.
                tabBarController?.bringToFavoriteTab(requireActivity(), ECConstants.ECMyFavoriteTab.PRODUCT, 0L)
            }

            YI13NTracker.logEvent(
                "tap",
                ECEventParams("account_options", "favorite_items", null, null, null, 0, 0, null)
            )

            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ECFlurryParams().setLinkName("favorite_items")
            )
        }

        binding.profileBtEcoupon.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (ECStoreApplication.isQa()) {
                return@setOnClickListener
            }

            pushFragment(ECECouponsFragment.newInstance(), R.anim.sto_enter, R.anim.sto_exit)

            // The count is read from the badge text, so a hidden badge still reports its last
            // number. An empty label becomes "0", giving for example "ecoupons_0" or "ecoupons_3".
            val fixedEcouponCount = if (binding.profileBtEcouponCount.text.isNullOrEmpty()) {
                "0"
            } else {
                binding.profileBtEcouponCount.text
            }

            YI13NTracker.logEvent(
                "tap",
                ECEventParams("account_options", "e-coupons", null, null, null, 0, 0, null)
            )
            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ECFlurryParams().setLinkName("ecoupons").setNum("ecoupons_$fixedEcouponCount")
            )
        }

        binding.profileBtMyVoucher.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            pushFragment(ECMyVoucherFragment.newInstance(), R.anim.sto_enter, R.anim.sto_exit)

            YI13NTracker.logEvent(
                "tap",
                ECEventParams("account_options", "my_vouchers", null, null, null, 0, 0, null)
            )

            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ECFlurryParams().setLinkName("my_vouchers")
            )
        }

        binding.userProfileSection.ratingCenter.root.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // The first tap opens the tutorial and marks it acknowledged; every later tap opens
            // the rating profile directly.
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

            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ECFlurryParams().setLinkName("rating_review").setNum("n/a")
            )
        }

        binding.profileBtRecentView.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            pushFragment(ECRecentBrowsedFragment(), R.anim.sto_enter, R.anim.sto_exit)

            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ECFlurryParams().setLinkName("recent_history")
            )
        }

        binding.profileBtMaintainAddress.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            pushFragment(ECAddressManagementFragment.newInstance(), R.anim.sto_enter, R.anim.sto_exit)

            YI13NTracker.logEvent(
                "tap",
                ECEventParams("account_options", "maintain_address", null, null, null, 0, 0, null)
            )

            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ECFlurryParams().setLinkName("maintain_address")
            )
        }

        binding.profileBtMaintainCreditCard.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            pushFragment(ECCreditCardManagementFragment.newInstance(), R.anim.sto_enter, R.anim.sto_exit)

            YI13NTracker.logEvent(
                "tap",
                ECEventParams("account_options", "maintain_creditcard", null, null, null, 0, 0, null)
            )

            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ECFlurryParams().setLinkName("maintain_creditcard")
            )
        }

        binding.userProfileSection.profileUserAvata.btnEditUserProfile.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            if (ECStoreApplication.isQa()) {
                return@setOnClickListener
            }
            // Account info opens only after updateAccountInfo has stored an account.
            if (account != null) {
                ECAccountUtils.displayAccountInfoActivity(activity)
            }
        }

        // Starts the points label at "0", where it stays until a profile with non-empty usable
        // points arrives.
        binding.rewardPointSection.accountRewardPoint.text = "0"

        // The two trophy containers skip the fast-click check and log the event before pushing the
        // description.
        binding.userProfileSection.trophyProfileLevelContainer.setOnClickListener {
            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ECFlurryParams().setLinkName("level").setNum("n/a")
            )

            pushLevelsDescriptionFragment()
        }

        binding.userProfileSection.trophyProfileExpContainer.setOnClickListener {
            FlurryTracker.logFlurryEvent(
                "my_options_click",
                ECFlurryParams().setLinkName("experience").setNum("n/a")
            )

            pushLevelsDescriptionFragment()
        }

        // Wires the NPS buttons once the view exists. Visibility is set later in
        // onActivityCreated, onResume and onHiddenChanged.
        initNPSEntry()

        // Registered last, once the view is ready; onDestroyView removes it.
        binding.myAccountScrollView.setOnScrollChangeListener(this)
    }

    companion object {

        /**
         * Takes no arguments. The fragment reads everything it shows from ECAccountUtils and its
         * own tasks, so no Bundle is needed.
         */
        fun newInstance(): ECMyAccountFragment {
            return ECMyAccountFragment()
        }
    }
}
