/*
 * Shows the account tab: a toolbar with a message badge and a drawer button, an account info
 * section with VIP status, points and redeem amounts, and a grid of panels whose items come from
 * ShpMyAccountViewModel as a diffed flow. The adapter is built once and kept across view
 * recreation, and the click listeners of its view holders route taps to pushed pages, deep links,
 * sign-in and the membership terms page. The header figures are refreshed by updateMyAccountPage
 * on start, when the page shows again, on sign-in and on pull-to-refresh, and each writes only
 * while a binding exists. Listeners on account status and on the tab's back stack keep the tab red
 * dot and the unseen message count current.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpMyAccountServiceListItemAdapter
import com.yahoo.mobile.client.android.ecshopping.constant.ShpWebConstants
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMyAccountChannelEntryItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpRepurchaseItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpATos
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpKimochi
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpMyAccountRedeemData
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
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
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpATosWebFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpChannelEntryItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMyAccountCoBrandedCardPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMyAccountHintStylePromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMyAccountNotificationMessageUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpRepurchaseProductUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpServiceListItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpServicesItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTargetingUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpYouMayLikeItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpMboxUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNotificationCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpUriUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getData
import com.yahoo.mobile.client.android.mbox.model.MboxApiResponse
import com.yahoo.mobile.client.android.mbox.network.MboxClientAdapter
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBadgeView
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpNotificationCenterFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The My Account tab.
 */
class ShpMyAccountFragment : ShpFragment(), ECSuperAccountStatusListener {

    companion object {
        /**
         * The page opened from the VIP status for users who are not signed in.
         */
        private const val VIP_DESCRIPTION_URL = "https://shopping.example/act/channel/vipmember.html"

        @JvmStatic
        fun newInstance() = ShpMyAccountFragment()
    }

    /**
     * The binding exists only between onCreateView and onDestroyView. binding throws outside that
     * span, so callbacks that can run later read _binding instead.
     */
    private var _binding: ShpFragmentMyaccountBinding? = null
    private val binding get() = _binding!!

    /**
     * The badge inside the toolbar's message action view; it is dropped in onDestroyView.
     */
    internal var notificationBubble: ShpBadgeView? = null

    private val viewModel: ShpMyAccountViewModel by viewModels { ShpMyAccountViewModel.produceFactory() }

    /**
     * Membership terms status from the last successful getATos call, null until then.
     * pushATosFragmentIfNecessary treats null as not agreed.
     */
    private var aTos: ShpATos? = null
    /**
     * The full terms page address with the source and done query parameters, kept after the first
     * successful fetch.
     */
    private var aTosUrl: String? = null

    /**
     * Created on first use, because the helper takes this fragment.
     */
    private val shpAddToCartHelper by lazy { ShpAddToCartHelper(this) }

    /**
     * Runs on every change of the tab's back stack; it is registered in onAttach and removed in
     * onDetach.
     */
    private val onTabFragmentBackStackChanged = FragmentManager.OnBackStackChangedListener {
        // Back on the tab's root page
        if (getTabFragmentOrNull()?.canPopFragment() != true) {
            clearTabRedDot()
            updateNotSeenMessageCount()
        }
    }

    /**
     * The panels of the account page, one delegate for each section the view model arranges.
     */
    private fun createAdapter() = ShpDelegationAdapter().apply {
        addAdapterDelegate(R.layout.shp_listitem_myaccount_control_panel, ShpMyAccountControlPanelAdapterDelegate())
        addAdapterDelegate(R.layout.shp_listitem_myaccount_hint_style_promotion, ShpMyAccountHintStylePromotionAdapterDelegate())
        // The channel entry delegate gets the screen width in pixels through a lambda rather than
        // as a fixed value.
        addAdapterDelegate(R.layout.shp_listitem_deals_channel_entry_page, ShpMyAccountChannelEntryAdapterDelegate { resources.displayMetrics.widthPixels })
        addAdapterDelegate(R.layout.shp_listitem_myaccount_targeting, ShpMyAccountTargetingAdapterDelegate())
        // Service box options open their link in the web page.
        addAdapterDelegate(R.layout.shp_listitem_myaccount_member_panel, ShpMyAccountPanelAdapterDelegate(object : ShpMyAccountPanelAdapterDelegate.OnBoxOptionClickListener {
            override fun onBoxOptionClicked(uiModel: ShpServicesItemUiModel) = push(ShpWebPageFragment.newInstance(uiModel.link))
        }))
        addAdapterDelegate(R.layout.shp_listitem_myaccount_membership_panel, ShpMyAccountMembershipPanelAdapterDelegate())
        addAdapterDelegate(R.layout.shp_listitem_myaccount_service_list, ShpMyAccountServiceListPanelAdapterDelegate())
        // Add-to-cart views in repurchase cards get a listener that does nothing, while spec
        // choosing and navigation use the default listeners tied to this fragment.
        addAdapterDelegate(R.layout.shp_listitem_repurchase_products, ShpRepurchaseProductsAdapterDelegate(
            object : ShpAddToCartOnViewClickListener { override fun onClick(view: ShpAddToCartView) {} },
            ShpDefaultAddToCartSpecChooserListener(),
            ShpDefaultAddToCartNavigationListener(this@ShpMyAccountFragment)
        ))
        addAdapterDelegate(R.layout.shp_listitem_you_may_like_separator, ShpYouMayLikeDividerAdapterDelegate())
        // Product cards use the search item inflater, and the view utils decide from the activity
        // whether more cards fit per row.
        addAdapterDelegate(R.layout.shp_listitem_you_may_like, ShpYouMayLikeItemAdapterDelegate(
            ShpSearchUtils.createItemInflater(requireContext()), ShpViewUtils.shouldDisplayMoreCardsPerRow(requireActivity())
        ))
        // Each view holder class is tied to one click listener. The monocle product image holder
        // shares the product-card listener, which finds the card through the event's container
        // holders.
        eventHub {
            setOnClickListener(ShpMyAccountControlPanelAdapterDelegate.ControlPanelViewHolder::class.java, controlPanelClickListener)
            setOnClickListener(ShpMyAccountMembershipPanelAdapterDelegate.MembershipPanelViewHolder::class.java, membershipPanelClickListener)
            setOnClickListener(ShpMyAccountHintStylePromotionAdapterDelegate.MyAccountHintStylePromotionViewHolder::class.java, hintStylePromotionClickListener)
            setOnClickListener(ShpMyAccountChannelEntryItemAdapterDelegate.ChannelEntryItemViewHolder::class.java, channelEntryItemClickListener)
            setOnClickListener(ShpMyAccountTargetingAdapterDelegate.TargetingViewHolder::class.java, targetingClickListener)
            setOnClickListener(ShpMyAccountServiceListItemAdapter.MyAccountServiceListItemViewHolder::class.java, serviceListItemClickListener)
            setOnClickListener(ShpRepurchaseItemAdapterDelegate.RepurchaseItemViewHolder::class.java, repurchaseItemClickListener)
            setOnClickListener(ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder::class.java, youMayLikeItemClickListener)
            setOnClickListener(MNCProductImageViewHolder::class.java, youMayLikeItemClickListener)
        }
        // Every load completion stops the pull-to-refresh spinner, if the view still exists.
        setAdapterLoadedListener(object : ShpDelegationAdapter.OnAdapterLoadedListener {
            override fun onAdapterLoaded(totalItemCount: Int) {
                _binding?.refreshLayout?.isRefreshing = false
            }
        })
        // Load-more asks the view model for the next page, and the new items arrive through the
        // flow collected in startMyAccountItems.
        enableLoadMore()
        setAdapterLoadMoreListener(object : ShpDelegationAdapter.OnAdapterLoadMoreListener {
            override fun onAdapterLoadMore() = viewModel.loadMore()
        })
    }

    /**
     * Each control panel button pushes its own page; ids not listed here do nothing.
     */
    private val controlPanelClickListener = OnViewHolderClickListener {
        when (it.view.id) {
            R.id.shp_myaccount_footprint -> push(ShpMyFootPrintsFragment.newInstance(ShpMyFootPrintsFragment.FOOTPRINT_WISHLIST))
            R.id.shp_myaccount_favstore -> push(ShpMyFootPrintsFragment.newInstance(ShpMyFootPrintsFragment.FOOTPRINT_FAVORITE_STORE))
            // A config flag picks the composed coupon page or the older one, both for the shopping
            // coupon type.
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

    /**
     * The membership pages open only once the user has agreed to the membership terms; until then
     * the terms page opens instead.
     */
    private val membershipPanelClickListener = OnViewHolderClickListener {
        when (it.view.id) {
            R.id.membership_info -> push(ShpWebPageFragment.newInstance(ShpEndpointManager.membershipPromoUrl))
            // The banner asks for sign-in first, then always opens the terms page.
            R.id.membership_banner -> displaySignInIfNeeded { pushATosFragment() }
            // These buttons open their own page only when pushATosFragmentIfNecessary returns
            // false, that is, when the terms are known to be agreed.
            R.id.bt_membership_challenge -> if (!pushATosFragmentIfNecessary()) push(ShpMembershipCheckInFragment.newInstance())
            R.id.bt_membership_reward_center -> if (!pushATosFragmentIfNecessary()) push(ShpWebPageFragment.newInstance(ShpEndpointManager.membershipRewardCenterUrl))
            R.id.bt_membership_kimochi -> if (!pushATosFragmentIfNecessary()) push(ShpMembershipPointHistoryFragment.newInstance())
        }
    }

    private val hintStylePromotionClickListener = OnViewHolderClickListener {
        val holder = it.holder
        // Holders with no hint data ignore the tap.
        val item = holder.getData<ShpMyAccountHintStylePromotionUiModel?>() ?: return@OnViewHolderClickListener
        when (it.view.id) {
            R.id.hint_close -> {
                // The close time keeps the promotion hidden on later loads.
                if (item is ShpMyAccountNotificationMessageUiModel) {
                    ShpNotificationCheckerUtils.recordMyAccountNotificationMessageClosed()
                } else if (item is ShpMyAccountCoBrandedCardPromotionUiModel) {
                    ShpPreferenceUtils.setMyAccountCoBrandedCardPromotionLastCloseTime(System.currentTimeMillis())
                }
                // The row is removed only while the holder still has an adapter position.
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) adapter?.removeItem(holder.bindingAdapterPosition)
            }
            R.id.hint_action -> {
                if (item is ShpMyAccountNotificationMessageUiModel) {
                    ShpNotificationCheckerUtils.launchAppSystemSettingsPage(requireContext())
                } else if (item is ShpMyAccountCoBrandedCardPromotionUiModel) {
                    // A promotion with no link does nothing.
                    item.link?.let { link -> runDeepLink(link) }
                }
            }
        }
    }

    /**
     * A link that needs the signed-in cookie waits for sign-in; any other opens at once.
     */
    private val channelEntryItemClickListener = OnViewHolderClickListener {
        if (it.holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@OnViewHolderClickListener
        val linkTypeId = it.holder.getData<ShpChannelEntryItemUiModel?>()?.linkTypeId ?: return@OnViewHolderClickListener
        // ShpUriUtils decides from the link type whether the cookie is needed; a user who is
        // already signed in gets the link at once in both branches.
        if (ShpUriUtils.needInjectMdysdCookie(linkTypeId)) displaySignInIfNeeded { runDeepLink(linkTypeId) } else runDeepLink(linkTypeId)
    }

    /**
     * A banner link that no link type handles opens in the web page.
     */
    private val targetingClickListener = OnViewHolderClickListener {
        // Only the first image link is used, and a card with no links ignores the tap.
        val uri = it.holder.getData<ShpTargetingUiModel?>()?.imageLinks?.firstOrNull() ?: return@OnViewHolderClickListener
        // A false result from runDeepLink means no handler took the link.
        if (!runDeepLink(uri)) push(ShpWebPageFragment.newInstance(uri))
    }

    private val serviceListItemClickListener = OnViewHolderClickListener {
        val item = it.holder.getData<ShpServiceListItemUiModel?>() ?: return@OnViewHolderClickListener
        push(ShpWebPageFragment.newInstance(item.link))
        // The tracked label is the item title prefixed with "service_".
        viewModel.tracker.logProfileInfoClick("service_" + item.title)
    }

    private val repurchaseItemClickListener = OnViewHolderClickListener {
        val position = it.holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return@OnViewHolderClickListener
        val item = it.holder.getData<ShpRepurchaseProductUiModel?>() ?: return@OnViewHolderClickListener
        // When no page can be built for the product id, nothing is pushed and nothing is logged.
        push(ShpItemPageUtils.getNormalItemPageByProductId(item.productId) ?: return@OnViewHolderClickListener)
        // The click is logged with the adapter position read before the push.
        viewModel.tracker.logRepurchaseClick(item, position)
    }

    /**
     * A tap on a product card opens its product page (the sale page for an NSM product, the
     * product's link when no page can be built); the like button handles its own taps.
     */
    private val youMayLikeItemClickListener = OnViewHolderClickListener { event ->
        val holder = event.containerHolders.firstOrNull() ?: event.holder
        // The container holder comes first, so taps on nested views such as the product image
        // reach the card. Only a bound product card holder is handled.
        if (holder !is ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder || holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@OnViewHolderClickListener
        val item = holder.getData<ShpYouMayLikeItemUiModel?>() ?: return@OnViewHolderClickListener
        when (event.view.id) {
            com.yahoo.mobile.client.android.monocle.R.id.ymnc_srp_item_similar_button -> ShpSearchUtils.showSimilarProductsPanel(this, item.product)
            com.yahoo.mobile.client.android.monocle.R.id.ymnc_srp_item_add_to_cart_button -> shpAddToCartHelper.addToCart(item.id)
            com.yahoo.mobile.client.android.monocle.R.id.ymnc_srp_item_like_button -> Unit
            else -> if (isValid()) {
                // A missing extra type counts as 0 when the NSM check is made.
                val page = if (ShpItemPageUtils.isNSM(item.product.extra?.type ?: 0)) ShpNsmFragment.newInstance(item.product.id)
                    else ShpItemPageUtils.getNormalItemPageByProductId(item.product.id)
                if (page != null) {
                    // The page is pushed in Add mode, unlike push, which leaves the push mode at
                    // its default.
                    findNavigationController()?.pushChildFragment(page, pushMode = FragmentPushMode.Add)
                } else {
                    // When no page can be built, the product's item URL is run as a deep link.
                    runDeepLink(item.product.itemUrl ?: "")
                }
            }
        }
    }

    /**
     * Null until the first view is created, so reloadMyAccount does nothing before that.
     */
    private var adapter: ShpDelegationAdapter? = null

    /**
     * The first page is asked only after the stream is collected, so its items are not lost.
     */
    private fun startMyAccountItems(adapter: ShpDelegationAdapter) {
        // Each list from the view model is copied into a mutable list and diffed against the
        // adapter's data, and the list and its diff result are applied together. An error ends
        // this collection and shows a busy toast. The collection runs in the fragment's lifecycle
        // scope, not the view's, because the adapter outlives the view.
        adapter.calcDiffAbleDataStream(viewModel.getMyAccountItems().map { it.toMutableList() })
            .onEach { adapter.setDataWithDiffResult(it.first, it.second) }
            .catch { ShpViewUtils.showFujiToast(R.string.shp_error_hint_system_is_busy, Toast.LENGTH_LONG) }
            .launchIn(lifecycleScope)
        viewModel.loadMore()
    }

    private fun push(fragment: ShpFragment) {
        // Nothing is pushed when no navigation controller is found.
        findNavigationController()?.pushChildFragment(fragment)
    }

    /**
     * Runs [action] at once when signed in, else after the user signs in.
     */
    private fun displaySignInIfNeeded(action: () -> Unit) {
        if (ShpAccountManager.getInstance().isLogin) {
            action()
        } else {
            // Only onLoggedIn is overridden, so action runs only once a sign-in succeeds.
            ShpAccountManager.getInstance().askUserLogin(requireActivity(), object : ECSuperAccountStatusListener {
                override fun onLoggedIn() = action()
            })
        }
    }

    /**
     * Opens the membership terms page; its address is asked once and kept.
     */
    internal fun pushATosFragment() {
        // A kept address opens the page without a new request.
        aTosUrl?.let { return push(ShpATosWebFragment.newInstance(it)) }
        // Empty addresses are dropped, and errors go to showPushATosError. Collection runs in the
        // fragment's lifecycle scope.
        ShpShoppingClient.getInstance().getATosUrl()
            .filter { it.isNotEmpty() }
            .onEach {
                // The address gets the shopping source and the account page as the done parameter,
                // appended after a question mark, and is kept before the page is pushed.
                aTosUrl = "$it?${ShpWebConstants.QUERY_KEY_SRC}=${ShpWebConstants.QUERY_VALUE_PROPERTY_SRC_SHOPPING}&" +
                    "${ShpWebConstants.QUERY_KEY_DONE}=${ShpEndpointManager.accountUrl}"
                push(ShpATosWebFragment.newInstance(aTosUrl!!))
            }
            .catch { showPushATosError(it) }
            .launchIn(lifecycleScope)
    }

    /**
     * True when the terms page opened instead, because the user has not agreed to the terms (or
     * they are not known yet).
     */
    internal fun pushATosFragmentIfNecessary(): Boolean {
        // A null status counts as not agreed, so the terms page opens.
        if (aTos?.isAgreed == true) return false
        pushATosFragment()
        return true
    }

    private fun clearTabRedDot() {
        // The flag is cleared only when the tab fragment is found and is at its root page, not
        // while a child page is on top.
        if (ShpPreferenceUtils.shouldShowRedDotOnTab && getTabFragmentOrNull()?.canPopFragment() == false) {
            ShpPreferenceUtils.shouldShowRedDotOnTab = false
        }
    }

    /**
     * The first page is asked anew; the adapter starts from an empty list.
     */
    private fun reloadMyAccount() {
        val adapter = adapter ?: return
        // The view model is refreshed first, then the adapter is emptied, then the stream is
        // collected again, ending with a request for a page.
        viewModel.refresh()
        adapter.clearData()
        startMyAccountItems(adapter)
    }

    private fun updateMyAccountPage() {
        // Without a view there is nothing to update.
        _binding ?: return
        updateNotSeenMessageCount()
        updateMyAccountVvipStatus()
        updateMyAccountKimochi()
        updateRedeemPoints()
        updateMyAccountRewardPoints()
    }

    private fun updateNotSeenMessageCount() {
        // Signed-out users see a count of 0 and no request is made.
        if (!ShpAccountManager.getInstance().isLogin) {
            notificationBubble?.setCount(0)
            return
        }
        // No request is made without mbox user info.
        val userInfo = ShpMboxUtils.getMoxUserInfo() ?: return
        ShpMboxUtils.getUnseenMessagesCount(userInfo, object : MboxClientAdapter.ResponseListener {
            override fun onSucceed(response: MboxApiResponse) {
                // The bubble update is launched in the fragment's lifecycle scope with the result
                // total, or 0 when the total is missing.
                lifecycleScope.launch(block = updateNotSeenMessageBubble(this@ShpMyAccountFragment, response.resultsTotal ?: 0))
            }

            override fun onFailed(error: Throwable) {
                // Failures are only logged, and the bubble keeps its last count.
                YCrashManager.logHandledException(error)
            }
        })
    }

    private fun updateMyAccountVvipStatus() {
        // Signed-out users get a null status, which the VVIP content receives unchanged. The flow
        // runs in the view's lifecycle scope, so it stops with the view.
        flow { emit(if (ShpAccountManager.getInstance().isLogin) ShpShoppingClient.getInstance().getVVIPStatus() else null) }
            .onEach { status -> _binding?.includeMyaccountAccountInfoSection?.myaccountVvipView?.setContent { UpdateVvipStatusContent(status, this) } }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * The terms are read first (the membership buttons check them); points show only for a member.
     */
    private fun updateMyAccountKimochi() {
        // Signed out: the placeholder shows at once, without a request.
        if (!ShpAccountManager.getInstance().isLogin) return updateKimochi(null)
        // The stored terms then pass through updateMyAccountKimochiCheck and are flat-mapped, in
        // order, to the kimochi source. Each kimochi value updates the text, and any failure shows
        // the placeholder.
        ShpShoppingClient.getInstance().getATos()
            .onEach { aTos = it }
            .onEach(updateMyAccountKimochiCheck)
            .flatMapConcat(updateMyAccountKimochiSource)
            .onEach { updateKimochi(it) }
            .catch { updateKimochi(null) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun updateKimochi(kimochi: ShpKimochi?) {
        // Stored terms are ignored once the user is signed out.
        val aTos = aTos.takeIf { ShpAccountManager.getInstance().isLogin }
        // Branch order matters: a known non-member sees the unauthorized text even when points
        // exist. A point of 0 or more is formatted by getNumberStringWithComma, and a negative
        // point or no data shows "-".
        _binding?.includeMyaccountAccountInfoSection?.profileBtKimochiText?.text = when {
            aTos != null && !aTos.isInMembershipProgram -> getString(R.string.shp_kimochi_unauthorized)
            kimochi != null && kimochi.point >= 0 -> ShpStringUtils.getNumberStringWithComma(kimochi.point)
            else -> "-"
        }
    }

    private fun updateRedeemPoints() {
        // Signed out: the placeholder shows at once, without a request.
        if (!ShpAccountManager.getInstance().isLogin) return updateRedeemData(null)
        viewLifecycleOwner.lifecycleScope.launch {
            // The redeem data loads on the IO dispatcher, and any failure becomes null, which
            // shows "-".
            updateRedeemData(runCatching { withContext(Dispatchers.IO, updateMyAccountRedeemData) }.getOrNull())
        }
    }

    private fun updateRedeemData(data: ShpMyAccountRedeemData?) {
        // Negative totals are shown as 0, e.g. a total of -5 shows the price text for 0.
        _binding?.includeMyaccountAccountInfoSection?.profileBtRedeemText?.text =
            if (data != null) ShpStringUtils.getPrice(maxOf(data.totalRedeem, 0)) else "-"
    }

    private fun updateMyAccountRewardPoints() {
        // The section binding is captured once. The flow runs in the view's lifecycle scope, so it
        // does not outlive that binding.
        val info = _binding?.includeMyaccountAccountInfoSection ?: return
        if (!ShpAccountManager.getInstance().isLogin) {
            info.profileBtRewardText.text = "-"
            return
        }
        // A negative usablePoint is shown as 0.
        viewModel.getRewardPoints()
            .onEach { info.profileBtRewardText.text = ShpStringUtils.getPrice(maxOf(it.usablePoint, 0)) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered here and removed in onDetach, so both listeners cover the whole attachment,
        // not only the view's lifetime.
        ShpAccountManager.getInstance().addAccountStatusListener(this)
        registerOnTabFragmentBackStackChanged(onTabFragmentBackStackChanged)
    }

    override fun onDetach() {
        // Unregistered in the reverse order of onAttach.
        unregisterOnTabFragmentBackStackChanged(onTabFragmentBackStackChanged)
        ShpAccountManager.getInstance().removeAccountStatusListener(this)
        super.onDetach()
    }

    override fun onLoggedIn() {
        // The list reloads at once, while the header figures wait until the fragment is started.
        reloadMyAccount()
        lifecycleScope.launchWhenStarted { updateMyAccountPage() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The search menu and the shared action bar are turned off, and the layout's own toolbar
        // is set up in onViewCreated.
        setEnableSearchMenu(false)
        setIsShowActionBar(false)
        // Agreeing on the terms page can make the user a member.
        ShpATosWebFragment.doOnDestroy(this) { if (_binding != null) updateMyAccountKimochi() }
    }

    override fun onStart() {
        super.onStart()
        // A hidden page is updated when it shows.
        if (!isHidden) {
            updateMyAccountPage()
            clearTabRedDot()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Becoming visible refreshes the header once the fragment is started, because onStart
            // skipped it while the page was hidden.
            lifecycleScope.launchWhenStarted { updateMyAccountPage() }
            clearTabRedDot()
        }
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
            // The message item's action view opens the notification center and also holds the
            // unread badge.
            val actionView = menu.findItem(R.id.menu_mbox).actionView
            actionView?.setOnClickListener {
                ShpNotificationCenterFragment.newInstance().let {
                    findNavigationController()?.pushChildFragment(it)
                }
            }
            notificationBubble = actionView?.findViewById(R.id.mycoount_notification_center_count)
            setNavigationIcon(R.drawable.shp_ic_hamburger_daynight)
            // Toggles the activity's drawer; nothing happens when the fragment has no activity or
            // no drawer controller is found.
            setNavigationOnClickListener {
                (activity ?: return@setNavigationOnClickListener).findDrawerController()
                    ?.toggleDrawerLayout()
            }
        }
        // The adapter and its stream are kept across view recreation, so the panels stay when the
        // user comes back from a page opened here.
        val adapter = adapter ?: createAdapter().also { adapter = it; startMyAccountItems(it) }
        // The grid uses the largest span count the adapter reports, and the layout manager is
        // handed to the adapter through enableDynamicSpan.
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), adapter.getMaxSpanCount()).also { adapter.enableDynamicSpan(it) }
        binding.recyclerView.adapter = adapter
        // Pull-to-refresh reloads the list and the header figures; the spinner stops when the
        // adapter reports it has loaded.
        binding.refreshLayout.setOnRefreshListener {
            reloadMyAccount()
            updateMyAccountPage()
        }
    }

    override fun onDestroyView() {
        // The refresh listener and the badge are released before the binding is cleared, because
        // the adapter and its listeners outlive the view.
        binding.refreshLayout.setOnRefreshListener(null)
        notificationBubble = null
        _binding = null
        super.onDestroyView()
    }

    internal fun openVipStatus(status: ShpVipState) {
        // Signed-in users get the VVIP status page, and others get the VIP description web page;
        // the status argument is not read.
        val fragment = if (ShpAccountManager.getInstance().isLogin) {
            ShpMyAccountVvipStatusFragment.newInstance()
        } else {
            ShpWebPageFragment.newInstance(VIP_DESCRIPTION_URL)
        }
        findNavigationController()?.pushChildFragment(fragment)
    }

    internal fun openVipChat() {
        // Signed-out users get nothing, and no sign-in is asked.
        if (!ShpAccountManager.getInstance().isLogin) {
            return
        }
        findNavigationController()?.pushChildFragment(ShpMyAccountVvipChatFragment.newInstance())
    }
}
