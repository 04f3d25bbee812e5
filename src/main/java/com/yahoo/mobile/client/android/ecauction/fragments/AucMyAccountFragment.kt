/*
 * Drives the account page: a collapsing header with profile, reward points, credit and easy-pay
 * balance, above a two-page pager of buyer and seller management fragments. LiveData from
 * AucMyAccountViewModel flows into the observers at the bottom, which write into the header views.
 * Header clicks either call the view model or push child pages through the navigation controller.
 * The app bar scroll offset becomes a 0..1 ratio that fades the header and tints the action bar.
 * The binding, pager adapter, tab mediator and listeners are created in onCreateView and
 * onViewCreated and released in onDestroyView, so every view access must fall between those calls.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.quatador.mobile.platform.phoenix.core.IntentBuilder
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity
import com.yahoo.mobile.client.android.ecauction.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMyAccountBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.AucInformationOfUsers
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.loadAvatar
import com.yahoo.mobile.client.android.ecauction.util.extension.getFragments
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyAccountViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.LoginState
import com.yahoo.mobile.client.android.ecauction.viewmodel.WithdrawQualificationState
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperDateFormatPattern
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getSystemBarsInsets
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import org.threeten.bp.Duration
import kotlin.math.abs

/**
 * 「我的」頁
 */
class AucMyAccountFragment :
    AucFragment(),
    AppBarLayout.OnOffsetChangedListener,
    TabLayout.OnTabSelectedListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * These constants serve both as pager positions and as TabIndex values: the buyer page is
     * position 0 and the seller page position 1, matching the order of titles in PagerAdapter.
     */
    companion object {
        const val MANAGEMENT_BUYER = 0
        const val MANAGEMENT_SELLER = 1

        /**
         * Passed to launchRegisterPage when the register page is opened from this fragment.
         */
        private const val TAG = "MyAccountFragment"

        fun newInstance() = AucMyAccountFragment()
    }

    /**
     * With SOURCE retention the IntDef only guides lint checks; nothing limits the value at
     * runtime.
     */
    @IntDef(MANAGEMENT_BUYER, MANAGEMENT_SELLER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class TabIndex

    private val viewModel: AucMyAccountViewModel by viewModels()
    private var _binding: AucFragmentMyAccountBinding? = null
    /**
     * Throws a NullPointerException outside the view lifecycle, so callbacks that may run later
     * read _binding and bail out when it is null.
     */
    private val binding get() = _binding!! // valid only between Create and Destroy View

    /**
     * These lazy values are computed on first access and then cached for the life of the fragment
     * instance, not per view. requireView() means the first read must happen while a view exists.
     */
    private val statusBarHeight by lazy { getSystemBarsInsets(requireView()).top }
    private val toolbarHeight by lazy { ECSuperViewUtils.actionBarHeight }
    private val tabLayoutHeight by lazy { binding.tabLayout.measuredHeight }
    private val textPrimaryColor by lazy { getStyledAttrs(requireContext()).getColor(R.attr.aucTextPrimary) }
    /**
     * 0 means the header is fully expanded and 1 means fully collapsed. The value is kept so
     * onAdjustActionBarStyle can reapply the last scroll state.
     */
    private var ratio = 0F
    private var tabLayoutMediator: TabLayoutMediator? = null
    private var pagerAdapter: PagerAdapter? = null
    /**
     * Runs at most once: onResume runs it and then clears it.
     */
    private var showFavoriteSellersRunnable: Runnable? = null

    /**
     * Registered in onViewCreated and removed in onDestroyView, so it only fires while a view
     * exists.
     */
    private val onAccountStatusChanged = object : ECSuperAccountStatusListener {
        override fun onLoggedIn() {
            // 等待主執行緒閒置後再刷新各頁
            Looper.myQueue().addIdleHandler {
                // Returning true keeps this idle handler queued so it retries on the next idle
                // pass. It returns false only after the refresh has been dispatched, which removes
                // it.
                if (_binding?.pagerMyAccount == null) return@addIdleHandler true

                // With no adapter yet, the elvis branch returns true and waits for a later idle
                // pass.
                pagerAdapter?.run {
                    viewModel.onRefresh(
                        binding.pagerMyAccount.getFragments(
                            this@AucMyAccountFragment,
                            itemCount
                        )
                    )

                    return@addIdleHandler false
                } ?: return@addIdleHandler true
            }

            // The login state updates at once, while the page refresh above waits for the main
            // thread to go idle.
            viewModel.updateLoginState()
        }

        override fun onLoggedOut(isSwitchAccount: Boolean) {
            viewModel.updateLoginState()
        }
    }

    /**
     * Maps a pager position to a TabIndex. For example, 1 gives MANAGEMENT_SELLER and 2 throws
     * IllegalArgumentException.
     */
    @TabIndex
    private fun getTabIndex(index: Int): Int {
        return when (index) {
            0 -> MANAGEMENT_BUYER
            1 -> MANAGEMENT_SELLER
            else -> throw IllegalArgumentException("MyAccountFragment wrong index")
        }
    }

    /**
     * Waits for an idle main thread with a live binding, then posts the page switch so it runs
     * after pending pager work. The posted block re-reads _binding because the view may be
     * destroyed in between.
     */
    fun bringSellerPageToFront() {
        Looper.myQueue().addIdleHandler {
            if (_binding?.pagerMyAccount == null) return@addIdleHandler true

            binding.pagerMyAccount.post {
                _binding?.pagerMyAccount?.currentItem = MANAGEMENT_SELLER
            }
            false
        }
    }

    override val actionbarStyle: ActionbarStyle
        get() = ActionbarStyle.SETTINGS_GRADIENT

    /**
     * The getter always returns the resource string and never reads the value stored through the
     * setter.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.auc_tab_title_passport)

    /**
     * Does nothing while the fragment is detached from an activity.
     */
    private fun adjustActionBarStyle(ratio: Float) {
        getActivity()?.apply {
            ActionBarUtils.updateActionBarStyleWithRatio(
                this,
                ratio,
                actionbarStyle,
                this@AucMyAccountFragment
            )
        }
    }

    /**
     * Reapplies the saved ratio, so returning to this page restores the gradient that matches the
     * current scroll position.
     */
    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()

        adjustActionBarStyle(ratio)

        // View is visible, enable notification badge
        setEnableSearchMenu(isSearchMenuEnabled)
        getActivity()?.apply { this.findSearchViewController()?.setNotificationCenterMenuItemVisible(isNotificationCenterVisible) }

        // My Account always shows the tab bar
        getActivity()?.apply { this.findTabBarController()?.showTabBar() }
    }

    /**
     * Example: a 24 px status bar plus a 56 px action bar gives a header minimum height of 80 px,
     * and the top padding adds another 12 dp below that. The bottom margin is the system bar inset
     * plus the tab bar height when the tab bar is shown. Returning CONSUMED stops child views from
     * applying these insets again.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        // Header 頂部讓出 status bar 與 action bar 的空間
        binding.header.root.apply {
            val headerMinHeight = systemBarsInsets.top + ECSuperViewUtils.actionBarHeight
            minimumHeight = headerMinHeight
            setPadding(paddingLeft, headerMinHeight + getDpInt(12), paddingRight, paddingBottom)
        }

        val params = v.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(
            params.leftMargin,
            0,
            params.rightMargin,
            systemBarsInsets.bottom + if (isShowTabBar) ECSuperViewUtils.getTabBarHeight() else 0
        )
        v.layoutParams = params

        return WindowInsetsCompat.CONSUMED
    }

    /**
     * These flags are read back in onAdjustActionBarStyle whenever the page becomes visible.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
        setIsNotificationCenterVisible(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentMyAccountBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Listeners are removed before _binding is cleared because removeOnOffsetChangedListener reads
     * binding. Dropping the mediator and adapter lets them be rebuilt for the next view, and super
     * runs last.
     */
    override fun onDestroyView() {
        AucAccountManager.getInstance().removeAccountStatusListener(onAccountStatusChanged)
        binding.appBarMyAccount.removeOnOffsetChangedListener(this)
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        pagerAdapter = null

        _binding = null

        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        // Throws if the current pager item is outside 0..1, via getTabIndex.
        viewModel.logScreen(getTabIndex(binding.pagerMyAccount.currentItem))
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Pull-to-refresh works only while the app bar is fully expanded (offset 0), so the pull
        // gesture does not compete with collapsing.
        binding.swipeRefreshMyAccount.isEnabled = verticalOffset >= 0 // enabled when fully exposed
        appBarLayout?.run {
            // Example: 600 − 24 − 56 − 48 = 472 px of scroll range. An offset of −236 gives ratio
            // 0.5 and header alpha 0.5, and an offset of −500 exceeds the range and clamps the
            // ratio to 1.
            val availableScrollHeight = measuredHeight - statusBarHeight - toolbarHeight - tabLayoutHeight
            ratio = if (abs(verticalOffset) > availableScrollHeight) 1F else abs(verticalOffset) / availableScrollHeight.toFloat()
            // The header and action bar are updated only while attached to an activity, although
            // ratio is stored either way.
            getActivity()?.let {
                binding.header.root.alpha = 1 - ratio
                adjustActionBarStyle(ratio)
            }
        }
    }

    override fun onRefresh() {
        // The mask stays visible until onRefreshComplete hides it.
        binding.vMyAccountMask.visibility = View.VISIBLE
        // 2 matches PagerAdapter's item count, one fragment per tab.
        viewModel.onRefresh(binding.pagerMyAccount.getFragments(this, 2))
    }

    override fun onResume() {
        super.onResume()

        showFavoriteSellersRunnable?.run()
        showFavoriteSellersRunnable = null
    }

    override fun onStart() {
        super.onStart()

        val pager = binding.pagerMyAccount
        binding.tabLayout.also { tabLayout ->
            handler.post {
                pager.currentItem = PreferenceUtils.theLastSelectedTabIndexOfMyAccountFragment
                tabLayout.addOnTabSelectedListener(this@AucMyAccountFragment)
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // no op
    }

    /**
     * Every selection is logged, but the index is saved only for a logged-in user, so a logged-out
     * user's choice never changes the tab restored in onStart.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.run {
            viewModel.logScreen(position)
            if (!AucAccountManager.getInstance().isLogin()) return // only save for login user
            PreferenceUtils.setTheLastSelectedTabOfMyAccountFragment(position)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // no op
    }

    /**
     * TabLayoutMediator.attach() throws if the pager has no adapter yet, so the adapter must be
     * assigned before the mediator is built.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AucAccountManager.getInstance().addAccountStatusListener(onAccountStatusChanged)
        binding.swipeRefreshMyAccount.setOnRefreshListener(this)

        pagerAdapter = PagerAdapter(this)

        binding.pagerMyAccount.apply {
            // Keeps one page on each side of the current one alive.
            offscreenPageLimit = 1  // 僅保留前頁狀態
            adapter = pagerAdapter
        }

        tabLayoutMediator = TabLayoutMediator(
            binding.tabLayout,
            binding.pagerMyAccount
        ) { tab, position ->
            pagerAdapter?.run {
                // Tab titles come from the adapter's titles array by position.
                tab.setText(this.getPageTitleStringRes(position))
            }
        }.apply {
            attach()
        }

        binding.appBarMyAccount.addOnOffsetChangedListener(this)

        binding.header.ivMyAccountRatingInfo
            .throttle
            .setOnClickListener { onRatingButtonClicked() }

        binding.header.ivMyAccountPhotoImage
            .throttle
            .setOnClickListener { viewModel.onProfileClicked() }

        binding.header.vgMyAccountPoints
            .throttle
            .setOnClickListener { onPointsClicked() }
        binding.header.vgMyAccountEasypay
            .throttle
            .setOnClickListener {
                viewModel.onEasyPayWithdrawClicked()
            }
        binding.header.vgMyAccountCredit
            .throttle
            .setOnClickListener { onCreditClicked() }
        binding.header.btnLogin
            .throttle
            .setOnClickListener { askUserLogin() }
        binding.header.tvMyAccountRegister
            .throttle
            .setOnClickListener { toTOSRegister() }

        // The observers are bound to viewLifecycleOwner, so they stop before onDestroyView clears
        // the binding they write to.
        viewModel.askUserLogin.observe(viewLifecycleOwner, askUserLoginObserver)
        viewModel.easyPay.observe(viewLifecycleOwner, easyPayObserver)
        viewModel.ecid.observe(viewLifecycleOwner, ecidObserver)
        viewModel.loginState.observe(viewLifecycleOwner, loginStateObserver)
        viewModel.userInformation.observe(viewLifecycleOwner, userInformationObserver)
        viewModel.refreshCompleted.observe(viewLifecycleOwner, onRefreshCompleteObserver)
        viewModel.rewardPoint.observe(viewLifecycleOwner, rewardPointObserver)
        viewModel.isRegisterButtonVisible.observe(viewLifecycleOwner, registerButtonObserver)
        viewModel.shouldDisplayWithdraw.observe(viewLifecycleOwner, withdrawObserver)
        viewModel.profileClicked.observe(viewLifecycleOwner, profileClickedObserver)
        viewModel.withdrawQualificationState.observe(viewLifecycleOwner, withdrawQualificationStateObserver)
        viewModel.rewardPointUpcomingExpireDateTime.observe(viewLifecycleOwner, rewardPointUpcomingExpireDateTimeObserver)
        viewModel.credit.observe(viewLifecycleOwner, creditObserver)
        viewModel.creditUpcomingExpireDateTime.observe(viewLifecycleOwner, creditUpcomingExpireDateTimeObserver)
    }

    /**
     * requireActivity() throws if the fragment is detached when this runs.
     */
    private fun askUserLogin() {
        AucAccountManager.getInstance().askUserLogin(requireActivity())
    }

    private fun toTOSRegister() {
        getActivity()?.run {
            this.findActivityResultController()?.launchRegisterPage(AucRegisterActivity.RegisterType.TOS, TAG)
        }
    }

    /**
     * onCreditClick: 按下「信用點數」時開啟信用點數頁
     */
    private fun onCreditClicked() {
        // When this returns true the click stops here; otherwise the user is treated as logged in.
        if (viewModel.askLoginIfNotYet()) {
            return
        }

        // A missing credit value counts as 0, and zero or negative credit does not open the credit
        // page.
        val credit = viewModel.credit.value ?: 0

        if (credit <= 0) {
            return
        }

        getActivity()?.run {
            this.findNavigationController()
                ?.pushChildFragment(
                    childFragment = AucPromotionWebPageFragment.newInstance(
                        url = AucEndpointManager.getCreditUrl(),
                        title = string(R.string.auc_credit)
                    )
                )
        }
    }

    /**
     * onRewardPointClick: 按下「購物點數」時開啟購物點數頁
     */
    private fun onPointsClicked() {
        if (viewModel.askLoginIfNotYet()) {
            return
        }

        getActivity()?.run {
            this.findNavigationController()
                ?.pushChildFragment(
                    childFragment = AucPromotionWebPageFragment.newInstance(
                        url = AucEndpointManager.getPointsInitUrl(),
                        title = string(R.string.auc_reward_points)
                    )
                )
        }
    }

    /**
     * onRatingButtonClick: 按下「評價按鈕」時開啟評價頁
     */
    private fun onRatingButtonClicked() {
        if (viewModel.askLoginIfNotYet()) {
            return
        }

        // The click is ignored until user information has loaded.
        val userInformation = viewModel.userInformation.value ?: return

        getActivity()?.run {
            this.findNavigationController()
                ?.pushChildFragment(
                    childFragment = AucRatingMainFragment.newInstance(
                        initViewType = ECConstants.OrderViewType.BUYER,
                        userInformation = userInformation
                    )
                )
        }
    }

    /**
     * onRefreshComplete: pull down to refresh 結束
     */
    private fun onRefreshComplete() {
        // Also called when the login state turns LoggedOut, so the mask and spinner never stay up
        // after logout.
        binding.vMyAccountMask.visibility = View.GONE
        binding.swipeRefreshMyAccount.isRefreshing = false
    }

    /**
     * The adapter reads fragment.viewLifecycleOwner, which throws while no view exists, so it must
     * be built after onCreateView, as onViewCreated does.
     */
    class PagerAdapter(
        fragment: Fragment
    ) : FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {

        /**
         * The order of this array fixes the item count and which title belongs to each position.
         */
        private val titles = intArrayOf(
            R.string.auc_myauction_management_buyer,
            R.string.auc_myauction_management_seller
        )

        /**
         * Position 0 gives the buyer page and any other position the seller page.
         */
        override fun createFragment(position: Int): Fragment {
            return AucMyAuctionManagementFragment.newInstance(
                when (position) {
                    MANAGEMENT_BUYER -> ECConstants.OrderViewType.BUYER
                    else -> ECConstants.OrderViewType.SELLER
                }
            )
        }

        override fun getItemCount(): Int {
            return titles.size
        }

        @StringRes
        fun getPageTitleStringRes(position: Int): Int {
            // Throws ArrayIndexOutOfBoundsException for a position outside the titles array.
            return titles[position]
        }
    }

    // observers
    private val askUserLoginObserver = Observer<Event<Unit>> { event ->
        event.contentIfNotHandled?.run {
            askUserLogin()
        }
    }

    private val loginStateObserver = Observer<LoginState> { state ->
        if (state is LoginState.LoggedIn) {
            // The visibility check skips the transition when the header already shows the
            // logged-in layout.
            if (binding.header.vgMyAccountUserInfo.visibility == View.VISIBLE) {
                return@Observer // 預防重複執行
            }
            binding.header.vgMyAccountUserInfo.visibility = View.VISIBLE
            binding.header.ivEditMyAccountPhotoHint.visibility = View.VISIBLE
            binding.header.btnLogin.visibility = View.GONE
        } else if (state is LoginState.LoggedOut) {
            if (binding.header.btnLogin.visibility == View.VISIBLE) {
                return@Observer // 預防重複執行
            }

            binding.header.vgMyAccountUserInfo.visibility = View.GONE
            binding.header.ivEditMyAccountPhotoHint.visibility = View.GONE
            binding.header.btnLogin.visibility = View.VISIBLE
            // On logout the avatar is reset to the default icon and any refresh indicator is
            // stopped.
            binding.header.ivMyAccountPhotoImage.loadResource(R.drawable.auc_icon_default)
            onRefreshComplete()
        }
    }

    /**
     * tvMyAccountUserId is also written by userInformationObserver, so whichever emits last
     * decides the text.
     */
    private val ecidObserver = Observer<String> { ecid -> binding.header.tvMyAccountUserId.text = ecid }

    private val easyPayObserver = Observer<Int> { easyPay ->
        binding.header.tvMyAccountEasypay.text = easyPay.price()
    }

    private val userInformationObserver = Observer<AucInformationOfUsers.UserInformation> { userInformation ->
        binding.header.ivMyAccountPhotoImage.loadAvatar(userInformation.avatar)
        binding.header.tvMyAccountUserName.text = userInformation.nicknameForUi
        binding.header.tvMyAccountUserId.text = userInformation.ecid
        binding.header.tvMyAccountRatingInfo.text = getString(
            R.string.auc_myauction_rating_number,
            userInformation.score
        )
    }

    /**
     * The text is formatted with price() and switched to the primary text color on each emission.
     */
    private val rewardPointObserver = Observer<Int> { rewardPoint ->
        binding.header.tvMyAccountPoint.apply {
            text = rewardPoint.price()
            setTextColor(textPrimaryColor)
        }
    }

    private val creditObserver = Observer<Int> { credit ->
        binding.header.tvMyAccountCredit.apply {
            text = credit.price()
            setTextColor(textPrimaryColor)
        }
    }

    /**
     * The expiry label starts hidden. An epoch value of 0 keeps it hidden, otherwise it shows only
     * when expiry comes before now plus 30 days. Example: expiry 20 days ahead shows the label, 45
     * days ahead keeps it hidden, and an expiry already past also shows it.
     */
    private val creditUpcomingExpireDateTimeObserver = Observer<ECSuperInstant> { creditUpcomingExpireDateTime ->
        binding.header.tvMyAccountCreditDate.visibility = View.GONE
        if (creditUpcomingExpireDateTime.toEpochMilli() == 0L) {
            return@Observer
        }

        val isInDays = ECSuperInstant
            .now()
            .plus(Duration.ofDays(30))
            .isAfter(creditUpcomingExpireDateTime)

        binding.header.tvMyAccountCreditDate.visibility =
            if (isInDays) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding.header.tvMyAccountCreditDate.text =
            string(R.string.auc_credit_expired_date, creditUpcomingExpireDateTime.format(
                    pattern = ECSuperDateFormatPattern.MM_DD
                )
            )
    }

    /**
     * Same rule as credit: 0 hides the label, and any expiry before now plus 30 days shows it,
     * using the same date string resource and MM_DD pattern.
     */
    private val rewardPointUpcomingExpireDateTimeObserver = Observer<ECSuperInstant> {
        rewardPointUpcomingExpireDateTime ->

        binding.header.tvMyAccountPointDate.visibility = View.GONE
        if (rewardPointUpcomingExpireDateTime.toEpochMilli() == 0L) {
            return@Observer
        }

        val isInDays = ECSuperInstant
            .now()
            .plus(Duration.ofDays(30))
            .isAfter(rewardPointUpcomingExpireDateTime)

        binding.header.tvMyAccountPointDate.visibility =
            if (isInDays) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding.header.tvMyAccountPointDate.text =
            string(R.string.auc_credit_expired_date, rewardPointUpcomingExpireDateTime.format(
                    pattern = ECSuperDateFormatPattern.MM_DD
                )
            )
    }

    /**
     * Shows or hides the register link to match the emitted flag.
     */
    private val registerButtonObserver = Observer<Boolean> { isVisible ->
        binding.header.tvMyAccountRegister.visibility =
            if (isVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Each emission sets the withdraw labels, the primary balance color and the escrow lock icon.
     */
    private val withdrawObserver = Observer<Boolean> { shouldDisplayWithdraw ->
        binding.header.tvMyAccountDesc.text = string(R.string.auc_myauction_management_easypay_withdraw)
        binding.header.tvMyAccountEasypay.setTextColor(textPrimaryColor)
        binding.header.ivMyAccountEscrowLock.visibility = View.VISIBLE
        binding.header.tvMyAccountDescSecond.text = string(R.string.auc_myauction_management_easypay_withdraw_second)
    }

    /**
     * Ends the refresh once per event, hiding the mask and the spinner.
     */
    private val onRefreshCompleteObserver = Observer<Event<Unit>> { event ->
        event.contentIfNotHandled?.run {
            onRefreshComplete()
        }
    }

    private val profileClickedObserver = Observer<Event<String>> { event ->
        event.contentIfNotHandled?.run {
            // The event's string content is passed to the intent builder, and the activity is
            // started from the host activity.
            val intent = IntentBuilder.AccountInfoActivityIntent(
                this
            ).build(requireContext())

            requireActivity().startActivity(
                intent
            )
        }
    }

    private val withdrawQualificationStateObserver = Observer<Event<WithdrawQualificationState>> { event ->
        event.contentIfNotHandled?.run {
            // Qualified pushes the easy-pay page with its url, and NotQualified shows its reason
            // as a toast above the bottom bar. Any other state does nothing.
            if (this is WithdrawQualificationState.Qualified) {
                getActivity()?.run {
                    this.findNavigationController()
                        ?.pushChildFragment(
                            childFragment = AucEasyPayFragment.newInstance(
                                url = url
                            )
                        )
                }
            } else if (this is WithdrawQualificationState.NotQualified) {
                string(reasonStringResId).showToast(
                    style = ToastStyle.Attention,
                    bottomMargin = ToastBottomMargin.AboveBottomBar()
                )
            }
        }
    }
}
