/*
 * Hosts a discover feed: a RecyclerView fed by DiscoverViewModel's item list, a chatroom carousel
 * view handed to the adapter, swipe-to-refresh, and a floating button that scrolls to the P13n
 * section. The host must call setDiscoverDelegate before onCreate, and setErrorHandlerFactory and
 * setCarouselConfig before onViewCreated. It must also supply the "arg_custom_config" and
 * "arg_theme_id" arguments. Taps reach per-holder-type click listeners registered in
 * initRecyclerView; these open channels or URLs through the delegate, add friends or acquire
 * coupons through the view model, open child dialogs and log tracking events. The view model
 * reports errors, toasts and carousel refreshes through callback properties set in onViewCreated
 * and cleared in onDestroyView. ChannelList and Carousel load reports go to a shared
 * LoadingStatus, whose onDataReady callback hides the loading view and runs any deferred feature
 * hint or scroll.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.URLUtil
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.doOnLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoClearedNullable
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.DiscoverAdapter
import com.yahoo.mobile.client.android.tripledots.config.ConnectionSnackbarConfig
import com.yahoo.mobile.client.android.tripledots.config.DiscoverFragmentConfig
import com.yahoo.mobile.client.android.tripledots.config.SnackbarListener
import com.yahoo.mobile.client.android.tripledots.config.TDSChatroomCarouselConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSEmptyViewConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSSearchConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSSearchFactoryConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentDiscoverBinding
import com.yahoo.mobile.client.android.tripledots.delegation.discover.DiscoverComponentProvider
import com.yahoo.mobile.client.android.tripledots.delegation.discover.TDSDiscoverDelegate
import com.yahoo.mobile.client.android.tripledots.exception.InvalidJwtTokenException
import com.yahoo.mobile.client.android.tripledots.exception.TDSInvalidRegisterIdException
import com.yahoo.mobile.client.android.tripledots.exception.TDSPartnerIllegalStateException
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSSearchFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.DiscoverViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.DiscoverViewModelProvider
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverBizConnectCouponItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverBizConnectCouponSeeMoreViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverBizConnectCouponViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverCarouselViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverNtkBannerPagerViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverOnboardingViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverP13nBannerViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverP13nCollectionItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverP13nCouponItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverP13nHeaderViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverP13nItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverP13nRecommendItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverPopularBizConnectItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverPopularBizConnectSeeMoreViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverPopularBizConnectViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverPopularCategoryViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverStoreCouponItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverStoreCouponSeeMoreViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverStoreCouponViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverTopicViewHolder
import com.yahoo.mobile.client.android.tripledots.isInvalidPartnerToken
import com.yahoo.mobile.client.android.tripledots.listener.DefaultErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.manager.ConnectionSnackbarPresenter
import com.yahoo.mobile.client.android.tripledots.manager.PropertyRegistry
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.BaseCoreService
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.model.TDSRecommendedChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfileType
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCouponAcquireStatus
import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreNtkBanner
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSDailyCheckInState
import com.yahoo.mobile.client.android.tripledots.model.gql.url
import com.yahoo.mobile.client.android.tripledots.model.withChallengeModeEnable
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.DiscoverTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TrackEventName
import com.yahoo.mobile.client.android.tripledots.tracking.TrackLinkName
import com.yahoo.mobile.client.android.tripledots.tracking.TrackModule
import com.yahoo.mobile.client.android.tripledots.tracking.TrackScreen
import com.yahoo.mobile.client.android.tripledots.ui.ChatroomCarouselViewListener
import com.yahoo.mobile.client.android.tripledots.ui.TDSChatroomCarouselView
import com.yahoo.mobile.client.android.tripledots.uimodel.BizConnectCategory
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverItem
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverP13nItem
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverPopularBizConnect
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverPopularCategory
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverStoreCoupon
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchEntry
import com.yahoo.mobile.client.android.tripledots.uimodel.getLink
import com.yahoo.mobile.client.android.tripledots.utils.TDSFeatureHintType
import com.yahoo.mobile.client.android.tripledots.utils.isViewVisible
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResultListener
import com.yahoo.mobile.client.android.tripledots.utils.themedContext
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The adapter, the view model, carouselConfig and the lazily built empty view configs are plain
 * fields, so they outlive each view, while references into a view go through the auto-cleared
 * delegates.
 */
class DiscoverFragment :
    Fragment(R.layout.tds_fragment_discover) {

    /**
     * Theme for the search dialog. onCreate replaces it with the "arg_theme_id" argument, which
     * reads as 0 when that key is absent because Bundle.getInt defaults to 0.
     */
    @StyleRes
    private var searchThemeId: Int = R.style.Widget_TripleDots_Dialog_AdjustResize

    /**
     * A copy taken when the fragment is constructed, so onUserProfileChanged can tell when the
     * registry has switched to another property and ignore profile changes meant for it.
     */
    private val property = TDSEnvironment.requireProperty().copy()

    /**
     * Core service for that property, used only by the connection snackbar presenter built in
     * onViewCreated.
     */
    private val service: BaseCoreService = TDSCoreServiceManager.getInternalCoreService(
        config = ConfigProvider.get(property)
    )

    /**
     * Bound to the fragment's own lifecycle rather than the view lifecycle, so it lives across
     * view recreation.
     */
    private val tracker = DiscoverTracker(lifecycle)

    private val binding by viewBinding<TdsFragmentDiscoverBinding>(viewBindingFactory = TdsFragmentDiscoverBinding::bind)
    private val telemetryTracker = TelemetryTracker(TrackScreen.Discover)

    /**
     * Emptied by onRefreshEvent on every refresh, whether it comes from a swipe or from code.
     */
    private val i13nImpressionSendSet = mutableSetOf<TrackEventName>()
    private val i13nImpressionListener = object : RecyclerView.OnScrollListener() {}

    /**
     * Created in onCreate; every use from onViewCreated on assumes onCreate got past its
     * missing-delegate check.
     */
    private lateinit var viewModel: DiscoverViewModel

    /**
     * Shared with CarouselViewListenerWrapper and the carousel error handler. The channel list
     * observer and the carousel paths both report into it through loaded().
     */
    private val loadingStatus = LoadingStatus()
    private lateinit var adapter: DiscoverAdapter
    private var carouselView by autoClearedNullable<TDSChatroomCarouselView>()
    /**
     * Drives the loading view through onLoadingChanged. It is set true before each refresh that
     * code starts, and set false by onDataReady, the snackbar listener, or the error branches that
     * show an empty view.
     */
    private val isLoading = MutableLiveData(false)
    private var loadingView by autoCleared<View>()
    private var connectionSnackbarPresenter by autoCleared<ConnectionSnackbarPresenter>()
    /**
     * The lambda receives the RecyclerView and sets its adapter to null, so the adapter, which
     * outlives the view, is detached from the old list.
     */
    private var recyclerView by autoCleared<RecyclerView> { it.adapter = null }
    /**
     * Null until setCarouselConfig runs; requireCarouselConfig throws if it is still null when the
     * view is created.
     */
    private var carouselConfig: TDSChatroomCarouselConfig? = null
    private lateinit var errorHandler: TDSErrorHandler
    private lateinit var errorHandlerFactory: TDSErrorHandlerFactory
    /**
     * Created in initCarouselView; before the first view exists it is null, so daily check-in
     * states collected earlier are not kept.
     */
    private var carouselViewListenerWrapper: CarouselViewListenerWrapper? = null

    /**
     * Lazy, so string() resolves resources on first use, when the fragment is attached, not during
     * construction. The button shows the loading view and runs the same refresh as a swipe.
     */
    private val channelFetchErrorEmptyViewConfig by lazy {
        TDSEmptyViewConfig(
            message = string(R.string.tds_channel_list_empty_view_message_with_error),
            buttonText = string(R.string.tds_channel_list_empty_view_button_refresh),
            buttonClickCallback = {
                isLoading.value = true
                onRefreshEvent.onRefresh()
            }
        )
    }

    /**
     * Shown when onErrorOccurred gets a TDSInvalidRegisterIdException; its button asks the
     * delegate to start a login.
     */
    private val userNotLoggedInEmptyViewConfig by lazy {
        TDSEmptyViewConfig(
            R.drawable.tds_vt_ic_avatar,
            string(R.string.tds_channel_list_empty_view_not_logged_in_error),
            string(R.string.tds_channel_list_empty_view_button_log_in),
            buttonClickCallback = { discoverDelegate.onLoginRequired() }
        )
    }

    /**
     * Shown for the ENEITY_IS_NOT_ACTIVE error code; its button also goes through onLoginRequired.
     */
    private val inactiveB2bUserEmptyViewConfig by lazy {
        TDSEmptyViewConfig(
            R.drawable.tds_vt_ic_avatar,
            string(R.string.tds_biz_connect_inactive),
            string(R.string.tds_biz_connect_contact),
            buttonClickCallback = { discoverDelegate.onLoginRequired() }
        )
    }

    init {
        // Only in functional tests: registers isLoading with the busy-resource config so that test
        // tooling treats a true value as busy.
        if (Constants.isFunctionalTest) {
            BusyResourceConfig.configBusyResource(TAG) {
                register("isLoading").busyOn(isLoading, true)
            }
        }
    }

    /**
     * Set when the interest picker returns categories; onDataReady consumes it once, resetting it
     * before it scrolls.
     */
    private var isAnchorToP13nItem = false

    private lateinit var discoverDelegate: TDSDiscoverDelegate

    private lateinit var config: DiscoverFragmentConfig

    /**
     * Handed to the PreloadTrigger scroll listener attached in initRecyclerView, which decides
     * when to invoke it.
     */
    private val onLoadMoreNeeded = {
        viewModel.loadMore()
    }

    /**
     * Holds a hint requested before the channel list finished loading; onDataReady passes it back
     * through showFeatureHint, which clears it once shown.
     */
    private var pendingFeatureHint: TDSFeatureHintType? = null

    private val onPopularBizConnectClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // The section holder reports taps on any of its views, so only the more button opens
            // the chart and logs.
            if (event.view.id == R.id.tds_discover_popular_biz_connect_more) {
                launchBizConnectChartFragment()
                tracker.logPopularBizConnectModuleClick(linkName = TrackLinkName.ViewMore.i13nValue)
            }
        }
    }

    private val onPopularBizConnectItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val config = event.holder.getConfiguration()
            // Items whose data is not a popular item, or that lack an IM channel id, do nothing
            // and are not logged.
            val item = config.data as? DiscoverPopularBizConnect.Item ?: return
            val imChannelId = item.imChannelId ?: return
            onChannelClicked(imChannelId)
            // Tracking positions are 1-based: an item at binding position 0 logs position 1.
            tracker.logPopularBizConnectModuleClick(
                entityId = item.aliasId,
                position = event.holder.bindingAdapterPosition + 1,
                linkName = TrackLinkName.Content.i13nValue
            )
        }
    }

    private val onPopularBizConnectSeeMoreClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Opens the same chart as the section's more button but at a fixed start position; the
            // tap is logged through the swipe logger with the view-more link name.
            launchBizConnectChartFragment(
                startPosition = 14
            )
            tracker.logPopularBizConnectModuleSwipe(linkName = TrackLinkName.ViewMore.i13nValue)
        }
    }

    private val onBizConnectCouponClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // As with the popular section, only the more button reacts among the header's views.
            if (event.view.id == R.id.tds_tv_discover_biz_connect_coupon_more) {
                launchBizConnectCouponListFragment()
                tracker.logBizConnectCouponModuleClick(linkName = TrackLinkName.ViewMore.i13nValue)
            }
        }
    }

    /**
     * Logged-out users are sent to login. On the action button, an account viewing as a business
     * gets a rejection toast; otherwise the coupon's acquire status decides what happens. Taps
     * anywhere else on the item open the coupon URL.
     */
    private val onBizConnectCouponItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? DiscoverBizConnectCouponItemViewHolder ?: return
            val item = holder.getConfiguration().data as? DiscoverBizConnectCoupon.Item ?: return
            val coupon = item.coupon

            // Each early exit logs the click before returning, so these taps are tracked even
            // though nothing else happens.
            if (!UserProfileRegistry.isLoggedIn()) {
                discoverDelegate.onLoginRequired()
                tracker.logBizConnectCouponModuleClick(
                    coupon = coupon,
                    linkName = TrackLinkName.Content.i13nValue
                )
                return
            }

            if (event.view.id == R.id.tds_btn_biz_connect_coupon_action) {
                if (UserProfileRegistry.isViewAsBizConnect()) {
                    val message = string(R.string.tds_channel_list_biz_connect_b2b_add_friend_reject)
                    TDSEnvironment.showToast(TDSToastType.NORMAL, message, view as ViewGroup)
                    tracker.logBizConnectCouponModuleClick(
                        coupon = coupon,
                        linkName = TrackLinkName.Content.i13nValue
                    )
                    return
                }

                // A coupon without an id ends the handler here, before the log at the end.
                val couponId = coupon.id ?: return
                when (item.acquireStatus) {
                    // Status OK adds the coupon's entity as a friend when not yet one, shows
                    // ACQUIRING on the holder at once, then starts the request. The final status
                    // arrives through acquireCouponResult, which updates the adapter.
                    BizConnectCouponAcquireStatus.Status.OK -> {
                        if (!item.isFriend) {
                            coupon.entity?.id?.let(viewModel::addBizConnectFriend)
                        }
                        holder.updateCouponStatus(
                            BizConnectCouponAcquireStatus.Status.ACQUIRING,
                            item.isFriend
                        )
                        viewModel.acquireBizConnectCoupon(couponId)
                    }
                    // Coupons already taken or over their limit open the coupon URL instead; any
                    // other status does nothing but is still logged.
                    BizConnectCouponAcquireStatus.Status.ALREADY_ACQUIRED, BizConnectCouponAcquireStatus.Status.LIMIT_EXCEEDED -> {
                        discoverDelegate.onUrlClicked(coupon.url)
                    }
                    else -> {}
                }
            } else {
                discoverDelegate.onUrlClicked(coupon.url)
            }

            tracker.logBizConnectCouponModuleClick(
                coupon = coupon,
                linkName = TrackLinkName.Content.i13nValue
            )
        }
    }

    private val onBizConnectCouponSeeMoreClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            launchBizConnectCouponListFragment()
            tracker.logBizConnectCouponModuleClick(linkName = TrackLinkName.ViewMore.i13nValue)
        }
    }

    private val onStoreCouponClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            if (event.view.id == R.id.tds_discover_store_coupon_more) {
                // Opens the full store coupon list from the first position. The args object is
                // created reflectively, and its bundle becomes the dialog's arguments.
                val fragment = StoreCouponListFragment().apply {
                    arguments = StoreCouponListFragment.FragmentArgs::class.java.newInstance().apply {
                        startPosition = 0
                    }.bundle
                    setDiscoverDelegate(discoverDelegate)
                }
                fragment.show(childFragmentManager, "StoreCouponListFragment")
                tracker.logStoreCouponModuleClick(linkName = TrackLinkName.ViewMore.i13nValue)
            }
        }
    }

    private val onStoreCouponItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Items whose data is of another type, and items with a missing or invalid URL, do
            // nothing and are not logged.
            val couponItem = (event.holder.getConfiguration().data as? DiscoverStoreCoupon.DiscoverStoreCouponItem) ?: return
            val url = couponItem.url.orEmpty()
            if (URLUtil.isValidUrl(url)) {
                discoverDelegate.onUrlClicked(url)
                tracker.logStoreCouponModuleClick(couponId = couponItem.alias, linkName = TrackLinkName.Content.i13nValue, categories = couponItem.categories)
            }
        }
    }

    private val onBoardingClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Suspends until the fragment is at least STARTED, so a tap delivered while stopped
            // waits rather than showing a dialog then.
            lifecycleScope.launchWhenStarted {
                launchInterestPickerFragment()
            }
        }
    }

    private val onStoreCouponSeeMoreClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Same dialog as the section's more button, but opened at a different start position.
            val fragment = StoreCouponListFragment().apply {
                arguments = StoreCouponListFragment.FragmentArgs::class.java.newInstance().apply {
                    startPosition = 8
                }.bundle
                setDiscoverDelegate(discoverDelegate)
            }
            fragment.show(childFragmentManager, "StoreCouponListFragment")
            tracker.logStoreCouponModuleClick(linkName = TrackLinkName.ViewMore.i13nValue)
        }
    }

    private val onCarouselItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val item = event.holder.getConfiguration().data as? DiscoverItem.Carousel ?: return

            // Only the challenge info view reacts: it opens the daily check-in note URL when one
            // exists and logs that tap.
            if (event.view.id == R.id.tds_tv_carousel_challenge_info) {
                item.dailyCheckIn?.noteUrl?.let {
                    discoverDelegate.onUrlClicked(it)
                    tracker.logDailyCheckInNoteClick()
                }
            }
        }
    }

    /**
     * A topic card has a banner, logged with contentPos 1, and up to four content entries; theme
     * item N reads contents[N-1] and logs contentPos N+1.
     */
    private val onTopicItemClicked = object : OnViewHolderClickListener {

        private fun logTopicClick(
            pSubSec: String,
            slk: String,
            pl1: String,
            modulePos: Int,
            contentPos: Int,
            elm: String
        ) {
            tracker.logTopicClick(pSubSec, slk, pl1, modulePos, contentPos, elm)
        }

        override fun onClicked(event: ViewHolderEvent) {
            val item = event.holder.getConfiguration().data as? DiscoverItem.Topic ?: return
            // modulePos shifts by one when no Onboarding item is in the list. Example: a topic
            // holder at adapter position 3 logs module 3 when Onboarding is present and 4 when it
            // is not.
            val isPlaceholderExist =
                viewModel.discoverItems.value?.contains(DiscoverItem.Onboarding) ?: false
            val modulePos = if (isPlaceholderExist) {
                // Onboarding item exists
                event.holder.absoluteAdapterPosition
            } else {
                event.holder.absoluteAdapterPosition + 1
            }

            when (event.view.id) {
                R.id.tds_btn_add_friend -> {
                    val holder = event.holder as? DiscoverTopicViewHolder ?: return
                    val topic = item.topic
                    // When the holder reports the button as selected, the tap opens the banner's
                    // channel and logs ViewStory. Otherwise it adds the banner entity as a friend
                    // and logs AddFriend. A missing id returns before the log.
                    if (holder.isButtonSelected) {
                        val channelId = topic.banner?.entity?.imChannelId ?: return
                        onChannelClicked(channelId = channelId)
                        logTopicClick(
                            pSubSec = topic.banner?.title.orEmpty(),
                            slk = topic.banner?.text.orEmpty(),
                            pl1 = topic.banner?.alias.orEmpty(),
                            modulePos = modulePos,
                            contentPos = 1,
                            elm = TrackLinkName.ViewStory.i13nValue
                        )
                    } else {
                        val entityId = topic.banner?.entity?.id ?: return
                        addBizConnectFriend(entityId = entityId)
                        logTopicClick(
                            pSubSec = topic.banner?.title.orEmpty(),
                            slk = topic.banner?.text.orEmpty(),
                            pl1 = topic.banner?.alias.orEmpty(),
                            modulePos = modulePos,
                            contentPos = 1,
                            elm = TrackLinkName.AddFriend.i13nValue
                        )
                    }
                }
                // The banner area opens the banner's channel at its anchored message, if it has
                // one.
                R.id.tds_main_topic_container -> {
                    val topic = item.topic
                    val channelId = topic.banner?.entity?.imChannelId ?: return
                    onChannelClicked(
                        channelId = channelId,
                        anchorMessageId = topic.banner?.anchoredMessageId
                    )
                    logTopicClick(
                        pSubSec = topic.banner?.title.orEmpty(),
                        slk = topic.banner?.text.orEmpty(),
                        pl1 = topic.banner?.alias.orEmpty(),
                        modulePos = modulePos,
                        contentPos = 1,
                        elm = TrackLinkName.Content.i13nValue
                    )
                }
                R.id.tds_theme_item1 -> {
                    val topic = item.topic
                    // getOrNull means a contents list shorter than the tapped slot does not throw;
                    // the tap is ignored when the entry or its channel id is missing.
                    val content = topic.contents?.getOrNull(0) ?: return
                    val channelId = content.entity?.imChannelId ?: return
                    onChannelClicked(
                        channelId = channelId,
                        anchorMessageId = content.anchoredMessageId
                    )
                    // slk uses the content text, then the text of the channel's last message
                    // digest, then an empty string.
                    logTopicClick(
                        pSubSec = topic.banner?.title.orEmpty(),
                        slk = content.text ?: content.entity?.lastMessageDigest?.text.orEmpty(),
                        pl1 = content.alias.orEmpty(),
                        modulePos = modulePos,
                        contentPos = 2,
                        elm = TrackLinkName.Content.i13nValue
                    )
                }
                R.id.tds_theme_item2 -> {
                    val topic = item.topic
                    val content = topic.contents?.getOrNull(1) ?: return
                    val channelId = content.entity?.imChannelId ?: return
                    onChannelClicked(
                        channelId = channelId,
                        anchorMessageId = content.anchoredMessageId
                    )
                    logTopicClick(
                        pSubSec = topic.banner?.title.orEmpty(),
                        slk = content.text ?: content.entity?.lastMessageDigest?.text.orEmpty(),
                        pl1 = content.alias.orEmpty(),
                        modulePos = modulePos,
                        contentPos = 3,
                        elm = TrackLinkName.Content.i13nValue
                    )
                }
                R.id.tds_theme_item3 -> {
                    val topic = item.topic
                    val content = topic.contents?.getOrNull(2) ?: return
                    val channelId = content.entity?.imChannelId ?: return
                    onChannelClicked(
                        channelId = channelId,
                        anchorMessageId = content.anchoredMessageId
                    )
                    logTopicClick(
                        pSubSec = topic.banner?.title.orEmpty(),
                        slk = content.text ?: content.entity?.lastMessageDigest?.text.orEmpty(),
                        pl1 = content.alias.orEmpty(),
                        modulePos = modulePos,
                        contentPos = 4,
                        elm = TrackLinkName.Content.i13nValue
                    )
                }
                R.id.tds_theme_item4 -> {
                    val topic = item.topic
                    val content = topic.contents?.getOrNull(3) ?: return
                    val channelId = content.entity?.imChannelId ?: return
                    onChannelClicked(
                        channelId = channelId,
                        anchorMessageId = content.anchoredMessageId
                    )
                    logTopicClick(
                        pSubSec = topic.banner?.title.orEmpty(),
                        slk = content.text ?: content.entity?.lastMessageDigest?.text.orEmpty(),
                        pl1 = content.alias.orEmpty(),
                        modulePos = modulePos,
                        contentPos = 5,
                        elm = TrackLinkName.Content.i13nValue
                    )
                }
            }
        }
    }

    private val connectionSnackbarListener = object : SnackbarListener {
        override fun onShown() {
            // Hide the loading view while the connection hint is shown
            isLoading.value = false
        }

        override fun onActionClicked() {
            // Retry is clicked, show the loading view
            isLoading.value = true
        }
    }

    /**
     * Whichever path started the refresh, the swipe indicator is stopped as soon as loading ends.
     */
    private val onLoadingChanged = Observer<Boolean> { isLoading ->
        loadingView.visibility = if (isLoading) View.VISIBLE else View.GONE
        // Stop refreshing
        if (isLoading.not()) {
            binding.tdsSwipeRefreshFragmentDiscover.isRefreshing = false
        }
    }

    private val onUserProfileChanged = Observer<TDSUserProfile> {
        // Profiles for a property other than the one captured at construction are ignored.
        if (!PropertyRegistry.isMatchCurrentProperty(property)) {
            return@Observer
        }
        // An unchanged profile does not reload; any other change goes through loadData, which
        // waits for RESUMED.
        if (UserProfileRegistry.isMatchCurrentProfile(it)) {
            TDSLog.i("ChannelFragment", "onUserProfileChanged: same user profile. Skip loadData()")
        } else {
            loadData()
        }
    }

    /**
     * Shared by the swipe layout, the error empty view's button, onStart and loadData. It does
     * nothing once the lifecycle is DESTROYED, and it clears the load tracking before asking the
     * view model for new data.
     */
    private val onRefreshEvent = SwipeRefreshLayout.OnRefreshListener {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return@OnRefreshListener
        }
        i13nImpressionSendSet.clear()
        loadingStatus.clear()
        viewModel.refreshData()
    }

    /**
     * Branch order matters: the error-code checks run before the type checks, so a
     * TDSPartnerIllegalStateException carrying one of the four B2B codes takes the first branch.
     * Example: JWT_INVALID_TOKEN only requests a B2B profile update here.
     */
    private val onErrorOccurred: (Throwable) -> Unit = { error ->
        val firstErrorCode = error.getFirstErrorCode()
        when {
            // B2B errors, update the user profile
            firstErrorCode == TDSErrorCode.NO_PERMISSION_TO_OPERATE_THE_ENDPOINT ||
                firstErrorCode == TDSErrorCode.JWT_INVALID_TOKEN ||
                firstErrorCode == TDSErrorCode.MPTOKEN_EXPIRED ||
                firstErrorCode == TDSErrorCode.MPTOKEN_REQUEST_USERINFO_ERROR -> {
                UserProfileRegistry.requestAndUpdateUserProfile(TDSUserProfileType.B2b)
            }
            // Empty view updates run on lifecycleScope's main dispatcher once the fragment is at
            // least CREATED, so the adapter and isLoading are touched on the main thread.
            firstErrorCode == TDSErrorCode.ENEITY_IS_NOT_ACTIVE -> {
                lifecycleScope.launchWhenCreated {
                    isLoading.value = false
                    adapter.setEmptyViewConfig(inactiveB2bUserEmptyViewConfig)
                }
            }
            // kotlinx.coroutines' CancellationException is this same java.util.concurrent type, so
            // coroutine cancellations, including those caught in loadData, land here and are only
            // logged.
            error is CancellationException -> {
                // It is safe to ignore the exception
                TDSLog.i("ChannelFragment", "the coroutine job is cancelled because viewmodle lifecycle ended")
            }
            error is TDSInvalidRegisterIdException -> {
                lifecycleScope.launchWhenCreated {
                    isLoading.value = false
                    adapter.setEmptyViewConfig(userNotLoggedInEmptyViewConfig)
                }
            }
            // Always refreshes and shows loading. When the error code counts as an invalid partner
            // token, it first requests a profile update for the current profile type.
            error is TDSPartnerIllegalStateException -> {
                if ((firstErrorCode as TDSErrorCode).isInvalidPartnerToken()) {
                    // need to update profile
                    UserProfileRegistry.requestAndUpdateUserProfile(
                        UserProfileRegistry.requireUserProfileType()
                    )
                }
                viewModel.refreshData()
                isLoading.value = true
            }
            // Requests a B2B profile update and shows loading, without starting a refresh here.
            error is InvalidJwtTokenException -> {
                UserProfileRegistry.requestAndUpdateUserProfile(TDSUserProfileType.B2b)
                isLoading.value = true
            }
            else -> {
                // Every other error goes to the DefaultErrorHandler built in onViewCreated.
                errorHandler.onError(error)
            }
        }
    }

    /**
     * Null or empty messages are dropped; the toast is shown over the fragment's root view.
     */
    private val showToastHandler: (String?, TDSToastType, TDSToastAction?) -> Unit =
        { message, type, action ->
            if (!message.isNullOrEmpty()) {
                TDSEnvironment.showToast(type, message, view as ViewGroup, action)
            }
        }

    private val onNtkBannerClicked =
        object : DiscoverNtkBannerPagerViewHolder.OnNtkBannerClickListener {
            // Only banners with an IM channel id react; a banner without one is neither opened nor
            // logged. isAd is logged as "Y" or "N".
            override fun onBannerClicked(banner: ExploreNtkBanner, position: Int, action: String) {
                val channelId = banner.entity?.imChannelId
                if (channelId != null) {
                    onChannelClicked(
                        channelId = channelId,
                        anchorMessageId = banner.anchoredMessageId
                    )

                    tracker.logNtkBannerClick(
                        banner.text.orEmpty(),
                        banner.alias.orEmpty(),
                        if (banner.isAd) "Y" else "N",
                        position,
                        action
                    )
                }
            }

            // Prefers the banner's channel and falls back to a valid URL. The ad click is logged
            // even when neither is available.
            override fun onAdClicked(banner: ExploreNtkBanner?, url: String?) {
                val channelId = banner?.entity?.imChannelId
                if (channelId != null) {
                    onChannelClicked(
                        channelId = channelId,
                        anchorMessageId = banner?.anchoredMessageId
                    )
                } else if (url != null && URLUtil.isValidUrl(url)) {
                    discoverDelegate.onUrlClicked(url)
                }
                tracker.logNtkBannerAdClick(banner?.alias.orEmpty())
            }

            override fun onAddFriendClicked(
                entityId: String,
                banner: ExploreNtkBanner,
                position: Int
            ) {
                // addBizConnectFriend may show a toast or ask for login instead; the click is
                // logged in every case.
                addBizConnectFriend(entityId)
                tracker.logNtkBannerClick(
                    banner.text.orEmpty(),
                    banner.alias.orEmpty(),
                    if (banner.isAd) "Y" else "N",
                    position,
                    TrackLinkName.AddFriend.i13nValue
                )
            }
        }

    private val onP13nHeaderClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Only the settings icon opens the interest picker; the log carries no alias.
            if (event.view.id == R.id.tds_iv_discover_p13n_settings) {
                launchInterestPickerFragment()
                tracker.logP13nItemClick(alias = null, linkName = TrackLinkName.Setting.i13nValue)
            }
        }
    }

    private val onP13nBannerClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Any tap on the banner opens the picker.
            launchInterestPickerFragment()
            tracker.logP13nBannerClick()
        }
    }

    /**
     * Registered for the plain, collection and coupon P13n holders, so view ids from all three
     * layouts are handled here.
     */
    private val onP13nItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val item = event.holder.getConfiguration().data as? DiscoverItem.P13nItem ?: return
            val entity = item.item.entity
            when (event.view.id) {
                // Friends get their channel opened, others are added as a friend. A missing
                // channel or entity id returns before logging, and the log also needs an alias.
                R.id.tds_btn_discover_p13n_item_add_friend -> {
                    if (item.item.isFriend) {
                        val channelId = entity.imChannelId ?: return
                        onChannelClicked(channelId = channelId)
                    } else {
                        val entityId = entity.id ?: return
                        addBizConnectFriend(entityId = entityId)
                    }
                    val alias = entity.alias ?: return
                    tracker.logP13nItemClick(alias = alias, linkName = TrackLinkName.AddFriend.i13nValue)
                }
                // The content container and the four collection images map to link indexes 0 to 3;
                // a null link does nothing.
                R.id.tds_vg_discover_p13n_item_content_container -> {
                    val url = item.getLink(0) ?: return
                    discoverDelegate.onUrlClicked(url)
                }
                R.id.tds_iv_message_bubble_collection_image1 -> {
                    val url = item.getLink(0) ?: return
                    discoverDelegate.onUrlClicked(url)
                }
                R.id.tds_iv_message_bubble_collection_image2 -> {
                    val url = item.getLink(1) ?: return
                    discoverDelegate.onUrlClicked(url)
                }
                R.id.tds_iv_message_bubble_collection_image3 -> {
                    val url = item.getLink(2) ?: return
                    discoverDelegate.onUrlClicked(url)
                }
                // This image also logs a content click when the entity has an alias.
                R.id.tds_iv_message_bubble_collection_image4 -> {
                    val url = item.getLink(3) ?: return
                    discoverDelegate.onUrlClicked(url)
                    val alias = entity.alias ?: return
                    tracker.logP13nItemClick(alias = alias, linkName = TrackLinkName.Content.i13nValue)
                }
                // Coupon taps open the first button link of the entity's last message, only when
                // that message is a coupon and the link is a valid URL.
                R.id.tds_tv_message_bubble_bizconnect_coupon_key_action,
                R.id.tds_vg_discover_p13n_item_coupon_container -> {
                    val message = entity.lastMessage?.content
                    if (message is TDSMessageContentBizConnectCoupon) {
                        message.buttons?.firstOrNull()?.link?.takeIf { URLUtil.isValidUrl(it) }?.let {
                            discoverDelegate.onUrlClicked(it)
                        }
                    }
                }
                else -> {
                    // Any other view opens the entity's channel, then logs a content click when an
                    // alias exists.
                    val channelId = entity.imChannelId ?: return
                    onChannelClicked(channelId = channelId)
                    val alias = entity.alias ?: return
                    tracker.logP13nItemClick(alias = alias, linkName = TrackLinkName.Content.i13nValue)
                }
            }
        }
    }

    private val onP13nRecommendItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val config = (event.holder).getConfiguration()
            val item = config.data as? DiscoverP13nItem ?: return
            val entity = item.entity ?: return
            // The add-friend button opens the channel for friends or adds the friend, without
            // logging; other taps open the channel and log with the alias.
            if (event.view.id == R.id.tds_btn_discover_p13n_recommend_item_add_friend) {
                if (item.isFriend) {
                    val channelId = entity.imChannelId ?: return
                    onChannelClicked(channelId = channelId)
                } else {
                    val entityId = entity.id ?: return
                    addBizConnectFriend(entityId)
                }
            } else {
                val channelId = entity.imChannelId ?: return
                onChannelClicked(channelId = channelId)
                val alias = entity.alias ?: return
                tracker.logP13nRecommendClick(alias = alias)
            }
        }
    }

    private val onCategoryItemClicked = object : DiscoverPopularCategoryViewHolder.OnPopularCategoryClickListener {
        // Opens search scoped to the tapped category; the name and id are logged, with empty
        // strings for null values.
        override fun onItemClicked(category: DiscoverPopularCategory) {
            launchSearchFragment(category)
            tracker.logCategoryClick(
                category = category.name.orEmpty(),
                elm = category.id.orEmpty()
            )
        }
    }

    /**
     * Keeps the caller's isBackfillEnabled when it is set and turns a null value into true.
     * Example: a config with false is stored as is; one with null is stored as a copy with true; a
     * null config clears the field. Must run before onViewCreated.
     */
    fun setCarouselConfig(config: TDSChatroomCarouselConfig?) {
        this.carouselConfig = if (config?.isBackfillEnabled == null) {
            config?.copy(isBackfillEnabled = true)
        } else {
            config
        }
    }

    /**
     * require throws IllegalArgumentException with this message when no config was set;
     * initCarouselView calls this twice.
     */
    private fun requireCarouselConfig(): TDSChatroomCarouselConfig {
        require(carouselConfig != null) {
            "Please setup carouselConfig in the TDSDiscoverFragmentConfig"
        }
        return carouselConfig!!
    }

    /**
     * Runs on the view lifecycle scope once CREATED, so a call after the view is destroyed never
     * shows the dialog. startPosition, 0 by default, goes into the args bundle.
     */
    private fun launchBizConnectChartFragment(startPosition: Int = 0) {
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            val fragment = BizConnectChartFragment().apply {
                arguments = BizConnectChartFragment.FragmentArgs::class.java.newInstance().apply {
                    this.startPosition = startPosition
                }.bundle
                setDiscoverDelegate(discoverDelegate)
            }
            fragment.show(childFragmentManager, "BizConnectChartFragment")
        }
    }

    /**
     * Shown immediately, unlike the chart. It gets only the delegate and no arguments.
     */
    private fun launchBizConnectCouponListFragment() {
        val fragment = BizConnectCouponListPagerFragment().apply {
            setDiscoverDelegate(discoverDelegate)
        }
        fragment.show(childFragmentManager, "BizConnectCouponListPagerFragment")
    }

    private fun launchInterestPickerFragment() {
        // Skips when a visible picker with this tag already exists, so triggers from onResume, the
        // showInterest observer and taps do not stack dialogs. The panel impression is logged only
        // when a new picker is shown.
        if (childFragmentManager.findFragmentByTag(TAG_INTEREST_PICKER)?.isVisible != true) {
            val fragment = InterestPickerFragment()
            fragment.show(childFragmentManager, TAG_INTEREST_PICKER)
            tracker.logModuleImpression(
                eventName = TrackEventName.DiscoverP13nSettingPanelImpression,
                modulePosition = TrackModule.P13nSettingPanel.i13nValue
            )
        }
    }

    private fun launchSearchFragment(category: DiscoverPopularCategory) {
        // Search gets an empty message type list and the host's status bar appearance setting.
        // Channels picked in search open through onChannelClicked, and the factory reports the
        // built dialog or a failure through the callback.
        val factoryConfig = TDSSearchFactoryConfig(
            errorHandlerFactory = errorHandlerFactory,
            searchConfig = TDSSearchConfig(
                messageTypes = emptyList(),
                isAppearanceLightStatusBars = config.isAppearanceLightStatusBars
            )
        )

        TDSSearchFragmentFactory.create(
            mode = LaunchMode.Search,
            alias = null,
            config = factoryConfig,
            category = BizConnectCategory(category.id, category.name),
            searchEntry = SearchEntry.Discover,
            entrySearchFragmentCallback = ::onChannelClicked,
            owner = viewLifecycleOwner,
            callback = object : TDSCallback<DialogFragment> {
                override fun onSuccess(response: DialogFragment) {
                    response.show(childFragmentManager, "SearchFragment")
                }

                override fun onFailure(throwable: Throwable) {
                    // A failed build is only logged; nothing is shown to the user.
                    TDSLog.e(TAG, "TDSSearchFragmentFactory create fail")
                }
            },
            themeId = searchThemeId
        )
    }

    /**
     * onActivityCreated runs after onViewCreated, so setup starts only once the callbacks,
     * observers and loading view set up there are in place.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isLoading.observe(viewLifecycleOwner, onLoadingChanged)
        viewModel.setup()
    }

    /**
     * setDiscoverDelegate must run before this. Without it, the fragment asks its parent's child
     * fragment manager to remove it and skips the rest; with no parent fragment, nothing is
     * removed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        if (!this::discoverDelegate.isInitialized) {
            // Missing discoverDelegate, close self
            parentFragment
                ?.childFragmentManager
                ?.beginTransaction()
                ?.remove(this)
                ?.commitAllowingStateLoss()
            return
        }
        // The provider holds this fragment through a WeakReference, so the delegate does not keep
        // it reachable.
        discoverDelegate.componentProvider = DiscoverComponentProvider(WeakReference(this))

        // Each requireNotNull throws IllegalArgumentException when the arguments or the custom
        // config are missing.
        val args = requireNotNull(arguments)
        config = requireNotNull(args.getParcelable<DiscoverFragmentConfig>("arg_custom_config"))
        searchThemeId = args.getInt("arg_theme_id")

        // Scoped to this fragment, so it survives view recreation; the factory passes in the
        // telemetry tracker.
        viewModel = ViewModelProvider(
            this,
            DiscoverViewModelProvider(telemetryTracker)
        )[DiscoverViewModel::class.java]

        // Collects while the fragment is at least CREATED and forwards each daily check-in state
        // to the carousel wrapper.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.dailyCheckInState.collect {
                    carouselViewListenerWrapper?.setDailyCheckInState(it)
                }
            }
        }
    }

    /**
     * The view model outlives the view, so callbacks that reach view-bound fields are detached
     * here. The adapter, also kept across views, drops the old carousel, and the profile observer
     * is removed.
     */
    override fun onDestroyView() {
        viewModel.apply {
            onErrorOccurred = null
            refreshCarouselView = null
        }
        adapter.setCarouselView(null)
        UserProfileRegistry.removeObserveUserProfile(onUserProfileChanged)
        super.onDestroyView()
    }

    /**
     * Clones the inflater into a TDS-styled context using config.forceThemeId; config is set in
     * onCreate, which runs before the inflater is requested.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflateInflater = super.onGetLayoutInflater(savedInstanceState)
        return inflateInflater.cloneInContext(requireContext().withTdsStyle(config.forceThemeId))
    }

    override fun onResume() {
        super.onResume()

        // Handles a showInterest flag that arrived while the fragment was hidden. It is reset to
        // null before launching, so the observer does not open the picker a second time.
        if (viewModel.showInterest.value == true && isVisible) {
            viewModel.showInterest.value = null
            launchInterestPickerFragment()
        }

        // Lets the registry refresh the current profile when it decides that is needed.
        UserProfileRegistry.requestAndUpdateUserProfileIfNeed(UserProfileRegistry.currentUserProfile)

        // Screen logging waits 500 ms and fires only if the view is visible then.
        view?.postDelayed(
            {
                if (view.isViewVisible()) {
                    tracker.logScreenIfRequired()
                }
            },
            500
        )
    }

    override fun onStart() {
        super.onStart()
        // Logged-out users get a refresh on every start, with one load report awaited; loadData
        // leaves this case to onStart.
        if (!UserProfileRegistry.isLoggedIn()) {
            loadingStatus.waitingRequestCount.set(1)
            isLoading.value = true
            onRefreshEvent.onRefresh()
        }
    }

    /**
     * Order matters. The presenter exists before DefaultErrorHandler, which holds it weakly; the
     * carousel is built before initRecyclerView hands it to the adapter; and the view model
     * callbacks are set before onActivityCreated calls setup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        connectionSnackbarPresenter = ConnectionSnackbarPresenter(
            context = themedContext,
            lifecycle = viewLifecycleOwner.lifecycle,
            service = service,
            config = ConnectionSnackbarConfig(
                parentView = binding.tdsDiscoverContainer,
                listener = connectionSnackbarListener
            ),
            anchorView = WeakReference(view)
        )

        // Needs setErrorHandlerFactory to have run; reading the lateinit errorHandlerFactory
        // before that throws UninitializedPropertyAccessException.
        errorHandler = DefaultErrorHandler(
            errorHandlerFactory.create(),
            WeakReference(connectionSnackbarPresenter),
            telemetryTracker,
            WeakReference(this@DiscoverFragment)
        )

        // inflate the loading stub, hidden by default
        loadingView = binding.tdsDiscoverLoadingViewStub.inflate().apply { visibility = View.GONE }
        // Throws when setCarouselConfig was never called.
        initCarouselView(view as ViewGroup)
        initRecyclerView()

        binding.tdsSwipeRefreshFragmentDiscover.apply {
            setOnRefreshListener(onRefreshEvent)
            // Spinner colors come from theme attributes, read through the themed context.
            setColorSchemeColors(requireThemedContext().styledAttrs.getColor(R.attr.tdsSwipeRefreshIndicatorColor))
            setProgressBackgroundColorSchemeColor(requireThemedContext().styledAttrs.getColor(R.attr.tdsSwipeRefreshBackgroundColor))
        }

        // Scrolls to the P13n section and hides the button.
        binding.tdsBtnDiscoverScrollDown.setOnClickListener {
            scrollToP13n()
            tracker.logP13nFloatingButtonClick()
        }

        if (UserProfileRegistry.currentUserProfile != null) {
            // With a profile present, waitingRequestCount starts at 2, matching the ChannelList
            // and Carousel reports; the logged-out paths use 1.
            loadingStatus.waitingRequestCount.set(2)
        }

        // Runs on lifecycleScope once CREATED: it hides loading, replays a deferred feature hint,
        // and performs the one-time scroll requested by the interest picker result.
        loadingStatus.onDataReady = {
            lifecycleScope.launchWhenCreated {
                isLoading.value = false
                pendingFeatureHint?.let(::showFeatureHint)
                if (isAnchorToP13nItem) {
                    isAnchorToP13nItem = false
                    scrollToP13n()
                }
            }
        }

        // Wires the view model back to this view; onDestroyView unsets these, and showToastHandler
        // is not reset there.
        viewModel.onErrorOccurred = onErrorOccurred

        viewModel.showToastHandler = showToastHandler

        viewModel.refreshCarouselView = ::refreshCarouselView

        // Every emission submits the list and marks ChannelList loaded. Outside functional tests,
        // when viewModel.isFirstPage is true, the scroll-down button is armed and scheduled.
        viewModel.discoverItems.observe(viewLifecycleOwner) { items ->
            adapter.submitList(items)
            loadingStatus.loaded(LoadingCondition.ChannelList, items, false)
            if (Constants.isFunctionalTest.not()) {
                if (viewModel.isFirstPage) {
                    lifecycleScope.launchWhenStarted {
                        isShownScrollDownButton = true
                        scheduleScrollDownButton()
                    }
                }
            }
        }

        // Refreshes the carousel and the friend state in the list; a null isFriend counts as true.
        viewModel.addFriendResult.observe(viewLifecycleOwner) { friend ->
            refreshCarouselView()
            adapter.updateFriendStatus(friend, friend.isFriend ?: true)
        }

        // Same handling as in onResume: the flag is reset before launching, and it is left pending
        // while the fragment is not visible.
        viewModel.showInterest.observe(viewLifecycleOwner) { showInterest ->
            if (showInterest == true && isVisible) {
                viewModel.showInterest.value = null
                launchInterestPickerFragment()
            }
        }

        // update the status of the coupons on the list
        viewModel.acquireCouponResult.observe(viewLifecycleOwner) { acquireStatus ->
            adapter.updateCouponAcquireStatus(acquireStatus)
        }

        // A result with at least one category shows loading, asks for a scroll to P13n once data
        // is ready, and refreshes; an empty result changes nothing.
        setFragmentResultListener("REQUEST_KEY_COMMUNITY_LIST", viewLifecycleOwner) { _, bundle: Bundle ->
            val result = InterestPickerFragment.ResultArgs(bundle)
            if (result.categories.orEmpty().isNotEmpty()) {
                isLoading.value = true
                isAnchorToP13nItem = true
                viewModel.refreshData()
            }
        }

        // listeners for userprofile changes
        UserProfileRegistry.observeUserProfile(this, onUserProfileChanged)
    }

    /**
     * Show feature hint in discover fragment.
     * Please provide the type we want to show.
     * We will defer showing if the data is still loading.
     *
     * @param type feature hint type
     * */
    fun showFeatureHint(type: TDSFeatureHintType) {
        // The type is stored first. If the channel list is already loaded, it is shown after the
        // next layout of the list and cleared; otherwise onDataReady calls this again once loading
        // ends. Touches binding, so it needs a view.
        pendingFeatureHint = type
        if (loadingStatus.isLoaded(LoadingCondition.ChannelList)) {
            binding.tdsRvFragmentDiscover.doOnLayout {
                adapter.showFeatureHint(type)
            }
            pendingFeatureHint = null
        }
    }

    private fun refreshCarouselView() {
        // With a profile, the carousel reloads with the default filter and shows. Without one, it
        // hides and the Carousel condition is marked loaded with an empty list, so loading does
        // not wait on it.
        if (UserProfileRegistry.currentUserProfile != null) {
            carouselView?.refreshData(TDSChannelListFilter.DEFAULT)
            carouselView?.visibility = View.VISIBLE
        } else {
            loadingStatus.loaded(LoadingCondition.Carousel, emptyList(), false)
            carouselView?.visibility = View.GONE
        }
    }

    @ObsoleteCoroutinesApi
    private fun initCarouselView(parent: ViewGroup) {
        // attachToRoot is false, so the carousel is not added to the fragment's layout here;
        // initRecyclerView hands it to the adapter instead.
        val view = layoutInflater.inflate(
            R.layout.tds_view_carousel,
            parent,
            false
        ) as TDSChatroomCarouselView

        // The wrapper keeps the host's config, whose listener receives forwarded events, while the
        // carousel gets a copy whose listener is the wrapper.
        carouselViewListenerWrapper = CarouselViewListenerWrapper(
            carouselConfig = requireCarouselConfig(),
            loadingStatus = loadingStatus,
            discoverDelegate = discoverDelegate,
            tracker = tracker
        )

        view.setup(
            lifecycleOwner = viewLifecycleOwner,
            carouselConfig = requireCarouselConfig().copy(
                listener = carouselViewListenerWrapper
            ),
            errorHandler = object : TDSErrorHandler {
                // A carousel error still counts as a Carousel load, with the error flag set,
                // before the fragment's error handler produces the result.
                override fun onError(error: Throwable): Boolean {
                    loadingStatus.loaded(LoadingCondition.Carousel, emptyList(), true)
                    return errorHandler.onError(error)
                }
            }
        )
        carouselView = view
    }

    private fun initRecyclerView() {
        // The adapter is kept across view recreation: the first view creates it with the carousel,
        // and later views only attach their new carousel. Listeners and scroll listeners are
        // registered again on each call.
        val discoverAdapter = if (!this::adapter.isInitialized) {
            DiscoverAdapter(config, viewLifecycleOwnerLiveData, carouselView).also {
                adapter = it
            }
        } else {
            carouselView?.let { adapter.setCarouselView(it) }
            adapter
        }

        // Maps each holder type to its click listener; the three P13n item holder types share
        // onP13nItemClicked.
        discoverAdapter.eventHub {
            setOnClickListener<DiscoverCarouselViewHolder>(onCarouselItemClicked)
            setOnClickListener<DiscoverTopicViewHolder>(onTopicItemClicked)
            setOnClickListener<DiscoverPopularBizConnectViewHolder>(onPopularBizConnectClicked)
            setOnClickListener<DiscoverPopularBizConnectItemViewHolder>(onPopularBizConnectItemClicked)
            setOnClickListener<DiscoverPopularBizConnectSeeMoreViewHolder>(onPopularBizConnectSeeMoreClicked)
            setOnClickListener<DiscoverBizConnectCouponViewHolder>(onBizConnectCouponClicked)
            setOnClickListener<DiscoverBizConnectCouponItemViewHolder>(onBizConnectCouponItemClicked)
            setOnClickListener<DiscoverBizConnectCouponSeeMoreViewHolder>(onBizConnectCouponSeeMoreClicked)
            setOnClickListener<DiscoverStoreCouponViewHolder>(onStoreCouponClicked)
            setOnClickListener<DiscoverStoreCouponItemViewHolder>(onStoreCouponItemClicked)
            setOnClickListener<DiscoverStoreCouponSeeMoreViewHolder>(onStoreCouponSeeMoreClicked)
            setOnClickListener<DiscoverOnboardingViewHolder>(onBoardingClicked)
            setOnClickListener<DiscoverP13nHeaderViewHolder>(onP13nHeaderClicked)
            setOnClickListener<DiscoverP13nItemViewHolder>(onP13nItemClicked)
            setOnClickListener<DiscoverP13nCollectionItemViewHolder>(onP13nItemClicked)
            setOnClickListener<DiscoverP13nCouponItemViewHolder>(onP13nItemClicked)
            setOnClickListener<DiscoverP13nRecommendItemViewHolder>(onP13nRecommendItemClicked)
            setOnClickListener<DiscoverP13nBannerViewHolder>(onP13nBannerClicked)
        }
        discoverAdapter.setOnCategoryItemClickListener(onCategoryItemClicked)
        discoverAdapter.setOnNtkBannerClickListener(onNtkBannerClicked)
        discoverAdapter.setOnPopularBizConnectEventListener(object :
            DiscoverPopularBizConnectViewHolder.EventListener {
            override fun onSwipeEvent() {
                tracker.logPopularBizConnectModuleSwipe(TrackLinkName.View.i13nValue)
            }
        })

        val linearLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerView = binding.tdsRvFragmentDiscover.also {
            it.layoutManager = linearLayoutManager
            it.adapter = discoverAdapter
            val trigger = PreloadTrigger(linearLayoutManager, discoverAdapter, onLoadMoreNeeded = onLoadMoreNeeded)
            it.addOnScrollListener(trigger)
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Swipe-to-refresh is enabled only while the list cannot scroll further up,
                    // that is, at the top, so swipes in mid-list scroll instead of refreshing.
                    binding.tdsSwipeRefreshFragmentDiscover.isEnabled =
                        !recyclerView.canScrollVertically(-1)
                }
            })
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = (recyclerView.layoutManager as? LinearLayoutManager)
                    val lastVisibleItemPosition =
                        layoutManager?.findLastVisibleItemPosition() ?: RecyclerView.NO_POSITION

                    // Negative positions, such as NO_POSITION when nothing is laid out, are
                    // skipped.
                    if (lastVisibleItemPosition < 0) {
                        return
                    }

                    // If the user scrolled to the P13n section, hide the scroll down button
                    if (isShownScrollDownButton && discoverAdapter.isP13n(lastVisibleItemPosition)) {
                        hideScrollDownButton()
                        recyclerView.removeOnScrollListener(this)
                    }
                }
            })
            it.addOnScrollListener(i13nImpressionListener)
        }
    }

    /**
     * Waits 100 ms, then, once STARTED, scans from position 0 for the first P13n item and
     * smooth-scrolls to it; with no P13n item nothing scrolls. The button is hidden at once, not
     * after the scroll.
     */
    private fun scrollToP13n() {
        binding.tdsRvFragmentDiscover.postDelayed(
            {
                lifecycleScope.launchWhenStarted {
                    val position = (0 until adapter.itemCount).firstOrNull { adapter.isP13n(it) }
                        ?: return@launchWhenStarted
                    recyclerView.smoothScrollToPosition(position)
                }
            },
            100L
        )
        hideScrollDownButton()
    }

    /**
     * Set true when the first page arrives; the scroll listener checks it before hiding the button
     * early.
     */
    private var isShownScrollDownButton = false

    /**
     * Bound to the view lifecycle scope, so it is cancelled with the view; while stopped, resuming
     * waits until STARTED. Shows the button 2 seconds in and hides it 4 seconds later, a no-op if
     * it was already hidden.
     */
    private fun scheduleScrollDownButton() {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            delay(2000)
            showScrollDownButton()
            delay(4000)
            hideScrollDownButton()
        }
    }

    /**
     * Does nothing when the button is already visible. It pins the button's bottom to the bottom
     * of the action-bar guideline and fades it in while ChangeBounds animates the move, both over
     * 400 ms.
     */
    private fun showScrollDownButton() {
        if (binding.tdsBtnDiscoverScrollDown.visibility == View.VISIBLE) {
            return
        }
        val set = ConstraintSet()
        set.clone(binding.tdsConstraintFragmentDiscover)
        set.clear(binding.tdsBtnDiscoverScrollDown.id, ConstraintSet.TOP)
        set.connect(
            binding.tdsBtnDiscoverScrollDown.id,
            ConstraintSet.BOTTOM,
            binding.tdsGuidelineBottomActionBar.id,
            ConstraintSet.BOTTOM
        )
        val transition = TransitionSet().apply {
            ordering = TransitionSet.ORDERING_TOGETHER

            addTransition(ChangeBounds())
            addTransition(Fade(Fade.MODE_IN))

            interpolator = AccelerateDecelerateInterpolator()
            duration = 400L
        }
        TransitionManager.beginDelayedTransition(binding.tdsConstraintFragmentDiscover, transition)
        set.applyTo(binding.tdsConstraintFragmentDiscover)
        binding.tdsBtnDiscoverScrollDown.visibility = View.VISIBLE
    }

    /**
     * Reverses the show: the button's top is pinned to the guideline's bottom, which moves it
     * below, and it fades out. INVISIBLE keeps it laid out there, so the next show animates from
     * that spot.
     */
    private fun hideScrollDownButton() {
        if (binding.tdsBtnDiscoverScrollDown.visibility == View.VISIBLE) {
            val set = ConstraintSet()
            set.clone(binding.tdsConstraintFragmentDiscover)
            set.clear(binding.tdsBtnDiscoverScrollDown.id, ConstraintSet.BOTTOM)
            set.connect(
                binding.tdsBtnDiscoverScrollDown.id,
                ConstraintSet.TOP,
                binding.tdsGuidelineBottomActionBar.id,
                ConstraintSet.BOTTOM
            )
            val transition = TransitionSet().apply {
                ordering = TransitionSet.ORDERING_TOGETHER

                addTransition(ChangeBounds())
                addTransition(Fade(Fade.MODE_OUT))

                interpolator = AccelerateDecelerateInterpolator()
                duration = 400L
            }
            TransitionManager.beginDelayedTransition(binding.tdsConstraintFragmentDiscover, transition)
            set.applyTo(binding.tdsConstraintFragmentDiscover)
            binding.tdsBtnDiscoverScrollDown.visibility = View.INVISIBLE
        }
    }

    private fun addBizConnectFriend(entityId: String) {
        // An account viewing as a business gets a rejection toast and no request. Logged-in users
        // add the friend through the view model, whose addFriendResult refreshes the carousel and
        // list; others are asked to log in.
        if (UserProfileRegistry.isViewAsBizConnect()) {
            val message = string(R.string.tds_channel_list_biz_connect_b2b_add_friend_reject)
            TDSEnvironment.showToast(TDSToastType.NORMAL, message, view as ViewGroup)
            return
        }

        if (UserProfileRegistry.isYahooLoggedIn()) {
            viewModel.addBizConnectFriend(entityId)
        } else {
            discoverDelegate.onLoginRequired()
        }
    }

    /**
     * Every channel opened from this screen is BROADCAST with the age check marked as done.
     * isAnonymous follows the login state at click time, and anchorMessageId opens the channel at
     * that message when given.
     */
    private fun onChannelClicked(channelId: String, anchorMessageId: String? = null) {
        discoverDelegate.onChannelItemClicked(
            TDSChannel(
                id = channelId,
                type = TDSChannelType.BROADCAST
            ),
            TDSLaunchState.exportState(
                isAgeChecked = true,
                anchoredMessageId = anchorMessageId,
                isAnonymous = !UserProfileRegistry.isLoggedIn()
            )
        )
    }

    /**
     * Waits until RESUMED, so a profile change while paused is applied on return. Logged-out users
     * only get a waiting count of one, leaving the refresh to onStart. requireRegisterId may
     * throw; any throwable is sent to telemetry and onErrorOccurred, where an invalid register id
     * shows the login empty view.
     */
    private fun loadData() {
        lifecycleScope.launchWhenResumed {
            try {
                if (!UserProfileRegistry.isLoggedIn()) {
                    // Wait for the login
                    loadingStatus.waitingRequestCount.set(1)
                    return@launchWhenResumed
                }
                val registerId = UserProfileRegistry.requireRegisterId()
                TDSLog.i(
                    TAG,
                    "onUserProfileChanged: registerId=$registerId, refreshData"
                )
                loadingStatus.waitingRequestCount.set(2)
                isLoading.value = true
                onRefreshEvent.onRefresh()
            } catch (exception: Throwable) {
                telemetryTracker.logEvent(exception)
                onErrorOccurred(exception)
                TDSLog.i(TAG, exception.getStackTraceString())
            }
        }
    }

    /**
     * Must be called before onCreate; the delegate is also passed to child dialogs and the
     * carousel wrapper.
     */
    fun setDiscoverDelegate(delegate: TDSDiscoverDelegate) {
        this.discoverDelegate = delegate
    }

    /**
     * Must be called before onViewCreated, which builds the error handler from it.
     */
    fun setErrorHandlerFactory(factory: TDSErrorHandlerFactory) {
        this.errorHandlerFactory = factory
    }

    /**
     * Sits between the carousel view and the host's carousel listener. It adds the daily check-in
     * state to launch states, sends backfill channels straight to the delegate, reports carousel
     * loads to LoadingStatus, and logs clicks and swipes. Config and loading status are held
     * weakly, so forwarding stops once they are collected.
     */
    class CarouselViewListenerWrapper(
        carouselConfig: TDSChatroomCarouselConfig,
        loadingStatus: LoadingStatus,
        private val discoverDelegate: TDSDiscoverDelegate,
        private val tracker: DiscoverTracker
    ) : ChatroomCarouselViewListener {

        private var dailyCheckInState: TDSDailyCheckInState? = null

        private val carouselConfigRef = WeakReference(carouselConfig)
        private val loadingStatusRef = WeakReference(loadingStatus)

        override fun onChannelClicked(channel: TDSChannel, state: TDSLaunchState?) {
            // Merges the current daily check-in state into the launch state; a null result or a
            // null backfill flag counts as not backfill.
            val updatedState = state.withChallengeModeEnable(dailyCheckInState)
            val isBackfill = updatedState?.backfill ?: false
            if (isBackfill) {
                discoverDelegate.onChannelItemClicked(channel, updatedState)
            } else {
                with(carouselConfigRef.get()) {
                    this?.listener?.onChannelClicked(channel, updatedState)
                }
            }

            // While a check-in state is present, the click is logged as a daily check-in click
            // tagged with the backfill flag, instead of as a plain carousel click.
            if (dailyCheckInState != null) {
                tracker.logDailyCheckInClick(isBackfill)
            } else {
                logCarouselClick()
            }
        }

        override fun onRecommendationClicked(channel: TDSRecommendedChannel) {
            with(carouselConfigRef.get()) {
                this?.listener?.onRecommendationClicked(channel)
            }
            logCarouselClick()
        }

        override fun onHeaderClicked(state: TDSLaunchState?) {
            with(carouselConfigRef.get()) {
                this?.listener?.onHeaderClicked(state)
            }
            logCarouselClick()
        }

        override fun onDataLoaded(channels: List<TDSChannel>) {
            // Reports the loaded carousel channels as the Carousel condition, without the error
            // flag.
            loadingStatusRef.get()?.loaded(LoadingCondition.Carousel, channels, false)
        }

        override fun onHeaderShown(view: View) {
            with(carouselConfigRef.get()) {
                this?.listener?.onHeaderShown(view)
            }
        }

        override fun onSwiped() {
            tracker.logCarouselSwipe()
        }

        private fun logCarouselClick() {
            tracker.logCarouselClick()
        }

        /**
         * Fed by the collector in onCreate; null clears it and returns clicks to plain carousel
         * logging.
         */
        fun setDailyCheckInState(state: TDSDailyCheckInState?) {
            dailyCheckInState = state
        }
    }

    companion object {
        private const val SCROLL_DELAY_IN_MILLS = 800L
        /**
         * Used as the log tag and as the functional-test busy resource name.
         */
        private const val TAG = "DiscoverFragment"
        /**
         * Used both to show the picker and to look up an existing one.
         */
        private const val TAG_INTEREST_PICKER = "InterestPickerFragment"
    }
}
