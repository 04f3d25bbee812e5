package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.composable.ShpVipState
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.controller.impl.findDrawerController
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentMyaccountBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMyAccountChannelEntryAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMyAccountControlPanelAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMyAccountHintStylePromotionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMyAccountMembershipPanelAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMyAccountPanelAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMyAccountServiceListPanelAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMyAccountTargetingAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpRepurchaseProductsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpYouMayLikeDividerAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpYouMayLikeItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartOnViewClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartView
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpDefaultAddToCartNavigationListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpDefaultAddToCartSpecChooserListener
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpAddressManagementFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCreditCardManagementFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMembershipCheckInFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMembershipPointHistoryFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMyFootPrintsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.ShpComposedMyCouponMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.ShpMyCouponMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponType
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpServicesItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBadgeView
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpNotificationCenterFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * The My Account tab.
 */
class ShpMyAccountFragment : ShpFragment() {

    companion object {
        private const val VIP_DESCRIPTION_URL = "https://shopping.example/act/channel/vipmember.html"

        @JvmStatic
        fun newInstance() = ShpMyAccountFragment()
    }

    private var _binding: ShpFragmentMyaccountBinding? = null
    private val binding get() = _binding!!

    internal var notificationBubble: ShpBadgeView? = null

    private val viewModel: ShpMyAccountViewModel by viewModels { ShpMyAccountViewModel.produceFactory() }

    /**
     * The panels of the account page, one delegate for each section the view model arranges.
     */
    private fun createAdapter() = ShpDelegationAdapter().apply {
        addAdapterDelegate(R.layout.shp_listitem_myaccount_control_panel, ShpMyAccountControlPanelAdapterDelegate())
        addAdapterDelegate(R.layout.shp_listitem_myaccount_hint_style_promotion, ShpMyAccountHintStylePromotionAdapterDelegate())
        addAdapterDelegate(R.layout.shp_listitem_deals_channel_entry_page, ShpMyAccountChannelEntryAdapterDelegate { resources.displayMetrics.widthPixels })
        addAdapterDelegate(R.layout.shp_listitem_myaccount_targeting, ShpMyAccountTargetingAdapterDelegate())
        addAdapterDelegate(R.layout.shp_listitem_myaccount_member_panel, ShpMyAccountPanelAdapterDelegate(object : ShpMyAccountPanelAdapterDelegate.OnBoxOptionClickListener {
            override fun onBoxOptionClicked(uiModel: ShpServicesItemUiModel) = push(ShpWebPageFragment.newInstance(uiModel.link))
        }))
        addAdapterDelegate(R.layout.shp_listitem_myaccount_membership_panel, ShpMyAccountMembershipPanelAdapterDelegate())
        addAdapterDelegate(R.layout.shp_listitem_myaccount_service_list, ShpMyAccountServiceListPanelAdapterDelegate())
        addAdapterDelegate(R.layout.shp_listitem_repurchase_products, ShpRepurchaseProductsAdapterDelegate(
            object : ShpAddToCartOnViewClickListener { override fun onClick(view: ShpAddToCartView) {} },
            ShpDefaultAddToCartSpecChooserListener(),
            ShpDefaultAddToCartNavigationListener(this@ShpMyAccountFragment)
        ))
        addAdapterDelegate(R.layout.shp_listitem_you_may_like_separator, ShpYouMayLikeDividerAdapterDelegate())
        addAdapterDelegate(R.layout.shp_listitem_you_may_like, ShpYouMayLikeItemAdapterDelegate(
            ShpSearchUtils.createItemInflater(requireContext()), ShpViewUtils.shouldDisplayMoreCardsPerRow(requireActivity())
        ))
        eventHub {
            setOnClickListener(ShpMyAccountControlPanelAdapterDelegate.ControlPanelViewHolder::class.java, controlPanelClickListener)
            setOnClickListener(ShpMyAccountMembershipPanelAdapterDelegate.MembershipPanelViewHolder::class.java, membershipPanelClickListener)
        }
        enableLoadMore()
        setAdapterLoadMoreListener(object : ShpDelegationAdapter.OnAdapterLoadMoreListener {
            override fun onAdapterLoadMore() = viewModel.loadMore()
        })
    }

    private val controlPanelClickListener = OnViewHolderClickListener {
        when (it.view.id) {
            R.id.shp_myaccount_footprint -> push(ShpMyFootPrintsFragment.newInstance(ShpMyFootPrintsFragment.FOOTPRINT_WISHLIST))
            R.id.shp_myaccount_favstore -> push(ShpMyFootPrintsFragment.newInstance(ShpMyFootPrintsFragment.FOOTPRINT_FAVORITE_STORE))
            R.id.shp_myaccount_coupon -> push(
                if (ShpConfigManager.isEnableComposedMyCouponPage()) ShpComposedMyCouponMainFragment.newInstance(ShpCouponType.SHOPPING)
                else ShpMyCouponMainFragment.newInstance(ShpCouponType.SHOPPING)
            )
            R.id.shp_myaccount_order -> push(ShpMyAccountOrderListFragment.newInstance())
            R.id.shp_myaccount_qna -> push(ShpWebPageFragment.newInstance(ShpEndpointManager.orderQnaUrl))
            R.id.shp_myaccount_eticket -> push(ShpWebPageFragment.newInstance(ShpEndpointManager.orderETicket))
            R.id.shp_myaccount_creditcard -> push(ShpCreditCardManagementFragment.newInstance())
            R.id.shp_myaccount_address -> push(ShpAddressManagementFragment.newInstance())
            R.id.shp_myaccount_campaign_events -> push(ShpWebPageFragment.newInstance(ShpEndpointManager.orderCampaignEventsUrl))
        }
    }

    private val membershipPanelClickListener = OnViewHolderClickListener {
        when (it.view.id) {
            R.id.membership_info -> push(ShpWebPageFragment.newInstance(ShpEndpointManager.membershipPromoUrl))
            R.id.bt_membership_challenge -> push(ShpMembershipCheckInFragment.newInstance())
            R.id.bt_membership_reward_center -> push(ShpWebPageFragment.newInstance(ShpEndpointManager.membershipRewardCenterUrl))
            R.id.bt_membership_kimochi -> push(ShpMembershipPointHistoryFragment.newInstance())
        }
    }

    private var adapter: ShpDelegationAdapter? = null

    /**
     * The first page is asked only after the stream is collected, so its items are not lost.
     */
    private fun startMyAccountItems(adapter: ShpDelegationAdapter) {
        adapter.calcDiffAbleDataStream(viewModel.getMyAccountItems().map { it.toMutableList() })
            .onEach { adapter.setDataWithDiffResult(it.first, it.second) }
            .catch { ShpViewUtils.showFujiToast(R.string.shp_error_hint_system_is_busy, Toast.LENGTH_LONG) }
            .launchIn(lifecycleScope)
        viewModel.loadMore()
    }

    private fun push(fragment: ShpFragment) {
        findNavigationController()?.pushChildFragment(fragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setIsShowActionBar(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpFragmentMyaccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding.toolbar) {
            title = resources.getString(R.string.shp_title_passport)
            inflateMenu(R.menu.shp_menu_fragment_myaccount)
            val actionView = menu.findItem(R.id.menu_mbox).actionView
            actionView?.setOnClickListener {
                ShpNotificationCenterFragment.newInstance().let {
                    findNavigationController()?.pushChildFragment(it)
                }
            }
            notificationBubble = actionView?.findViewById(R.id.mycoount_notification_center_count)
            setNavigationIcon(R.drawable.shp_ic_hamburger_daynight)
            setNavigationOnClickListener {
                (activity ?: return@setNavigationOnClickListener).findDrawerController()
                    ?.toggleDrawerLayout()
            }
        }
        // The adapter and its stream are kept across view recreation, so the panels stay when the
        // user comes back from a page opened here.
        val adapter = adapter ?: createAdapter().also { adapter = it; startMyAccountItems(it) }
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), adapter.getMaxSpanCount()).also { adapter.enableDynamicSpan(it) }
        binding.recyclerView.adapter = adapter
    }

    override fun onDestroyView() {
        notificationBubble = null
        _binding = null
        super.onDestroyView()
    }

    internal fun openVipStatus(status: ShpVipState) {
        val fragment = if (ShpAccountManager.getInstance().isLogin) {
            ShpMyAccountVvipStatusFragment.newInstance()
        } else {
            ShpWebPageFragment.newInstance(VIP_DESCRIPTION_URL)
        }
        findNavigationController()?.pushChildFragment(fragment)
    }

    internal fun openVipChat() {
        // Logged-out users get no response from the chat controls.
        if (!ShpAccountManager.getInstance().isLogin) {
            return
        }
        findNavigationController()?.pushChildFragment(ShpMyAccountVvipChatFragment.newInstance())
    }
}
