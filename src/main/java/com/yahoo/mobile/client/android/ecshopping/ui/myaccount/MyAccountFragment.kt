/*
 * Drives the shopping account tab: a header with profile, point balances and a VIP card, plus a
 * RecyclerView whose sections arrive as a diffed stream from MyAccountViewModel. List data flows
 * from startMyAccountItems through the adapter's diff calculation into setDataWithDiffResult, and
 * further pages are requested through onAdapterLoadMore and viewModel.loadMore. The header is
 * filled separately by updateMyAccountPage, which cancels and restarts one Rx request per balance
 * and keeps each Disposable in a field so later lifecycle callbacks can stop it. Click listeners
 * are attached per view-holder class through the adapter's event hub. Actions that need an account
 * go through displaySingInActivityIfNeed, and the aTos state fetched with the point balance gates
 * the membership buttons.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.SpannableStringBuilder
import android.text.format.DateUtils
import android.text.style.ImageSpan
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateInterpolator
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.MyAccountServiceListItemAdapter.MyAccountServiceListItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.controller.impl.findDrawerController
import com.yahoo.mobile.client.android.ecshopping.controller.impl.pushFragment
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentMyaccountBinding
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MyAccountChannelEntryAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MyAccountChannelEntryItemAdapterDelegate.ChannelEntryItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MyAccountControlPanelAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MyAccountControlPanelAdapterDelegate.ControlPanelViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MyAccountHintStylePromotionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MyAccountHintStylePromotionAdapterDelegate.MyAccountHintStylePromotionViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MyAccountMembershipPanelAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MyAccountMembershipPanelAdapterDelegate.MembershipPanelViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MyAccountPanelAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MyAccountServiceListPanelAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MyAccountTargetingAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MyAccountTargetingAdapterDelegate.TargetingViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.RepurchaseItemAdapterDelegate.RepurchaseItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.RepurchaseProductsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.RepurchaseProductsAdapterDelegate.RepurchaseProductsViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.WatchMoreAdapterDelegate.WatchMoreViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.YouMayLikeDividerAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.YouMayLikeItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.listener.ToolbarOffsetChangedListener
import com.yahoo.mobile.client.android.ecshopping.models.membership.ATos
import com.yahoo.mobile.client.android.ecshopping.models.membership.Challenge
import com.yahoo.mobile.client.android.ecshopping.models.membership.Kimochi
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECMyAccountRedeemData
import com.yahoo.mobile.client.android.ecshopping.models.shopping.VVIPStatus
import com.yahoo.mobile.client.android.ecshopping.models.store.RewardPointOverview
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.receiver.ChallengeReminderReceiver
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBadgeView as BadgeView
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartSpecChooserListener as AddToCartSpecChooserListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartView as AddToCartView
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpDefaultAddToCartNavigationListener
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ATosWebFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.AddressManagementFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.CreditCardManagementFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECMyAccountOrderListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECMyAccountRedeemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECMyAccountRewardFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.NotificationCenterFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECMyAccountVVIPChatFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECMyAccountVVIPStatusFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECMyFootPrintsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.MembershipCheckInFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.MembershipPointHistoryFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.MyAccountItemDecoration
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.MyCouponMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ECNSMFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.ChannelEntryItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MyAccountCoBrandedCardPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MyAccountHintStylePromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MyAccountMembershipPanelUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MyAccountNotificationMessageUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.RepurchaseProductUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.RepurchaseProductsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ServiceListItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ServicesItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.TargetingUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.YouMayLikeItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpNpsEntryAnimationManager
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecshopping.util.FeatureCueUtils
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.MboxUtils
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.ecshopping.util.NPSUtils
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.NotificationCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ResourceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShortCutCompat
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.TimeUtils
import com.yahoo.mobile.client.android.ecshopping.util.UriUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.mbox.model.MboxApiResponse
import com.yahoo.mobile.client.android.mbox.network.MboxClientAdapter
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableMaybeObserver
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecshopping.composable.ShpVipState
import com.yahoo.mobile.client.android.ecshopping.composable.ShpVipStatusCard
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * Implements refresh, adapter load, paging and bind callbacks, and account status callbacks
 * itself; onAttach registers it with the account manager and onDetach removes it, so onLoggedIn
 * only arrives while the fragment is attached.
 */
class MyAccountFragment : ECFragment(), SwipeRefreshLayout.OnRefreshListener,
    DelegationAdapter.OnAdapterLoadedListener,
    DelegationAdapter.OnAdapterLoadMoreListener, DelegationAdapter.OnViewHolderBindListener,
    ECSuperAccountStatusListener {

    companion object {
        /**
         * Passed to the adapter's setLoadMoreThreshold in createAdapter; the adapter decides from
         * it when onAdapterLoadMore fires.
         */
        private const val LOAD_MORE_THRESHOLD = 10

        @JvmStatic
        fun newInstance() = MyAccountFragment()
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws through !! outside that
     * span, so any async callback that touches views must run while the view exists.
     */
    private var _binding: ShpFragmentMyaccountBinding? = null
    private val binding get() = _binding!!

    /**
     * Filled from the toolbar menu's action view in setupToolbar and stays null if that menu item
     * has no action view; updateNotSeenMessageCount writes the unseen count into it.
     */
    internal var notificationBubble: BadgeView? = null

    /**
     * Refreshed from the account manager on every updateAccountInfo call, and null when nobody is
     * signed in.
     */
    private var account: IAccount? = null
    /**
     * Last terms state returned by getATos in updateMyAccountKimochi; it is null until that
     * request succeeds, and pushATosFragmentIfNecessary treats null as not agreed.
     */
    private var aTos: ATos? = null
    /**
     * Cache of the full terms page address built by createATosUrl; once it is set,
     * pushATosFragment skips the network request.
     */
    private var aTosUrl: String? = null

    /**
     * Last bound membership panel holder, captured in onViewHolderBound and used as the anchor for
     * the feature cue.
     */
    private var membershipViewHolder: RecyclerView.ViewHolder? = null
    private lateinit var gridLayoutManager: GridLayoutManager

    /**
     * Created once and kept across view recreation, because initRecyclerView only builds it when
     * it is not yet initialized.
     */
    private lateinit var delegationAdapter: DelegationAdapter
    /**
     * Subscription to the item stream; stopFetchMyAccountItems disposes it before each restart and
     * in onDestroy, but onDestroyView leaves it running.
     */
    private var fetchMyAccountDisposable: Disposable? = null

    private var getKimochiDisposable: Disposable? = null
    private var challengeReminderDisposable: Disposable? = null

    private var getMyAccountRedeemPointsDisposable: Disposable? = null

    private var getATosUrlDisposable: Disposable? = null

    private var getMyAccountVVIPStatusDisposable: Disposable? = null

    private var getRewardPointsDisposable: Disposable? = null

    /**
     * Holds at most one spec chooser dialog; its dismiss listener clears this field, and
     * hideBottomSheetDialog dismisses and clears it.
     */
    private var bottomSheetDialog: Dialog? = null

    /**
     * Kept in a field so onDestroyView can remove the same instance that setupToolbar added to the
     * app bar.
     */
    private lateinit var toolbarOffsetChangedListener: ToolbarOffsetChangedListener

    /**
     * Stays null when initNPSEntry returns early, so the ?. calls in showNPS and hideNPS then
     * animate nothing.
     */
    private var npsEntryAnimationManager: ShpNpsEntryAnimationManager? = null

    /**
     * Month/day pattern that getExpiryDateString uses for expiries a day or more away.
     */
    private val dateFormat = SimpleDateFormat("MM/dd", Locale.TAIWAN)

    /**
     * Default cue text, replaced by the featureCueMessage of whichever membership panel was bound
     * last.
     */
    @StringRes
    private var membershipFeatureCueMessage = R.string.shp_membership_featurecue_desc_checkin
    /**
     * Furthest adapter position of a bound recommendation cell; -1 means none yet, and
     * reloadMyAccount resets it so impression logging starts over after a reload.
     */
    private var lastViewedYouMightLikePosition = -1

    /**
     * NewInstanceFactory builds the view model through its no-argument constructor, scoped to this
     * fragment.
     */
    private val viewModel by viewModels<MyAccountViewModel> { ViewModelProvider.NewInstanceFactory() }

    /**
     * Handles every tap inside the control panel by view id; nothing happens without a navigation
     * controller, and ids not listed fall through the when.
     */
    private val controlPanelItemClickListener = OnViewHolderClickListener {
        val navigationController =
            findNavigationController() ?: return@OnViewHolderClickListener
        when (it.view.id) {
            // Footprints and favourite stores open the same fragment, selected by argument 0 or 1.
            R.id.shp_myaccount_footprint -> {
                val fragment = ECMyFootPrintsFragment.newInstance(0)
                navigationController.pushFragment(requireActivity(), fragment, false, true)
            }
            R.id.shp_myaccount_favstore -> {
                val fragment = ECMyFootPrintsFragment.newInstance(1)
                navigationController.pushFragment(requireActivity(), fragment, false, true)
            }
            R.id.shp_myaccount_qna -> {
                YI13NTracker.logEvent(
                    "profile_info_click",
                    ECFlurryParams()
                        .linkName("qna")
                )
                val fragment = ECWebPageFragment.newInstance(WebConstants.URL_MORDER_QNA)
                navigationController.pushFragment(requireActivity(), fragment, false, true)
            }
            // Order, credit card and address entries need an account: the action lambda runs at
            // once when logged in, and otherwise only after sign-in succeeds.
            R.id.shp_myaccount_order -> {
                displaySingInActivityIfNeed(controlPanelOrderAction(navigationController))
            }
            R.id.shp_myaccount_coupon -> {
                val fragment = MyCouponMainFragment.newInstance(0)
                navigationController.pushFragment(requireActivity(), fragment, false, true)
            }
            R.id.shp_myaccount_eticket -> {
                YI13NTracker.logEvent(
                    "profile_info_click",
                    ECFlurryParams()
                        .linkName("o2o")
                )
                val fragment = ECWebPageFragment.newInstance(WebConstants.URL_MORDER_ETICKET)
                navigationController.pushFragment(requireActivity(), fragment, false, true)
            }
            R.id.shp_myaccount_creditcard -> {
                displaySingInActivityIfNeed(controlPanelCreditCardAction(navigationController))
            }
            R.id.shp_myaccount_address -> {
                displaySingInActivityIfNeed(controlPanelAddressAction(navigationController))
            }
            R.id.shp_myaccount_campaign_events -> {
                YI13NTracker.logEvent(
                    "profile_info_click",
                    ECFlurryParams()
                        .linkName("campaign_events")
                )
                val fragment = ECWebPageFragment.newInstance(WebConstants.URL_CAMPAIGN_EVENTS)
                navigationController.pushFragment(requireActivity(), fragment, false, true)
            }
        }
    }
    /**
     * Handles the dismissable hint cards; the model is either a notification message or a
     * co-branded card promotion, and each type is handled in its own branch.
     */
    private val hintStylePromotionClickListener = OnViewHolderClickListener {
        val viewHolder = it.holder as? MyAccountHintStylePromotionViewHolder ?: return@OnViewHolderClickListener
        val item = viewHolder.configuration.data as? MyAccountHintStylePromotionUiModel
            ?: return@OnViewHolderClickListener
        when (it.view.id) {
            // Closing stores the dismissal for the matching card type and then removes the row; a
            // holder that is no longer in the adapter reports -1, and then nothing is removed.
            R.id.hint_close -> {
                if (item is MyAccountNotificationMessageUiModel) {
                    NotificationCheckerUtils.recordMyAccountNotificationMessageClosed()
                } else if (item is MyAccountCoBrandedCardPromotionUiModel) {
                    PreferenceUtils.setMyAccountCoBrandedCardPromotionLastCloseTime(System.currentTimeMillis())
                }
                val pos = viewHolder.getAdapterPosition()
                if (pos != -1) {
                    delegationAdapter.removeItem(pos)
                }
            }
            // The action button opens the system notification settings or follows the promotion's
            // link; a null link does nothing.
            R.id.hint_action -> {
                if (item is MyAccountNotificationMessageUiModel) {
                    NotificationCheckerUtils.launchAppSystemSettingsPage(requireContext())
                } else if (item is MyAccountCoBrandedCardPromotionUiModel) {
                    item.link?.let { link ->
                        runDeepLink(link)
                    }
                }
            }
        }
    }
    /**
     * Opens a channel entry by deep link; stale holders are ignored, as are clicks while the host
     * is not a valid ECShoppingActivity.
     */
    private val channelEntryItemClickListener = OnViewHolderClickListener {
        val viewHolder = it.holder as? ChannelEntryItemViewHolder ?: return@OnViewHolderClickListener
        val item = viewHolder.configuration.data as? ChannelEntryItemUiModel ?: return@OnViewHolderClickListener
        if (viewHolder.bindingAdapterPosition != -1) {
            val activity = activity as? ECShoppingActivity ?: return@OnViewHolderClickListener
            if (activity.isValid()) {
                val linkTypeId = item.linkTypeId
                // Sign-in is forced only for a logged-out user whose link UriUtils reports as
                // needing the cookie injected; every other link opens directly, even for guests.
                if (ShpAccountManager.getInstance().isLogin || !UriUtils.needInjectMdysdCookie(linkTypeId)) {
                    runDeepLink(linkTypeId)
                } else {
                    displaySingInActivityIfNeed(channelEntryLoginAction(this, linkTypeId))
                }
            }
        }
    }
    /**
     * Targeting banners try the first image link as an in-app deep link and fall back to loading
     * it in a web page fragment when runDeepLink returns false.
     */
    private val targetingItemClickListener = OnViewHolderClickListener {
        val viewHolder = it.holder as? TargetingViewHolder ?: return@OnViewHolderClickListener
        when (it.view.id) {
            R.id.bg_channel_entry -> {
                val item = viewHolder.configuration.data as? TargetingUiModel ?: return@OnViewHolderClickListener
                val uri = item.getImageLinks().first()
                val isSchemeLinkProcessed = this@MyAccountFragment.runDeepLink(uri)
                if (!isSchemeLinkProcessed) {
                    val fragment = ECWebPageFragment.newInstance(uri)
                    this@MyAccountFragment.findNavigationController()?.pushChildFragment(fragment)
                }
            }
        }
    }
    /**
     * The three membership buttons check the terms first: when pushATosFragmentIfNecessary returns
     * true the terms page has been pushed instead and the click ends there.
     */
    private val membershipPanelItemClickListener = OnViewHolderClickListener {
        when (it.view.id) {
            R.id.membership_info -> {
                this@MyAccountFragment.findNavigationController()?.pushChildFragment(
                    ECWebPageFragment.newInstance(
                        WebConstants.URL_MEMBERSHIP_PROMO
                    )
                )
            }
            R.id.membership_banner -> {
                displaySingInActivityIfNeed(membershipBannerAction(this))
            }
            R.id.bt_membership_challenge -> {
                if (pushATosFragmentIfNecessary(aTos)) {
                    return@OnViewHolderClickListener
                }
                this@MyAccountFragment.findNavigationController()
                    ?.pushChildFragment(MembershipCheckInFragment.newInstance())
            }
            R.id.bt_membership_reward_center -> {
                if (pushATosFragmentIfNecessary(aTos)) {
                    return@OnViewHolderClickListener
                }
                this@MyAccountFragment.findNavigationController()
                    ?.pushChildFragment(ECWebPageFragment.newInstance(WebConstants.URL_MEMBERSHIP_REWARD_CENTER))
            }
            R.id.bt_membership_kimochi -> {
                if (pushATosFragmentIfNecessary(aTos)) {
                    return@OnViewHolderClickListener
                }
                this@MyAccountFragment.findNavigationController()
                    ?.pushChildFragment(MembershipPointHistoryFragment.newInstance())
            }
        }
    }

    /**
     * Opens a service list entry's link in a web page, then logs the entry's title as the link
     * position.
     */
    private val serviceListItemClickListener = object : OnViewHolderClickListener {

        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? MyAccountServiceListItemViewHolder ?: return
            val item = holder.configuration.data as? ServiceListItemUiModel ?: return
            this@MyAccountFragment.findNavigationController()
                ?.pushChildFragment(ECWebPageFragment.newInstance(item.link))

            YI13NTracker.logEvent(
                "profile_info_click",
                ECFlurryParams()
                    .linkPosition("service_" + item.title)
            )
        }
    }

    /**
     * Opens the item page for a recently bought product; stale holders, non-product data and
     * products without an item page fragment all return before anything is pushed or logged.
     */
    private val repurchaseItemClickListener = object : OnViewHolderClickListener {

        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? RepurchaseItemViewHolder ?: return

            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) {
                return
            }
            val item = holder.configuration.data as? RepurchaseProductUiModel ?: return

            val itemPageFragment =
                ItemPageUtils.getNormalItemPageByProductId(item.productId) ?: return
            this@MyAccountFragment.findNavigationController()?.pushChildFragment(itemPageFragment)

            YI13NTracker.logEvent(
                "profile_repurchase_click",
                ECFlurryParams()
                    .targetId(item.productId)
                    .targetName(item.title)
                    .linkPosition(pos)
            )
        }
    }

    /**
     * Reacts only to the watch-more holder of the repurchase section; any other holder returns at
     * once.
     */
    private inner class RepurchaseMoreItemClickListener : OnViewHolderClickListener {

        override fun onClicked(event: ViewHolderEvent) {
            event.holder as? WatchMoreViewHolder ?: return

            // The tree names no separate recently-bought page: "see all" opens the order list,
            // which lists the items bought.
            this@MyAccountFragment.findNavigationController()?.pushChildFragment(
                ECWebPageFragment.newInstance(
                    WebConstants.URL_ORDER_LIST
                ))
        }
    }

    private val repurchaseMoreItemClickListener = RepurchaseMoreItemClickListener()

    /**
     * Shared by recommendation cells and product image cells; for nested holders the outer
     * container holder carries the item.
     */
    private val youMayLikeItemClickListener = object : OnViewHolderClickListener {

        override fun onClicked(event: ViewHolderEvent) {
            // The first container holder wins over the clicked holder, so a tap on a nested image
            // holder still resolves to the YouMayLikeItemViewHolder around it.
            val youMayLikeItemViewHolder = (event.containerHolders.firstOrNull() ?: event.holder)
                as? YouMayLikeItemViewHolder ?: return

            val viewId = event.view.id
            if (youMayLikeItemViewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
                return
            }
            val youMayLikeItem = youMayLikeItemViewHolder.configuration.data as? YouMayLikeItemUiModel ?: return
            // The similar and add-to-cart buttons have their own actions; the like button is
            // excluded here, and a tap on any other view opens the product when the fragment is
            // valid.
            when {
                viewId == R.id.ymnc_srp_item_similar_button -> {
                    showSimilarProductsPanel(youMayLikeItem.product)
                }
                viewId == R.id.ymnc_srp_item_add_to_cart_button -> {
                    shpAddToCartHelper.addToCart(youMayLikeItem.id)
                }
                viewId != R.id.ymnc_srp_item_like_button && isValid() -> {
                    // A missing extra type counts as 0 and goes through ItemPageUtils.isNSM like
                    // any other type.
                    val nsmType = youMayLikeItem.product.extra?.type ?: 0
                    val productId = youMayLikeItem.product.id
                    val itemPageFragment = when {
                        ItemPageUtils.isNSM(nsmType) -> ECNSMFragment.newInstance(productId)
                        else -> ItemPageUtils.getNormalItemPageByProductId(productId)
                    }
                    // When no item page fragment can be built, the product's item URL is tried as
                    // a deep link, with an empty string when it has none.
                    if (itemPageFragment != null) {
                        this@MyAccountFragment.findNavigationController()
                            ?.pushChildFragment(itemPageFragment, pushMode = FragmentPushMode.Add)
                    } else {
                        this@MyAccountFragment.runDeepLink(youMayLikeItem.product.itemUrl ?: "")
                    }
                }
            }
        }
    }

    /**
     * A long press on the same cells opens the similar products panel and returns true so the
     * event is consumed; holders that do not match return false.
     */
    private val youMayLikeItemLongClickListener = object : OnViewHolderLongClickListener {

        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            val youMayLikeItemViewHolder = (event.containerHolders.firstOrNull() ?: event.holder)
                as? YouMayLikeItemViewHolder ?: return false
            val youMayLikeItem = youMayLikeItemViewHolder.configuration.data as? YouMayLikeItemUiModel
                ?: return false
            showSimilarProductsPanel(youMayLikeItem.product)
            return true
        }
    }

    /**
     * Only adds logging of the add-to-cart click, using the view's position as link position.
     */
    private inner class AddToCartViewClickListener :
        AddToCartViewClickListenerA(this@MyAccountFragment) {

        override fun onAddToCartClick(addToCartView: AddToCartView, productId: String, productName: String) {
            YI13NTracker.logEvent(
                "profile_repurchase_addtocart_click",
                ECFlurryParams()
                    .targetId(productId)
                    .targetName(productName)
                    .linkPosition(addToCartView.position)
            )
        }
    }

    /**
     * Lazy, so the helper is built on the first add-to-cart tap, when the fragment is already
     * attached.
     */
    private val shpAddToCartHelper by lazy {
        ShpAddToCartHelper(this@MyAccountFragment)
    }

    private val addToCartViewClickListener = AddToCartViewClickListener()

    private val addToCartSpecChooserListener = object : AddToCartSpecChooserListener {

        // Keeps the first dialog it is given and ignores later ones while one is held; the held
        // dialog is shown on every call.
        override fun onChooserCreated(bottomSheetDialog: Dialog) {
            if (this@MyAccountFragment.bottomSheetDialog == null) {
                this@MyAccountFragment.bottomSheetDialog = bottomSheetDialog
                this@MyAccountFragment.bottomSheetDialog?.setOnDismissListener {
                    this@MyAccountFragment.bottomSheetDialog = null
                }
            }
            this@MyAccountFragment.bottomSheetDialog?.show()
        }

        override fun onChooserClose() {
            hideBottomSheetDialog()
        }

        override fun onChooserAddToCartClick(view: AddToCartView?, productId: String, productName: String) {
            view ?: return
            YI13NTracker.logEvent(
                "profile_repurchase_addtocart_click",
                ECFlurryParams()
                    .targetId(productId)
                    .targetName(productName)
                    .linkPosition(view.position)
            )
        }

        override fun onChooserBuyNowClick(view: AddToCartView?, productId: String, productName: String) {
        }
    }

    /**
     * Refreshes the point balance whenever a local broadcast with the action registered in
     * onActivityCreated arrives.
     */
    private val updateKimochiReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateMyAccountKimochi()
        }
    }

    /**
     * A null tab fragment counts as having nothing to pop, because only an explicit true skips
     * onNoChildFragment.
     */
    private val onTabFragmentBackStackChanged = FragmentManager.OnBackStackChangedListener {
        // Only handle when no child fragment can be popped
        if (getTabFragmentOrNull()?.canPopFragment() != true) {
            onNoChildFragment()
        }
    }

    /**
     * Each cancel helper disposes its request if it is still running and clears the field, so a
     * repeated call, or a call before any request, has no effect.
     */
    private fun cancelGetATosUrl() {
        getATosUrlDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        getATosUrlDisposable = null
    }

    /**
     * Disposes without checking isDisposed, which RxJava allows because disposing twice has no
     * further effect.
     */
    private fun cancelSetChallengeReminderIfNeeded() {
        challengeReminderDisposable?.dispose()
        challengeReminderDisposable = null
    }

    private fun cancelUpdateMyAccountKimochi() {
        getKimochiDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        getKimochiDisposable = null
    }

    private fun cancelUpdateMyAccountRedeemData() {
        getMyAccountRedeemPointsDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        getMyAccountRedeemPointsDisposable = null
    }

    private fun cancelUpdateMyAccountVVIPStatus() {
        getMyAccountVVIPStatusDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        getMyAccountVVIPStatusDisposable = null
    }

    private fun cancelUpdateRewardPointOverview() {
        getRewardPointsDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        getRewardPointsDisposable = null
    }

    /**
     * Appends two query parameters to the given address, in the form
     * url?QUERY_KEY_SRC=QUERY_VALUE_PROPERTY_SRC_SHOPPING&QUERY_KEY_DONE=URL_ACCOUNT; the '?' is
     * added directly, so the input is expected to carry no query string yet.
     */
    private fun createATosUrl(url: String): String {
        return "$url?${WebConstants.QUERY_KEY_SRC}=${WebConstants.QUERY_VALUE_PROPERTY_SRC_SHOPPING}&" +
                "${WebConstants.QUERY_KEY_DONE}=${WebConstants.URL_ACCOUNT}"
    }

    /**
     * Builds the list adapter: paging and callbacks point back to this fragment, each layout id is
     * paired with the delegate that renders it, and the event hub routes clicks by view-holder
     * class.
     */
    private fun createAdapter(): DelegationAdapter {
        return DelegationAdapter().apply {
            setLoadMoreThreshold(LOAD_MORE_THRESHOLD)
            setViewHolderBindListener(this@MyAccountFragment)
            setAdapterLoadedListener(this@MyAccountFragment)
            setAdapterLoadMoreListener(this@MyAccountFragment)
            enableLoadMore()
            addAdapterDelegate(R.layout.shp_listitem_myaccount_control_panel, MyAccountControlPanelAdapterDelegate())
            addAdapterDelegate(
                R.layout.shp_listitem_myaccount_hint_style_promotion,
                MyAccountHintStylePromotionAdapterDelegate()
            )
            addAdapterDelegate(R.layout.shp_listitem_deals_channel_entry_page, MyAccountChannelEntryAdapterDelegate())
            addAdapterDelegate(R.layout.shp_listitem_myaccount_targeting, MyAccountTargetingAdapterDelegate())
            // The member panel delegate gets its own callback instead of an event hub listener: a
            // box option opens its link and logs its title.
            addAdapterDelegate(
                R.layout.shp_listitem_myaccount_member_panel,
                MyAccountPanelAdapterDelegate(object : MyAccountPanelAdapterDelegate.OnBoxOptionClickListener {
                    override fun onBoxOptionClicked(uiModel: ServicesItemUiModel) {
                        this@MyAccountFragment.findNavigationController()
                            ?.pushChildFragment(ECWebPageFragment.newInstance(uiModel.link))
                        YI13NTracker.logEvent(
                            "profile_info_click",
                            ECFlurryParams()
                                .linkName("member_" + uiModel.title)
                        )
                    }
                })
            )
            addAdapterDelegate(R.layout.shp_listitem_myaccount_membership_panel, MyAccountMembershipPanelAdapterDelegate())
            addAdapterDelegate(R.layout.shp_listitem_myaccount_service_list, MyAccountServiceListPanelAdapterDelegate())
            addAdapterDelegate(
                R.layout.shp_listitem_repurchase_products,
                RepurchaseProductsAdapterDelegate(
                    addToCartViewClickListener,
                    addToCartSpecChooserListener, ShpDefaultAddToCartNavigationListener(this@MyAccountFragment)
                )
            )
            addAdapterDelegate(R.layout.shp_listitem_you_may_like_separator, YouMayLikeDividerAdapterDelegate())
            addAdapterDelegate(R.layout.shp_listitem_you_may_like, YouMayLikeItemAdapterDelegate())
            // Maps holder classes to listeners; MNCProductImageViewHolder reuses the
            // recommendation listeners, so taps on nested product images behave like taps on the
            // cell.
            eventHub {
                setOnClickListener(ControlPanelViewHolder::class.java, controlPanelItemClickListener)
                setOnClickListener(MyAccountHintStylePromotionViewHolder::class.java, hintStylePromotionClickListener)
                setOnClickListener(ChannelEntryItemViewHolder::class.java, channelEntryItemClickListener)
                setOnClickListener(TargetingViewHolder::class.java, targetingItemClickListener)
                setOnClickListener(MembershipPanelViewHolder::class.java, membershipPanelItemClickListener)
                setOnClickListener(MyAccountServiceListItemViewHolder::class.java, serviceListItemClickListener)

                setOnClickListener(RepurchaseItemViewHolder::class.java, repurchaseItemClickListener)
                setOnClickListener(WatchMoreViewHolder::class.java, repurchaseMoreItemClickListener)

                setOnClickListener(YouMayLikeItemViewHolder::class.java, youMayLikeItemClickListener)
                setOnClickListener(MNCProductImageViewHolder::class.java, youMayLikeItemClickListener)
                setOnLongClickListener(YouMayLikeItemViewHolder::class.java, youMayLikeItemLongClickListener)
                setOnLongClickListener(MNCProductImageViewHolder::class.java, youMayLikeItemLongClickListener)
            }
        }
    }

    /**
     * Each action factory returns a lambda instead of running it, so displaySingInActivityIfNeed
     * can defer it until after sign-in.
     */
    private fun controlPanelOrderAction(navigationController: NavigationController): () -> Unit = {
        navigationController.pushChildFragment(ECMyAccountOrderListFragment.newInstance())
    }

    private fun controlPanelCreditCardAction(navigationController: NavigationController): () -> Unit = {
        navigationController.pushChildFragment(CreditCardManagementFragment.newInstance())
    }

    private fun controlPanelAddressAction(navigationController: NavigationController): () -> Unit = {
        navigationController.pushChildFragment(AddressManagementFragment.newInstance())
    }

    /**
     * Captures the link so the deep link can run once login completes.
     */
    private fun channelEntryLoginAction(fragment: MyAccountFragment, linkTypeId: String): () -> Unit = {
        fragment.runDeepLink(linkTypeId)
    }

    /**
     * The loyalty banner leads to the membership terms.
     */
    private fun membershipBannerAction(fragment: MyAccountFragment): () -> Unit = {
        fragment.pushATosFragment()
    }

    /**
     * Reads the aTos field when the lambda runs, not when it is created; without agreed terms the
     * terms page opens instead of the point history.
     */
    private fun profileKimochiAction(fragment: MyAccountFragment): () -> Unit = {
        if (!fragment.pushATosFragmentIfNecessary(aTos)) {
            fragment.findNavigationController()?.pushChildFragment(MembershipPointHistoryFragment.newInstance())
        }
    }

    private fun profileRewardAction(fragment: MyAccountFragment): () -> Unit = {
        fragment.findNavigationController()?.pushChildFragment(ECMyAccountRewardFragment.newInstance())
    }

    private fun profileRedeemAction(fragment: MyAccountFragment): () -> Unit = {
        fragment.findNavigationController()?.pushChildFragment(ECMyAccountRedeemFragment.newInstance())
    }

    /**
     * Opens the notification center from the toolbar's mailbox item.
     */
    private fun toolbarMboxAction(fragment: MyAccountFragment): () -> Unit = {
        fragment.findNavigationController()?.pushChildFragment(NotificationCenterFragment.newInstance())
    }

    /**
     * Runs the held action once the user has signed in; a cancelled login runs nothing.
     */
    private fun loginCallback(function: () -> Unit) = object : ECSuperAccountStatusListener {
        // Only onLoggedIn is overridden, so the listener acts on nothing but a completed login.
        override fun onLoggedIn() {
            function()
        }
    }

    /**
     * Picks the busy message when a network is reported as available, and the no-internet message
     * otherwise.
     */
    private fun showPushATosError() {
        ViewUtils.showFujiToast(
            getString(
                if (NetworkUtils.isNetworkAvailable) {
                    R.string.shp_error_hint_system_is_busy
                } else {
                    R.string.shp_error_hint_no_internet
                }
            ), Toast.LENGTH_LONG
        )
    }

    /**
     * Runs the action at once for a logged-in user; otherwise it starts the login flow with a
     * listener that runs the action only on success.
     */
    private fun displaySingInActivityIfNeed(function: () -> Unit) {
        if (ShpAccountManager.getInstance().isLogin) {
            function()
        } else {
            ShpAccountManager.getInstance().askUserLogin(requireActivity(), loginCallback(function))
        }
    }

    // Check if 2 string is Chinese/Japanese/Korean and return combined string.
    private fun formatDisplayNameByScript(firstName: String, lastName: String): String {
        // first() throws on an empty string, so both names must be non-empty; getDisplayName calls
        // this only after checking both.
        val firstChar = firstName.first()
        val secondChar = lastName.first()
        // When both names start with a CJK character, the result is the last name directly
        // followed by the first name; any other mix gives first name, a space, then last name.
        return if (ShpStringUtils.isChineseOrJapaneseOrKorean(firstChar) &&
            ShpStringUtils.isChineseOrJapaneseOrKorean(secondChar)
        ) {
            // Chinese language doesn't have blanks between first and last name.
            String.format("%s%s", lastName, firstName)
        } else {
            String.format("%s %s", firstName, lastName)
        }
    }

    /**
     * Fallback order: the account's display name, then both names combined, then the last name
     * alone, then the first name alone, then the user name; a null account, or all of these empty,
     * gives "".
     */
    private fun getDisplayName(account: IAccount?): String {
        if (account == null) {
            return ""
        }
        var displayName = account.getDisplayName()
        val firstName = account.getFirstName()
        val lastName = account.getLastName()
        if (displayName.isNullOrEmpty()) {
            if (!firstName.isNullOrEmpty() && !lastName.isNullOrEmpty()) {
                displayName = formatDisplayNameByScript(firstName, lastName)
            } else if (!lastName.isNullOrEmpty()) {
                displayName = lastName
            } else if (!firstName.isNullOrEmpty()) {
                displayName = firstName
            } else {
                displayName = account.getUserName()
            }
        }
        return displayName ?: ""
    }

    /**
     * Returns "" for an expiry already passed; under a day away it shows whole hours, otherwise
     * the month/day. Example: 5 h 40 min left gives 5 through integer division, under an hour
     * gives 0, and 30 hours left gives the formatted day.
     */
    private fun getExpiryDateString(expiryTime: Date): String {
        val nowTime = Date()
        val calendarNowTime = Calendar.getInstance()
        calendarNowTime.time = nowTime
        val calendarExpiryTime = Calendar.getInstance()
        calendarExpiryTime.time = expiryTime
        // if the calendarNowTime later than calendarExpiryTime, return an empty string
        if (calendarNowTime > calendarExpiryTime) {
            return ""
        }
        val diffTime = calendarExpiryTime.timeInMillis - calendarNowTime.timeInMillis
        val expiryDateString: String
        if (diffTime < DateUtils.DAY_IN_MILLIS) {
            expiryDateString = getString(R.string.shp_expired_hr_text, diffTime / DateUtils.HOUR_IN_MILLIS)
        } else {
            expiryDateString = getString(R.string.shp_expired_date_text, dateFormat.format(expiryTime))
        }
        return expiryDateString
    }

    /**
     * Builds the cue title: the text, then two spaces, with the last space replaced by the smiley
     * image.
     */
    private fun getMembershipFeatureTitle(): CharSequence {
        val sb = SpannableStringBuilder(getString(R.string.shp_membership_featurecue_title)).append("  ")
        val smileJacket = ResourceUtils.getResources().getDrawable(R.drawable.shp_ic_smiley)
        // ImageSpan draws with the drawable's bounds, so they are set to its intrinsic size.
        smileJacket.setBounds(0, 0, smileJacket.intrinsicWidth, smileJacket.intrinsicHeight)
        // Passed as ImageSpan's vertical alignment, where 0 is DynamicDrawableSpan.ALIGN_BOTTOM.
        val offset = 0
        // The span covers only the final character, so the first of the two spaces stays as a gap
        // between text and image.
        sb.setSpan(ImageSpan(smileJacket, offset), sb.length - 1, sb.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        return sb
    }

    private fun hideBottomSheetDialog() {
        bottomSheetDialog?.dismiss()
        bottomSheetDialog = null
    }

    /**
     * A change in any of the three cached data sets reloads the whole list; LiveData also delivers
     * a value it already holds when the observer starts, so a reload can follow right after
     * creation.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ECDataCacheManager.getInstance().collectionStores.observe(viewLifecycleOwner, Observer {
            // sync collection stores when member center data changed
            reloadMyAccount()
        })
        ECDataCacheManager.getInstance().shoppingUserUnusedCouponLiveData.observe(viewLifecycleOwner, Observer {
            reloadMyAccount()
        })
        ECDataCacheManager.getInstance().storeUserCouponLiveData.observe(viewLifecycleOwner, Observer {
            reloadMyAccount()
        })

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(
                updateKimochiReceiver,
                IntentFilter("ACTION_ATOS_WEB_FRAGMENT_DESTROY")
            )
    }

    /**
     * Stops any running scroll before the feature cue may scroll the list to the membership panel,
     * then settles the loading and empty views.
     */
    override fun onAdapterLoaded(totalItemCount: Int) {
        binding.recyclerView.stopScroll()

        showMembershipFeatureCueIfNeeded()
        resetLoadingAndEmptyView()
    }

    /**
     * Forwards the adapter's paging request; new items arrive through the stream subscribed in
     * startMyAccountItems.
     */
    override fun onAdapterLoadMore() {
        viewModel.loadMore()
    }

    /**
     * Pairs with onDetach, which removes both registrations.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ShpAccountManager.getInstance().addAccountStatusListener(this)
        registerOnTabFragmentBackStackChanged(onTabFragmentBackStackChanged)
    }

    /**
     * Turns off the options menu, the search menu and the shared action bar; this screen inflates
     * its own toolbar in setupToolbar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
        setEnableSearchMenu(false)
        setIsShowActionBar(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpFragmentMyaccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Stops every outstanding request, including the item stream, the terms address fetch and the
     * challenge reminder, which onDestroyView leaves running.
     */
    override fun onDestroy() {
        stopFetchMyAccountItems()
        cancelUpdateMyAccountKimochi()
        cancelUpdateMyAccountRedeemData()
        cancelUpdateMyAccountVVIPStatus()
        cancelUpdateRewardPointOverview()
        cancelGetATosUrl()
        cancelSetChallengeReminderIfNeeded()

        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateKimochiReceiver)
        super.onDestroy()
    }

    /**
     * Detaches the adapter and listeners from the old views, cancels the header requests whose
     * results write through binding, and clears binding last.
     */
    override fun onDestroyView() {
        binding.refreshLayout.setOnRefreshListener(null)
        binding.recyclerView.adapter = null
        binding.appbar.removeOnOffsetChangedListener(toolbarOffsetChangedListener)
        cancelUpdateMyAccountKimochi()
        cancelUpdateMyAccountRedeemData()
        cancelUpdateMyAccountVVIPStatus()
        cancelUpdateRewardPointOverview()
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        unregisterOnTabFragmentBackStackChanged(onTabFragmentBackStackChanged)
        ShpAccountManager.getInstance().removeAccountStatusListener(this)
        super.onDetach()
    }

    /**
     * Showing the tab again refreshes the header once started, clears the tab's red dot when the
     * tab has nothing to pop, and shows or hides the NPS entry by availability.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        delegationAdapter.onFragmentHiddenChange(hidden)
        if (!hidden) {
            // launchWhenStarted holds the update until the lifecycle reaches STARTED.
            lifecycleScope.launchWhenStarted {
                updateMyAccountPage()
            }
            val preferenceUtils = PreferenceUtils
            if (preferenceUtils.getShouldShowRedDotOnTab()) {
                // Only an explicit false clears the dot; a missing tab fragment leaves it set.
                if (getTabFragmentOrNull()?.canPopFragment() == false) {
                    preferenceUtils.setShouldShowRedDotOnTab(false)
                }
            }
            if (NPSUtils.isAvailable(requireContext())) {
                showNPS()
            } else {
                hideNPS()
            }
        }
    }

    /**
     * Logs the screen to both trackers and reports the shortcut as used; the Firebase call also
     * sends a fixed content group and a fixed page type label.
     */
    override fun onLogScreen(triggerFrom: String) {
        val screen = YI13NTracker.SCREENNAME_MYACCOUNT
        YI13NTracker.logScreen(
            screen,
            ECScreenParams()
        )
        ShortCutCompat.reportShortcutUsed("myAccount")
        FirebaseTracker.logScreen(
            screen,
            bundleOf(
                "content_group" to "myaccount",
                "page_type" to "\u6211\u7684\u5e33\u6236"
            )
        )
    }

    /**
     * Login can arrive while the fragment is stopped, so the page update waits until it is
     * started.
     */
    override fun onLoggedIn() {
        lifecycleScope.launchWhenStarted {
            updateMyAccountPage()
        }
    }

    /**
     * Pull to refresh reloads both the list and the header, and shows the NPS entry again when it
     * is available.
     */
    override fun onRefresh() {
        reloadMyAccount()
        updateMyAccountPage()

        if (NPSUtils.isAvailable(requireContext())) {
            showNPS()
        }
    }

    /**
     * The show call is queued through the container's message queue instead of running inside
     * onResume.
     */
    override fun onResume() {
        super.onResume()
        if (NPSUtils.isAvailable(requireContext())) {
            binding.includeNpsEntry.npsEntryContainer.post {
                showNPS()
            }
        }
    }

    /**
     * Jumping to position 12 first keeps the animated part short: from position 200 the list jumps
     * to 12 and then smooth-scrolls to 0, while from position 8 it smooth-scrolls the whole way.
     */
    override fun onScrollToTop() {
        if (gridLayoutManager.findFirstVisibleItemPosition() > 12) {
            binding.recyclerView.scrollToPosition(12)
        }
        binding.recyclerView.smoothScrollToPosition(0)

        binding.appbar.setExpanded(true)
    }

    /**
     * Applies the same header refresh and red dot rule as onHiddenChanged, but only while the
     * fragment is not hidden.
     */
    override fun onStart() {
        super.onStart()
        if (!isHidden) {
            updateMyAccountPage()
            val preferenceUtils = PreferenceUtils
            if (preferenceUtils.getShouldShowRedDotOnTab()) {
                if (getTabFragmentOrNull()?.canPopFragment() == false) {
                    preferenceUtils.setShouldShowRedDotOnTab(false)
                }
            }
        }
    }

    /**
     * Order matters: the recycler view and its adapter must exist before startMyAccountItems
     * subscribes, and the refresh listener is attached last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        initInfoView()
        initNPSEntry()
        initRecyclerView()
        startMyAccountItems()
        binding.refreshLayout.setOnRefreshListener(this)
    }

    /**
     * Records impressions for recommendation cells, captures the membership panel for the cue, and
     * logs the repurchase section's display once per model.
     */
    override fun onViewHolderBound(holder: RecyclerView.ViewHolder, item: UIModel<Any>) {
        val position = holder.getAdapterPosition()

        if (holder is YouMayLikeItemViewHolder && item is YouMayLikeItemUiModel) {
            // Example: with the first recommendation at position 5, binds at 5, 15 and 25 qualify,
            // and each is logged only when it lies beyond the furthest position seen so far, so
            // scrolling back does not log again.
            if (
                (position - delegationAdapter.getFirstItemPosition(R.layout.shp_listitem_you_may_like)) % 10 == 0 &&
                lastViewedYouMightLikePosition < position
            ) {
                // linkPosition is 1-based within the section: position 15, with the first
                // recommendation at 5, gives 11.
                val linkPosition = if (position == RecyclerView.NO_POSITION) {
                    -1
                } else {
                    position - delegationAdapter.getFirstItemPosition(R.layout.shp_listitem_you_may_like) + 1
                }
                YI13NTracker.logEvent(
                    "profile_stream_viewed",
                    ECFlurryParams()
                        .linkPosition(linkPosition)
                )
            }

            if (position > lastViewedYouMightLikePosition) {
                lastViewedYouMightLikePosition = position
            }
        } else if (holder is MembershipPanelViewHolder && item is MyAccountMembershipPanelUiModel) {
            membershipFeatureCueMessage = item.featureCueMessage
            membershipViewHolder = holder
        } else if (holder is RepurchaseProductsViewHolder && item is RepurchaseProductsUiModel) {
            // The flag lives on the model, so rebinding the same model does not log again, but new
            // models after a reload do.
            if (!item.hasDisplayLogged) {
                item.hasDisplayLogged = true
                YI13NTracker.logEvent(
                    "profile_repurchase_display",
                    ECFlurryParams()
                        .linkName("push")
                )
            }
        }
    }

    private fun hideNPS() {
        npsEntryAnimationManager?.hide()
    }

    /**
     * Sets up the header: top padding below the toolbar, click handlers for the photo and the
     * three balances, and the title margin below the status bar.
     */
    private fun initInfoView() {

        with(binding.includeMyaccountAccountInfoSection.userprofileContainer) {
            setPadding(paddingLeft, ViewUtils.getToolbarHeight(requireContext()), paddingRight, paddingBottom)
        }

        with(binding.includeMyaccountAccountInfoSection.profilePhotoImage) {
            setOnClickListener {
                // FastClickUtils drops repeated taps in quick succession.
                if (FastClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                val activity = activity ?: return@setOnClickListener
                ShpAccountManager.getInstance().displayAccountInfo(activity)
            }
        }
        // The three balance buttons need an account and go through displaySingInActivityIfNeed.
        with(binding.includeMyaccountAccountInfoSection.profileBtKimochi) {
            setOnClickListener {
                displaySingInActivityIfNeed(profileKimochiAction(this@MyAccountFragment))
            }
        }
        with(binding.includeMyaccountAccountInfoSection.profileBtReward) {
            setOnClickListener {
                displaySingInActivityIfNeed(profileRewardAction(this@MyAccountFragment))
            }
        }
        with(binding.includeMyaccountAccountInfoSection.profileBtRedeem) {
            setOnClickListener {
                displaySingInActivityIfNeed(profileRedeemAction(this@MyAccountFragment))
            }
        }

        // Set titleView margintop to avoid overlapping with StatusBar.
        with(binding.includeMyaccountTitleView.root.layoutParams as CollapsingToolbarLayout.LayoutParams) {
            // The margin is the status bar height plus a fixed dimension; the params are assigned
            // back so the layout picks up the change.
            topMargin = ResourceUtils.getStatusBarHeight() +
                    resources.getDimensionPixelSize(R.dimen.shp_myaccount_title_view_margin_top)
            binding.includeMyaccountTitleView.root.layoutParams = this
        }
    }

    /**
     * Logged-in users see their VVIP status page; others get the VVIP description.
     */
    private fun openVvipStatus() {
        if (ShpAccountManager.getInstance().isLogin) {
            val fragment = ECMyAccountVVIPStatusFragment.newInstance()
            this@MyAccountFragment.findNavigationController()
                ?.pushChildFragment(fragment)
        } else {
            openMyAccountVipDescription()
        }
    }

    /**
     * Does nothing for logged-out users.
     */
    private fun openVvipChat() {
        if (!ShpAccountManager.getInstance().isLogin) {
            return
        }
        val fragment = ECMyAccountVVIPChatFragment.newInstance()
        this@MyAccountFragment.findNavigationController()
            ?.pushChildFragment(fragment)
    }

    /**
     * Opens a fixed web page in a child fragment.
     */
    private fun openMyAccountVipDescription() {
        val fragment = ECWebPageFragment.newInstance("https://shopping.example/act/channel/vipmember.html")
        findNavigationController()
            ?.pushChildFragment(fragment)
    }

    /**
     * Wires the NPS entry only when the fragment is valid and NPS is available at view creation;
     * otherwise the animation manager stays null.
     */
    private fun initNPSEntry() {
        if (!isValid()) {
            return
        }

        if (!NPSUtils.isAvailable(requireContext())) {
            return
        }

        binding.includeNpsEntry.run {
            entry.setOnClickListener {
                if (!isValid()) return@setOnClickListener
                // Starts the survey with request code 10000 and hides the entry at once.
                NPSUtils.startSurveyForResult(requireActivity(), 10000)
                hideNPS()
                YI13NTracker.logEvent(
                    "notify_click",
                    ECFlurryParams()
                        .screenName("my_account")
                        .linkName("nps")
                )
            }

            closeEntry.setOnClickListener {
                // Closing stores TimeUtils.next24Hour as the NPS enable timestamp before hiding
                // the entry.
                PreferenceUtils.setNPSEnableTimestamp(TimeUtils.next24Hour)
                hideNPS()
                YI13NTracker.logEvent(
                    "notify_click",
                    ECFlurryParams()
                        .screenName("my_account")
                        .linkName("nps_close")
                )
            }

            // The hide animation ends by setting the container GONE, so it no longer takes space.
            npsEntryAnimationManager = ShpNpsEntryAnimationManager.Builder(npsEntryContainer)
                .setShowInterpolator(AnticipateInterpolator())
                .setHideEndAction {
                    npsEntryContainer.visibility = View.GONE
                }
                .build()
        }
    }

    /**
     * Each new view gets a new layout manager built with the adapter's max span count, and the
     * adapter resizes spans through it.
     */
    private fun initRecyclerView() {
        if (!::delegationAdapter.isInitialized) delegationAdapter = createAdapter()

        gridLayoutManager = MyAccountGridLayoutManager(requireContext(), delegationAdapter.getMaxSpanCount())
        delegationAdapter.enableDynamicSpan(gridLayoutManager)
        with(binding.recyclerView) {
            layoutManager = gridLayoutManager
            // Tells RecyclerView that adapter changes do not alter its own size.
            setHasFixedSize(true)
            addItemDecoration(MyAccountItemDecoration())

            adapter = delegationAdapter
        }
    }

    /**
     * Runs when the tab has no child to pop: clears the tab's red dot and refreshes the unseen
     * message count.
     */
    private fun onNoChildFragment() {
        PreferenceUtils.run {
            if (getShouldShowRedDotOnTab()) {
                setShouldShowRedDotOnTab(false)
            }
        }

        updateNotSeenMessageCount()
    }

    /**
     * With a cached address the terms page opens at once; otherwise the address is fetched, an
     * empty result does nothing, a non-empty one is cached and pushed, and a failure shows a
     * toast.
     */
    internal fun pushATosFragment() {
        if (!aTosUrl.isNullOrEmpty()) {
            findNavigationController()
                ?.pushChildFragment(ATosWebFragment.newInstance(aTosUrl!!))
            return
        }

        // Any earlier fetch is cancelled first, so only the newest request can push the page.
        cancelGetATosUrl()
        getATosUrlDisposable = ECShoppingClient
            .getInstance()
            .getATosUrl()
            .observeOn(AndroidSchedulers.mainThread())
            .filter { !it.isNullOrEmpty() }
            .subscribe({
                aTosUrl = createATosUrl(it)
                findNavigationController()
                    ?.pushChildFragment(ATosWebFragment.newInstance(aTosUrl!!))
            }, {
                showPushATosError()
            })
    }

    /**
     * Returns false only for terms that are known and agreed; a null aTos, meaning not loaded yet,
     * also pushes the terms page and returns true.
     */
    internal fun pushATosFragmentIfNecessary(aTos: ATos?): Boolean {
        if (aTos != null && aTos.isAgreed) {
            return false
        }

        pushATosFragment()
        return true
    }

    /**
     * Full list reload: resets impression tracking, refreshes the view model, empties the adapter
     * and subscribes again.
     */
    private fun reloadMyAccount() {
        lastViewedYouMightLikePosition = -1
        viewModel.refresh()
        delegationAdapter.clearData()
        startMyAccountItems()
    }

    /**
     * Shows the no-internet toast whenever offline; while the list is empty and a pull refresh is
     * running, the views are left as they are, so the spinner keeps turning.
     */
    private fun resetLoadingAndEmptyView() {
        val isNetworkAvailable = NetworkUtils.isNetworkAvailable
        if (!isNetworkAvailable) {
            ViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, Toast.LENGTH_LONG)
        }

        if (delegationAdapter.itemCount <= 0) {
            if (binding.refreshLayout.isRefreshing) {
                return
            }
        }

        // An empty list is made INVISIBLE rather than GONE, so it keeps its layout space.
        binding.recyclerView.visibility = if (delegationAdapter.itemCount > 0) View.VISIBLE else View.INVISIBLE
        binding.includeLoadingView.loadingView.visibility = View.INVISIBLE

        binding.refreshLayout.isRefreshing = false
    }

    /**
     * The toolbar starts with a transparent background and title; the offset listener gets start
     * and end colors for background, text and icons and follows the app bar's offset.
     */
    private fun setupToolbar() {
        binding.toolbar.run {
            ViewUtils.adjustToolbarHeight(requireContext(), this)

            setBackgroundColor(Color.TRANSPARENT)
            title = resources.getString(R.string.shp_title_passport)
            setTitleTextColor(Color.TRANSPARENT)
            inflateMenu(R.menu.shp_menu_fragment_myaccount)
            val menuItem = menu.findItem(R.id.menu_mbox)

            val actionView = menuItem.actionView
            actionView?.run {
                setPadding(0, 0, 0, 0)
                setOnClickListener {
                    displaySingInActivityIfNeed(toolbarMboxAction(this@MyAccountFragment))
                }
            }
            notificationBubble = actionView?.findViewById(R.id.mycoount_notification_center_count)
            val notificationImage = actionView?.findViewById<ImageView>(R.id.mycoount_notification_center_img)
            setNavigationIcon(R.drawable.shp_ic_hamburger_daynight)
            setNavigationOnClickListener {
                (activity ?: return@setNavigationOnClickListener).findDrawerController()
                    ?.toggleDrawerLayout()
            }

            val styledAttrs = getStyledAttrs(requireContext())
            // Only the non-null drawables among the navigation icon and the notification image are
            // passed to the listener.
            toolbarOffsetChangedListener =
                ToolbarOffsetChangedListener(this, *listOfNotNull(navigationIcon, notificationImage?.drawable).toTypedArray()).apply {
                    setVerticalOffsetTrigger(-1)
                    setTransformDistance(ViewUtils.dpToPx(20.0f))
                    setBackgroundColor(Color.TRANSPARENT, styledAttrs.getColor(R.attr.shpHeaderBackground))
                    setTextColor(Color.TRANSPARENT, styledAttrs.getColor(R.attr.shpTextPrimary))
                    setIconColor(Color.WHITE, styledAttrs.getColor(R.attr.shpIconHighlightAlt))
                }.also {
                    binding.appbar.addOnOffsetChangedListener(it)
                }

            val collapsingToolbar = binding.myaccountCollapsingToolbar
            // A 1-pixel trigger makes the scrim show only once the collapsing area is nearly fully
            // collapsed, and the layout's own collapsing title is turned off.
            collapsingToolbar.scrimVisibleHeightTrigger = 1
            collapsingToolbar.isTitleEnabled = false
        }
    }

    /**
     * Shows the membership cue once per install: the preference flag is set before display, so it
     * is not retried even if the delayed show is skipped.
     */
    private fun showMembershipFeatureCueIfNeeded() {

        if (!isValid()) {
            return
        }

        membershipViewHolder?.run {
            val preferenceUtils = PreferenceUtils
            if (!preferenceUtils.haveMembershipMyAccountCueShown()) {
                preferenceUtils.setHaveMembershipMyAccountCueShown(true)
                // Scrolls the panel into view, offset by its own measured height, and shows the
                // cue half a second later, anchored on the panel.
                gridLayoutManager.scrollToPositionWithOffset(getAdapterPosition(), itemView.getMeasuredHeight())
                binding.recyclerView.postDelayed({
                    // The fragment may be gone by the time the delayed block runs.
                    if (!isValid()) return@postDelayed

                    binding.recyclerView.stopScroll()
                    FeatureCueUtils
                        .createDefaultFeatureCueStyleBuilder(requireContext(), itemView)
                        .setTitleText(getMembershipFeatureTitle())
                        .setDescText(getString(membershipFeatureCueMessage))
                        .setAnchorGap(resources.getDimensionPixelOffset(R.dimen.shp_material_design_key_line_8dp))
                        .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.RECT)
                        .build()
                        .show()
                }, 500L)
            }
        }
    }

    /**
     * Logs a display event on every call.
     */
    private fun showNPS() {
        npsEntryAnimationManager?.show()
        YI13NTracker.logEvent(
            "notify_display",
            ECFlurryParams()
                .screenName("my_account")
                .linkName("nps")
        )
    }

    private fun showSimilarProductsPanel(product: MNCProduct) {
        MonocleUtils.showSimilarProductsPanel(this, product, null)
    }

    /**
     * Replaces any running subscription, turns each emitted list into a diff against the current
     * data, applies it on the main thread, and then requests the first page.
     */
    private fun startMyAccountItems() {
        stopFetchMyAccountItems()
        // Each emitted list is copied into a mutable list before the adapter diffs it.
        fetchMyAccountDisposable = delegationAdapter.calcDiffAbleDataStream(viewModel.getMyAccountItems().map { it.toMutableList() })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<Pair<List<DiffAbleUiModel>, DiffUtil.DiffResult?>>() {

                override fun onComplete() {
                    delegationAdapter.finishLoadMore()
                }

                // An error ends paging, stops the refresh spinner, resets the empty and loading
                // views and shows a busy toast; after an error the stream delivers nothing more.
                override fun onError(e: Throwable) {
                    delegationAdapter.finishLoadMore()
                    binding.refreshLayout.isRefreshing = false
                    resetLoadingAndEmptyView()
                    ViewUtils.showFujiToast(getString(R.string.shp_error_hint_system_is_busy), Toast.LENGTH_LONG)
                }

                override fun onNext(listDiffResultPair: Pair<List<DiffAbleUiModel>, DiffUtil.DiffResult?>) {
                    listDiffResultPair.run {
                        delegationAdapter.setDataWithDiffResult(first, second)
                    }
                }
            })
        // Requests the first page once the subscription is in place.
        viewModel.loadMore()
    }

    /**
     * Fetches the check-in challenge on the io scheduler and sets a reminder only when both
     * filters pass and the fragment is still valid; an empty or failed result does nothing.
     */
    private fun startSetChallengeReminderIfNeeded() {
        cancelSetChallengeReminderIfNeeded()
        challengeReminderDisposable = ECShoppingClient
            .getInstance()
            .getChallenge("checkin_shp")
            .filter { ChallengeActiveFilter(it) }
            .filter { NotMaxedChallengeFilter(it) }
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableMaybeObserver<Challenge>() {

                override fun onSuccess(challenge: Challenge) {
                    if (isValid()) {
                        ChallengeReminderReceiver.setReminder(requireActivity(), challenge)
                    }
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    /**
     * Disposes the stream but leaves the field set; the next start replaces it.
     */
    private fun stopFetchMyAccountItems() {
        fetchMyAccountDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    /**
     * Reads the active account and toggles the login button against the name and mail lines; the
     * login button passes NoOpAction as its post-login action, and the page itself refreshes
     * through onLoggedIn.
     */
    private fun updateAccountInfo() {
        account = ShpAccountManager.getInstance().activeAccount
        with(binding.loginButton) {
            visibility = if (!ShpAccountManager.getInstance().isLogin) View.VISIBLE else View.GONE
            setOnClickListener {
                displaySingInActivityIfNeed(NoOpAction)
            }
        }
        with(binding.includeMyaccountTitleView.profileUserName) {
            visibility = if (ShpAccountManager.getInstance().isLogin) View.VISIBLE else View.GONE
            text = getDisplayName(account)
        }
        with(binding.includeMyaccountTitleView.profileUserMail) {
            visibility = if (ShpAccountManager.getInstance().isLogin) View.VISIBLE else View.GONE
            text = account?.getUserName()
        }

        // A null or empty URI, or one equal to a fixed image address, shows the bundled default
        // avatar; load(null) is called before that resource is set.
        val imageUri = account?.getImageUri()
        if (imageUri != null && !imageUri.isNullOrEmpty() && imageUri != "https://images.example/dh/ap/social/profile/profile_b192.png") {
            binding.includeMyaccountAccountInfoSection.profilePhotoImage.load(imageUri)
        } else {
            with(binding.includeMyaccountAccountInfoSection.profilePhotoImage) {
                load(null)
                setImageResource(R.drawable.shp_myaccount_avatar_default)
            }
        }
    }

    /**
     * Cases in order: disagreed terms hide all three views; not being in the program shows the
     * unauthorized text without an expiry; 0 or more points shows them with commas plus an expiry
     * when one is known; anything else shows "-".
     */
    private fun updateKimochi(kimochi: Kimochi?, aTos: ATos?) {
        val kimochiText = binding.includeMyaccountAccountInfoSection.profileBtKimochiText
        val kimochiDescription = binding.includeMyaccountAccountInfoSection.profileBtKimochiDescription
        val kimochiExpireDate = binding.includeMyaccountAccountInfoSection.profileBtKimochiExpiredDate

        if (aTos != null && aTos.isDisagreed) {
            kimochiText.visibility = View.GONE
            kimochiDescription.visibility = View.GONE
            kimochiExpireDate.visibility = View.GONE
            return
        }

        kimochiText.visibility = View.VISIBLE
        kimochiDescription.visibility = View.VISIBLE

        if (aTos != null && !aTos.isInMembershipProgram) {
            kimochiText.text = getString(R.string.shp_kimochi_unauthorized)
            kimochiExpireDate.visibility = View.GONE
            return
        }

        if (kimochi != null && kimochi.point >= 0) {
            kimochiText.text = ShpStringUtils.getNumberStringWithComma(kimochi.point)
            val expiryTime = kimochi.nextExpiryTime
            if (expiryTime != null) {
                kimochiExpireDate.visibility = View.VISIBLE
                kimochiExpireDate.text = getExpiryDateString(expiryTime)
            } else {
                kimochiExpireDate.visibility = View.GONE
            }
        } else {
            kimochiText.text = "-"
            kimochiExpireDate.visibility = View.GONE
        }
    }

    /**
     * Fetches the terms, then the points: aTos is stored on success, MembershipProgramFilter gates
     * the rest, and toSingle turns an empty Maybe into a NoSuchElementException, so a filtered-out
     * user reaches the error branch with updateKimochi(null, aTos).
     */
    private fun updateMyAccountKimochi() {
        if (!isValid()) {
            return
        }
        cancelUpdateMyAccountKimochi()
        if (ShpAccountManager.getInstance().isLogin) {
            // The challenge reminder is scheduled only after the terms pass the filter.
            getKimochiDisposable = ECShoppingClient
                .getInstance()
                .getATos()
                .doOnSuccess { aTos = it }
                .filter { MembershipProgramFilter(it) }
                .toSingle()
                .doOnSuccess { startSetChallengeReminderIfNeeded() }
                .flatMap {
                    // The Single returned by KimochiFetcher(it) supplies the value shown in the
                    // subscribe block.
                    KimochiFetcher(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    updateKimochi(it, aTos)
                    // Kimochi.NOT_FOUND is still displayed, and it is also reported.
                    if (it == Kimochi.NOT_FOUND) {
                        SplunkTracker.logWrongData("myKimochi", it.toString())
                    }
                }, {
                    updateKimochi(null, aTos)
                    SplunkTracker.logRxError("myKimochi", it)
                })
        } else {
            // When logged out, both arguments are null, so the point line shows "-" with no
            // expiry.
            updateKimochi(null, null)
        }
    }

    /**
     * Each update cancels its own previous request before starting a new one, so repeated calls
     * leave one request per section.
     */
    private fun updateMyAccountPage() {
        updateAccountInfo()
        updateMyAccountKimochi()
        updateMyAccountRedeemData()
        updateMyAccountVVIPStatus()
        updateRewardPointOverview()
        updateNotSeenMessageCount()
    }

    /**
     * Logged out shows "-" for redeem; errors go to RedeemDataErrorLogger and leave the previous
     * text in place.
     */
    private fun updateMyAccountRedeemData() {
        cancelUpdateMyAccountRedeemData()
        if (ShpAccountManager.getInstance().isLogin) {
            getMyAccountRedeemPointsDisposable =
                ECShoppingClient.getInstance().getMyAccountRedeemData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                    updateRedeemDataStatus(it)
                }, {
                    RedeemDataErrorLogger(it)
                })
        } else {
            updateRedeemDataStatus(null)
        }
    }

    /**
     * Logged out passes null, which updateVVIPStatus turns into NotLogin; errors are only logged
     * and leave the card as it was.
     */
    private fun updateMyAccountVVIPStatus() {
        cancelUpdateMyAccountVVIPStatus()

        if (ShpAccountManager.getInstance().isLogin) {
            getMyAccountVVIPStatusDisposable =
                ECShoppingClient.getInstance().vvipStatus
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                    updateVVIPStatus(it)
                    if (it == VVIPStatus.NOT_FOUND) {
                        SplunkTracker.logWrongData("myVvipStatus", it.toString())
                    }
                }, {
                    VvipStatusErrorLogger(it)
                })
        } else {
            updateVVIPStatus(null)
        }
    }

    /**
     * Needs a valid fragment; when logged out the bubble is set to 0, and without mailbox user
     * info nothing changes.
     */
    private fun updateNotSeenMessageCount() {
        if (!isValid()) {
            return
        }

        if (!ShpAccountManager.getInstance().isLogin) {
            notificationBubble?.run {
                setCount(0)
            }
            return
        }
        val moxUserInfo = MboxUtils.getMoxUserInfo() ?: return
        MboxUtils.getUnseenMessagesCount(moxUserInfo, object : MboxClientAdapter.ResponseListener {
            override fun onFailed(t: Throwable) {
                t.printStackTrace()
                YCrashManager.logHandledException(t)
            }

            override fun onSucceed(response: MboxApiResponse) {
                // A null total counts as 0.
                val newMessageCount = response.resultsTotal ?: 0
                // The count update is launched in lifecycleScope, tying it to the fragment's
                // lifecycle instead of the network callback.
                lifecycleScope.launch {
                    NotSeenMessageCountUpdate(this@MyAccountFragment, newMessageCount)(this)
                }
            }
        })
    }

    /**
     * Example: a total of 120 with a parseable date shows 120 and an expiry at 23:59:59 of that
     * day; a total of 0 or less shows 0 without expiry; a parse failure shows the points without
     * expiry; null data shows "-".
     */
    private fun updateRedeemDataStatus(data: ECMyAccountRedeemData?) {
        var usablePoints = 0
        var recentExpiredDate: Date? = null
        if (data != null) {
            usablePoints = data.totalRedeem
            if (usablePoints > 0) {
                try {
                    val expired = ECMyAccountRedeemData.sRedeemDateFormat.parse((data.recentExpiredDate))
                    val calendar = Calendar.getInstance()
                    calendar.time = expired
                    // Moving the time to the last second of the day makes getExpiryDateString
                    // count that whole day as still usable.
                    calendar.set(Calendar.HOUR_OF_DAY, 23)
                    calendar.set(Calendar.MINUTE, 59)
                    calendar.set(Calendar.SECOND, 59)
                    recentExpiredDate = calendar.time
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            } else {
                usablePoints = 0
            }
        }

        binding.includeMyaccountAccountInfoSection.profileBtRedeemText.text =
            if (data != null) ShpStringUtils.getPrice(usablePoints) else "-"
        binding.includeMyaccountAccountInfoSection.profileBtRedeemExpiredDate.text =
            if (recentExpiredDate != null) getExpiryDateString(recentExpiredDate) else ""
    }

    /**
     * Errors are logged and replaced with an empty RewardPointOverview, so a failure displays that
     * empty overview rather than "-"; map and doOnError sit after observeOn and run on the main
     * thread.
     */
    private fun updateRewardPointOverview() {
        cancelUpdateRewardPointOverview()
        if (ShpAccountManager.getInstance().isLogin) {
            val cookies = ShpAccountManager.getInstance().fullCookies
            getRewardPointsDisposable = ECShoppingAPIClient
                .getInstance()
                .graphQLService
                .getRewardPointOverview(cookies)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { RewardPointOverviewSelector(it) }
                .doOnError { RewardPointOverviewErrorLogger(it) }
                .onErrorReturnItem(RewardPointOverview())
                .subscribe { overview ->
                    updateRewardPointsStatus(overview)
                }
        } else {
            updateRewardPointsStatus(null)
        }
    }

    /**
     * Points are shown only when positive, and 0 otherwise; a non-null overview shows a price
     * string and a null one shows "-".
     */
    private fun updateRewardPointsStatus(overview: RewardPointOverview?) {
        var usablePoints = 0
        var recentExpiredDate: Date? = null

        if (overview != null && overview.usablePoint > 0) {
            usablePoints = overview.usablePoint
            val time = overview.usablePointExpireTs_2
            if (time != null) {
                // The timestamp is in seconds and is multiplied by 1000 for Date, so 1,000 becomes
                // 1,000,000 milliseconds.
                recentExpiredDate = Date(time * 1000)
            }
        }

        binding.includeMyaccountAccountInfoSection.profileBtRewardText.text =
            if (overview != null) ShpStringUtils.getPrice(usablePoints) else "-"
        binding.includeMyaccountAccountInfoSection.profileBtRewardExpiredDate.text =
            if (recentExpiredDate != null) getExpiryDateString(recentExpiredDate) else ""
    }

    /**
     * Traces: isVVIP true gives Vip; a status that is not VVIP gives NotVip; no status while
     * logged in gives NotVip; no status while logged out gives NotLogin.
     */
    private fun updateVVIPStatus(vvipStatus: VVIPStatus?) {
        // Without status data, the card depends on login state.
        val state = when {
            vvipStatus != null && vvipStatus.isVVIP -> ShpVipState.Vip
            vvipStatus != null || ShpAccountManager.getInstance().isLogin -> ShpVipState.NotVip
            else -> ShpVipState.NotLogin
        }
        // Each call replaces the composed card; the two lambdas open the status page and the chat.
        binding.includeMyaccountAccountInfoSection.myaccountVvipView.setContent {
            ShpTheme {
                ShpVipStatusCard(
                    state,
                    Modifier.padding(bottom = 4.dp),
                    { openVvipStatus() },
                    { openVvipChat() }
                )
            }
        }
    }
}
