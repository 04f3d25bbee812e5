/*
 * Shows an account header (avatar, name, ID, rating, points, payment balance) above a two-tab
 * pager of buyer and seller management pages, and lets the user log in, register or refresh from
 * it. The view binding lives from onCreateView to onDestroyView. Click listeners and LiveData
 * observers are wired in onViewCreated, and the observers read the binding, so they are tied to
 * viewLifecycleOwner. Taps go to MyAccountViewModel, whose LiveData and one-shot Event streams
 * drive header updates, navigation, login prompts and the end of pull-to-refresh. An app bar
 * offset listener turns collapse into a ratio that tints the action bar, and the selected tab is
 * saved while logged in and restored in onStart.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.quatador.mobile.platform.phoenix.core.IntentBuilder
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.account.AccountStatusListener
import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity
import com.yahoo.mobile.client.android.ecauction.base.extension.getPrice
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMyAccountBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECRatingInfo
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.getFragments
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.ecauction.viewmodel.LoginState
import com.yahoo.mobile.client.android.ecauction.viewmodel.MyAccountViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.WithdrawQualificationState
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Registers itself as the TabLayout's tab listener and the SwipeRefreshLayout's refresh listener,
 * so the overrides below are those callbacks.
 */
class MyAccountFragment : ECBaseFragment(), TabLayout.OnTabSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    companion object {
        private const val TAG = "MyAccountFragment"

        // Section
        const val MANAGEMENT_BUYER = 0
        /**
         * These are pager positions as well as tab indexes: PagerAdapter builds the BUYER order
         * view at position 0 and the SELLER view at every other position.
         */
        const val MANAGEMENT_SELLER = 1

        @JvmStatic
        fun newInstance(): MyAccountFragment = MyAccountFragment()
    }

    /**
     * Non-null only between onCreateView and onDestroyView; callbacks that can run later (idle
     * handlers, posts, the offset listener) read _binding and bail out on null, because binding
     * throws when the view is gone.
     */
    private var _binding: AucFragmentMyAccountBinding? = null
    private val binding: AucFragmentMyAccountBinding get() = _binding!!

    private val viewModel: MyAccountViewModel by viewModels()

    /**
     * Resolved from the theme on first read and then cached for the fragment's whole life;
     * requireContext throws if that first read happens while detached.
     */
    private val linkActiveColor: Int by lazy {
        requireContext().getStyledAttrs().getColor(R.attr.aucLinkActive)
    }

    private val textPrimaryColor: Int by lazy {
        requireContext().getStyledAttrs().getColor(R.attr.aucTextPrimary)
    }

    /**
     * 0 means the app bar is fully expanded and 1 means collapsed at or past the fade end; kept so
     * adjustActionbarStyle can reapply the current tint.
     */
    private var ratio: Float = 0f

    /*** ViewPager adapter (pagerAdapter)*/
    private var pagerAdapter: PagerAdapter? = null

    /**
     * Held so onDestroyView can detach it from the TabLayout before the views are dropped.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null

    /**
     * Runs at most once, on the next onResume, and is then cleared.
     */
    private var showFavoriteSellersRunnable: Runnable? = null

    /**
     * Restricts annotated ints to the two section constants; source retention means only lint
     * checks it.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(MANAGEMENT_BUYER, MANAGEMENT_SELLER)
    annotation class TabIndex

    override fun getTitle(): String = getString(R.string.auc_tab_title_passport)

    /**
     * The gradient style depends on the chat feature flag and is read each time, so the flag is
     * evaluated on every style update.
     */
    override val actionbarStyle: ActionbarStyle
        get() = if (FeatureControlUtils.isEnableChat())
            ActionbarStyle.SETTINGS_GRADIENT
        else
            ActionbarStyle.HOME_GRADIENT

    /**
     * Reapplies the stored ratio so the action bar matches the current collapse instead of the
     * style's default, re-sets the search menu from isSearchMenuEnabled (turned off in onCreate),
     * and shows the notification item and the tab bar.
     */
    override fun adjustActionbarStyle() {
        super.adjustActionbarStyle()

        activity?.let { ActionbarUtils.updateActionBarStyleWithRatio(it, ratio, actionbarStyle, this) }

        setEnableSearchMenu(isSearchMenuEnabled)

        activity?.let { it.findSearchViewController() }
            ?.setNotificationCenterMenuItemVisible(isMenuNotificationCenterVisible)

        activity?.let {
            it.findTabBarController()?.showTabBar()
        }
    }

    /**
     * Can be called before the view exists: the idle handler returns true to stay registered and
     * retries on each idle until the pager exists, then posts the switch to the seller page and
     * returns false to remove itself.
     */
    fun bringSellerPageToFront() {
        // Magic Number : OrderViewType.SELLER Position = 1
        // Keeps retrying on idle until the pager exists
        Looper.myQueue().addIdleHandler {
            if (_binding?.pagerMyAccount == null) return@addIdleHandler true
            binding.pagerMyAccount.post { _binding?.pagerMyAccount?.currentItem = MANAGEMENT_SELLER }
            false
        }
    }

    override val isMenuNotificationCenterVisible: Boolean
        get() = true // should show the notification item on MyAccountFragment

    override fun logScreen() {
        // getTabIndex throws IllegalArgumentException if the pager reports any position other than
        // 0 or 1, and binding must exist when this runs.
        viewModel.logScreen(tabIndex = getTabIndex(binding.pagerMyAccount.currentItem))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(isSearchMenuEnable = false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentMyAccountBinding.inflate(inflater)
        return binding.root
    }

    /**
     * The mediator is detached first so the TabLayout stops following the pager, then the adapter
     * and binding are released; super runs last.
     */
    override fun onDestroyView() {
        // notify the tabLayout to detach the tabLayoutMediator
        tabLayoutMediator?.detach()
        tabLayoutMediator = null

        pagerAdapter = null

        _binding = null

        super.onDestroyView()
    }

    override fun onRefresh() {
        // The mask stays visible until the refreshCompleted event or a logged-out state calls
        // onRefreshComplete. The child count of 2 matches the two tabs.
        binding.vMyAccountMask.isVisible = true
        viewModel.onRefresh(children = binding.pagerMyAccount.getFragments<MyAuctionManagementFragment>(this, 2))
    }

    override fun onResume() {
        super.onResume()

        showFavoriteSellersRunnable?.run()
        showFavoriteSellersRunnable = null
    }

    /**
     * The pager's current item is restored from preferences inside a posted block, and the tab
     * listener is added in the same block after that restore.
     */
    override fun onStart() {
        super.onStart()

        val myAccountPager = binding.pagerMyAccount
        val tabLayout = binding.tabLayout

        handler.post {
            myAccountPager.currentItem = PreferenceUtils.theLastSelectedTabIndexOfMyAccountFragment
            tabLayout.addOnTabSelectedListener(this)
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) = Unit

    /**
     * Every selection is logged, but the tab is saved only while logged in, so tab switches while
     * logged out do not change the tab restored in onStart.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.run {
            viewModel.logScreen(tabIndex = position)
            if (ECAccountManager.getInstance().isLogin) {
                PreferenceUtils.setTheLastSelectedTabOfMyAccountFragment(position)
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.swipeRefreshMyAccount?.setOnRefreshListener(this)

        pagerAdapter = PagerAdapter(this)
        // With two pages, an offscreen limit of 1 keeps the page that is not shown alive next to
        // the current one.
        binding.pagerMyAccount.apply {
            // Magic Number
            offscreenPageLimit = 1
            adapter = pagerAdapter
        }

        // TabLayoutMediator.attach throws if the pager has no adapter, so it must come after the
        // adapter is set. Each tab's text is the adapter's string resource for that position.
        tabLayoutMediator = TabLayoutMediator(binding.tabLayout, binding.pagerMyAccount) { tab, position ->
            pagerAdapter?.getPageTitleStringRes(position)?.let { tab.setText(it) }
        }.also {
            it.attach()
        }

        val actionBarHeight = ActionbarUtils.getActionbarHeight(requireContext())
        // verticalOffset is 0 when the app bar is fully expanded and negative as it collapses, so
        // pull-to-refresh is enabled only when fully expanded.
        binding.appBarMyAccount?.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            _binding?.swipeRefreshMyAccount?.isEnabled = verticalOffset >= 0

            if (appBarLayout == null) return@addOnOffsetChangedListener
            val appBarHeight = appBarLayout.measuredHeight
            val actionBar = actionBarHeight
            val tabHeight = _binding?.tabLayout?.measuredHeight ?: return@addOnOffsetChangedListener

            // The fade ends when the app bar has scrolled so far that only the action bar and tabs
            // would remain; e.g. 600 app bar, 150 action bar and 100 tabs give 350, so offset -175
            // yields ratio 0.5 and offset -400 yields 1.
            val fadeEnd = appBarHeight - actionBar - tabHeight

            ratio = if (-verticalOffset > fadeEnd) 1f else -verticalOffset.toFloat() / fadeEnd

            activity?.let {
                ActionbarUtils.updateActionBarStyleWithRatio(it, ratio, actionbarStyle, this)
            }
        }

        // Each header click handler drops taps that FastClickUtils reports as too fast, then
        // forwards the tap to the view model.
        binding.header.ivMyAccountRatingInfo.setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            viewModel.onRatingButtonClicked()
        }

        binding.header.ivMyAccountPhotoImage.setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            viewModel.onProfileClicked()
        }

        binding.header.vgMyAccountPoints.setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            viewModel.onPointsClicked()
        }

        binding.header.vgMyAccountEasypay.setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            viewModel.onEasyPayWithdrawClicked()
        }

        // The login button prompts for login here directly, while the view model can also request
        // it through the askUserLogin event.
        binding.header.btnLogin.setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            askUserLogin()
        }

        binding.header.tvMyAccountRegister.setOnClickListener {
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            toTOSRegister()
        }

        // Observe
        viewModel.askUserLogin.observe(viewLifecycleOwner, askUserLoginObserver)
        viewModel.easyPay.observe(viewLifecycleOwner, easyPayObserver)
        viewModel.ecid.observe(viewLifecycleOwner, ecidObserver)
        viewModel.loginState.observe(viewLifecycleOwner, loginStateObserver)
        viewModel.ratingInfo.observe(viewLifecycleOwner, ratingInfoObserver)
        viewModel.refreshCompleted.observe(viewLifecycleOwner, onRefreshCompleteObserver)
        viewModel.rewardPoint.observe(viewLifecycleOwner, rewardPointObserver)
        viewModel.isRegisterButtonVisible.observe(viewLifecycleOwner, registerButtonObserver)
        viewModel.shouldDisplayWithdraw.observe(viewLifecycleOwner, withdrawObserver)
        viewModel.profileClicked.observe(viewLifecycleOwner, profileClickedObserver)
        viewModel.pushFragment.observe(viewLifecycleOwner, pushFragmentObserver)
        viewModel.withdrawQualificationState
            .observe(viewLifecycleOwner, withdrawQualificationStateObserver)
    }

    /**
     * On login, the login state is updated at once, and an idle handler retries until both the
     * binding and the adapter exist, then refreshes every pager page using the adapter's item
     * count. On logout only the state is updated.
     */
    private fun askUserLogin() {
        ECAccountManager.getInstance().askUserLogin(requireActivity(), object : AccountStatusListener {
            override fun onLoggedIn() {
                // Refresh the pages on a later idle, once the pager and its adapter exist
                Looper.myQueue().addIdleHandler {
                    if (_binding?.pagerMyAccount == null) return@addIdleHandler true
                    val adapter = pagerAdapter ?: return@addIdleHandler true
                    viewModel.onRefresh(binding.pagerMyAccount.getFragments(this@MyAccountFragment, adapter.itemCount))
                    false
                }

                viewModel.updateLoginState()
            }

            override fun onLoggedOut() {
                viewModel.updateLoginState()
            }
        })
    }

    /**
     * Passes 0 and 1 through unchanged and throws IllegalArgumentException for any other index.
     */
    private fun getTabIndex(index: Int): Int = when (index) {
        MANAGEMENT_BUYER -> MANAGEMENT_BUYER
        MANAGEMENT_SELLER -> MANAGEMENT_SELLER
        else -> throw IllegalArgumentException("MyAccountFragment wrong index")
    }

    private fun launchIntent(url: String) {
        // Opening the link is skipped entirely while the isEnableMonkey preference is set.
        if (PreferenceUtils.isEnableMonkey) return
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private val askUserLoginObserver = Observer<Event<Unit?>> {
        if (it.contentIfNotHandled != null) askUserLogin()
    }

    /**
     * The early returns make a repeat of the current state a no-op: logged-in is skipped while
     * user info is already shown, and logged-out is skipped while the login button is visible.
     */
    private val loginStateObserver = Observer<LoginState> {
        when (it) {
            is LoginState.LoggedIn -> {
                if (binding.header.vgMyAccountUserInfo?.isVisible == true) return@Observer
                binding.header.vgMyAccountUserInfo.isVisible = true
                binding.header.ivEditMyAccountPhotoHint.isVisible = true
                binding.header.btnLogin.isGone = true

                // An empty image URI or one equal to the compared default-avatar URL becomes null,
                // so the bundled default icon is shown instead of loading it.
                val imageUri: String? = it.account
                    ?.imageUri
                    ?.takeIf { it.isNotEmpty() && "https://images.example/default_avatar.jpg" != it }
                if (imageUri.isNullOrEmpty()) {
                    binding.header.ivMyAccountPhotoImage.setImageResource(R.drawable.auc_icon_default)
                } else {
                    binding.header.ivMyAccountPhotoImage.load(imageUri)
                }

                // Falls back to the display name when the nickname is empty; if both are null or
                // empty the name text is left unchanged.
                val nickname = it.account?.nickname?.takeIf { it.isNotEmpty() }
                    ?: it.account?.displayName?.takeIf { it.isNotEmpty() }
                nickname?.let { binding.header.tvMyAccountUserName.text = it }
            }
            is LoginState.LoggedOut -> {
                if (binding.header.btnLogin.isVisible == true) return@Observer
                binding.header.vgMyAccountUserInfo.isGone = true
                binding.header.ivEditMyAccountPhotoHint.isGone = true
                binding.header.btnLogin.isVisible = true
                binding.header.ivMyAccountPhotoImage.setImageResource(R.drawable.auc_icon_default)
                // Logging out also hides the refresh mask and stops the spinner.
                onRefreshComplete()
            }
            else -> Unit
        }
    }

    private val ecidObserver = Observer<String> {
        binding.header.tvMyAccountUserId.text = it
    }

    private val easyPayObserver = Observer<Int> {
        binding.header.tvMyAccountEasypay?.text = it.getPrice()
    }

    private val ratingInfoObserver = Observer<ECRatingInfo> {
        // Shows the net rating: 12 positive and 2 negative display as 10.
        binding.header.tvMyAccountRatingInfo.text = getString(R.string.auc_myauction_rating_number, it.positive - it.negative)
    }

    /**
     * Zero or negative points use the primary text color, and only a positive balance uses the
     * link color.
     */
    private val rewardPointObserver = Observer<Int> {
        binding.header.tvMyAccountPoint.run {
            text = it.getPrice()
            setTextColor(if (it > 0) linkActiveColor else textPrimaryColor)
        }
    }

    private val registerButtonObserver = Observer<Event<Boolean>> {
        it.contentIfNotHandled?.let { isVisible ->
            binding.header.tvMyAccountRegister.isVisible = isVisible
        }
    }

    /**
     * Switches the payment label and its color on each emission, and re-checks the escrow feature
     * flag each time to show or hide the lock icon.
     */
    private val withdrawObserver = Observer<Boolean> { isFreeToWithdraw ->
        if (isFreeToWithdraw) {
            binding.header.tvMyAccountDesc.text = string(R.string.auc_myauction_management_easypay_withdraw)
            binding.header.tvMyAccountEasypay.setTextColor(linkActiveColor)
        } else {
            binding.header.tvMyAccountDesc.text = string(R.string.auc_myauction_management_easypay)
            binding.header.tvMyAccountEasypay.setTextColor(textPrimaryColor)
        }
        binding.header.ivMyAccountEscrowLock.isGone = !FeatureControlUtils.isEnableEscrow()
    }

    /**
     * for refresh completion
     */
    private fun onRefreshComplete() {
        // Hides the mask shown by onRefresh so the screen takes input again.
        binding.vMyAccountMask.isVisible = false

        // Stop refresh animation
        binding.swipeRefreshMyAccount.isRefreshing = false
    }

    private val onRefreshCompleteObserver = Observer<Event<Unit?>> {
        if (it.contentIfNotHandled != null) onRefreshComplete()
    }

    /**
     * The event's string is handed to IntentBuilder to build the account info screen, which is
     * started from the host activity.
     */
    private val profileClickedObserver = Observer<Event<String>> {
        it.contentIfNotHandled?.let {
            val intent = IntentBuilder.AccountInfoActivityIntent(it).build(requireContext())
            requireActivity().startActivity(intent)
        }
    }

    /**
     * The event is consumed even when no activity or navigation controller is present, so in that
     * case the fragment is not pushed.
     */
    private val pushFragmentObserver = Observer<Event<ECBaseFragment>> {
        it.contentIfNotHandled?.let {
            activity?.let { activity ->
                activity?.findNavigationController()?.pushChildFragment(it)
            }
        }
    }

    /**
     * The intent tags the registration source with TAG and the TOS register type, and request code
     * 101 identifies the result.
     */
    private fun toTOSRegister() {
        val intent = Intent(this.context, AucRegisterActivity::class.java)
        intent.run {
            putExtra("INTENT_EXTRA_REGISTER_SOURCE", TAG)
            putExtra("INTENT_EXTRA_REGISTER_TYPE", AucRegisterActivity.RegisterType.TOS)
        }
        startActivityForResult(intent, 101)
    }

    /**
     * Qualified opens the state's URL through launchIntent, NotQualified shows its reason string
     * as a toast, and an already handled event yields null and does nothing.
     */
    private val withdrawQualificationStateObserver = Observer<Event<WithdrawQualificationState>> {
        val state = it.contentIfNotHandled

        when (state) {
            is WithdrawQualificationState.Qualified -> launchIntent(state.url)
            is WithdrawQualificationState.NotQualified -> ToastUtils.showToast(state.reasonStringResId)
            else -> Unit
        }
    }

    /**
     * Built from the fragment's child fragment manager and view lifecycle, so it must be created
     * after the view exists (onViewCreated), and the pages follow the view's lifecycle.
     */
    class PagerAdapter(fragment: Fragment) :
        FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {
        /**
         * The array's size sets the item count, and its order must match the MANAGEMENT_BUYER and
         * MANAGEMENT_SELLER positions.
         */
        private val titles = intArrayOf(
            // Magic Number : order of tab
            R.string.auc_myauction_management_buyer, // index 0
            R.string.auc_myauction_management_seller // index 1
        )

        override fun createFragment(position: Int): Fragment =
            MyAuctionManagementFragment
                .newInstance(if (position == 0) ECConstants.OrderViewType.BUYER else ECConstants.OrderViewType.SELLER)

        override fun getItemCount(): Int = titles.size

        /**
         * Throws ArrayIndexOutOfBoundsException for any position outside 0 to 1.
         */
        @StringRes
        fun getPageTitleStringRes(position: Int): Int = titles[position]
    }
}
