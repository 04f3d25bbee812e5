/*
 * Runs the discovery tab: a two-span staggered RecyclerView fed by DiscoveryStreamAdapter, with
 * swipe-to-refresh, a flashing campaign image layout and an optional NPS survey entry.
 * onViewCreated builds the layout manager, scroll listeners and adapter, registers one click
 * handler per card or nested item holder class, and then starts the city and landing promo
 * background tasks. Most click handlers reject fast repeat taps, navigate by URI or push a child
 * fragment, and log an analytics event. Lifecycle, hidden-state, back stack, warm start and
 * account callbacks start and stop the view holder timers, refresh the stream, and choose between
 * showing the campaign layout and offering the NPS entry. isSkipFetching is passed to the adapter,
 * then cleared with a refreshData once the tab is shown, returns to top or pauses.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentDiscoveryTabV2Binding
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StorePattern
import com.yahoo.mobile.client.android.ecstore.listener.StoPromoteBanner
import com.yahoo.mobile.client.android.ecstore.listener.IPromoteBannerProduct
import com.yahoo.mobile.client.android.ecstore.listener.OnDataReadyListener
import com.yahoo.mobile.client.android.ecstore.listener.OnDiscoveryStoreBannerClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnSnapupRefreshingListener
import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener
import com.yahoo.mobile.client.android.ecstore.models.CouponFeed
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.listener.StoPromoteBannerProduct
import com.yahoo.mobile.client.android.ecstore.models.DsCampaign
import com.yahoo.mobile.client.android.ecstore.models.DsCategory
import com.yahoo.mobile.client.android.ecstore.models.DsRecentCategories
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECSnapup
import com.yahoo.mobile.client.android.ecstore.models.MainPromoBrand
import com.yahoo.mobile.client.android.ecstore.models.PolicyAnnouncement
import com.yahoo.mobile.client.android.ecstore.models.PopularItem
import com.yahoo.mobile.client.android.ecstore.models.PromoBrand
import com.yahoo.mobile.client.android.ecstore.models.PromoteStoreBanner
import com.yahoo.mobile.client.android.ecstore.models.RecommendedPromoteBanners
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct
import com.yahoo.mobile.client.android.ecstore.reminder.ReminderManager
import com.yahoo.mobile.client.android.ecstore.stream.ECStreamPool
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask
import com.yahoo.mobile.client.android.ecstore.tasks.GetLandingPromoEntryTask
import com.yahoo.mobile.client.android.ecstore.theme.ThemeManager
import com.yahoo.mobile.client.android.ecstore.tracking.AdTracker
import com.yahoo.mobile.client.android.ecstore.tracking.CoServerNameTracker
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.AsyncCouponReceiver
import com.yahoo.mobile.client.android.ecstore.ui.DiscoveryStreamItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.ECItemsHorizontalLayout
import com.yahoo.mobile.client.android.ecstore.ui.ECNotificationBadgeView
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.FlashingImageLayout
import com.yahoo.mobile.client.android.ecstore.ui.ScrollToTopRunnable
import com.yahoo.mobile.client.android.ecstore.ui.SessionManager
import com.yahoo.mobile.client.android.ecstore.ui.adapters.DiscoveryStreamAdapter
import com.yahoo.mobile.client.android.ecstore.ui.adapters.DiscoveryStreamDataAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsBigPromoBannerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsBrandMainPromoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsBrandPromoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsBrandsPromoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsCategoryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsCouponViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsCouponsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsEntryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsMarqueesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsPopularItemViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsPopularItemsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsPromoteBannerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsRecentCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsSnapupViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsStarStoreEntriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsStarStoreViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsTopicEntriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DsTopicEntryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.PolicyAnnouncementViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.SeeAllButtonViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.SnapupItemViewHolder
import com.yahoo.mobile.client.android.ecstore.util.NPSUtils
import com.yahoo.mobile.client.android.ecstore.util.PhoneUtils
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.UriUtils
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecstore.utils.TimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat
import com.yahoo.mobile.client.android.libs.ecmix.intent.findSwitchIntentController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoSearchViewControllerImpl
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.libs.endless.OnRefreshCompletedListener
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.ClickThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.fragment.MNCSimilarProductsFragment
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCMoreButtonAction
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCMoreButton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

/**
 * Registered as a warm-start and account sign-in/out listener in onAttach and removed in onDetach;
 * registered as a ThemeManager listener at the end of onViewCreated and unregistered in onDestroy.
 * Most of the other implemented interfaces are handed to the adapter in onViewCreated.
 */
class ECDiscoveryTabFragment : ECBaseTabContainerFragment(),
        OnDiscoveryStoreBannerClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        OnRefreshCompletedListener,
        SessionManager.OnWarmStartListener,
        GetCityTask.GetCityTaskListener,
        OnDataReadyListener,
        ECAccountUtils.OnAccountSignInResponse,
        ECAccountUtils.OnAccountSignOutResponse,
        ThemeManager.EventListener {

    /**
     * Holds the view binding from onCreateView until onDestroyView sets it back to null; the
     * binding getter throws outside that span, so callbacks that can arrive without a view, such
     * as onRefreshCompleted, check isValid() first.
     */
    private var _binding: StoFragmentDiscoveryTabV2Binding? = null
    private val binding get() = _binding!!

    /**
     * Created at most once, in onViewCreated, and kept across view recreation so its data
     * survives; code that can run before any view exists checks isInitialized, as
     * logExitSlingstoneModule does.
     */
    private lateinit var adapter: DiscoveryStreamAdapter
    /**
     * Two-column vertical staggered grid, rebuilt in each onViewCreated; onScrollToTop reads its
     * per-span first visible positions.
     */
    private lateinit var dsLayoutManager: StaggeredGridLayoutManager

    /**
     * Last started landing promo request, kept so that a new request cancels the previous one and
     * onDestroy can cancel the one in flight.
     */
    private var getLandingPromoEntryTask: GetLandingPromoEntryTask? = null

    /**
     * When non-null, the resume, refresh and return-to-top paths show this layout and suppress the
     * NPS entry instead; it is hidden when the tab is hidden, covered, stopped or signed out, and
     * onDestroyView clears the reference.
     */
    var flashingImageLayout: FlashingImageLayout? = null
    /**
     * Inflated from a stub the first time initNPSEntry passes its checks; a non-null value
     * prevents a second inflation, and onDestroyView clears it so the next view inflates its own
     * copy.
     */
    private var npsEntryContainer: ConstraintLayout? = null

    /**
     * Single listener instance passed to every GetLandingPromoEntryTask this fragment starts.
     */
    private val onDsCampaignLoaded: OnTaskCompletedListener<DsCampaign> = DsCampaignLoadedListener(this)

    /**
     * Kept on the fragment rather than the view, so a recreated view reuses it instead of starting
     * another GetCityTask.
     */
    private var cityDistrictCollection: ECCityDistrictCollection? = null
    private var getCityTask: GetCityTask? = null
    /**
     * Set by onWarmStart when the fragment is not resumed; onResume then refreshes stale stream
     * data, reloads the landing promo and clears the flag.
     */
    private var needRefreshStaleStream = false
    /**
     * Set by onPause when fetching was still being skipped, so the next onResume performs the
     * deferred refreshData.
     */
    private var needRefreshOnResume = false

    /**
     * Read from the arguments in onCreate and passed to the adapter; cleared the first time the
     * tab is shown with no child on top, returns to top, or pauses.
     */
    private var isSkipFetching = false

    /**
     * Output buffer for findFirstCompletelyVisibleItemPositions, sized to the grid's two spans and
     * reused by every scroll-to-top.
     */
    private val firstVisibleItemPosition = IntArray(2)

    /**
     * Buffers ad impressions and clicks; it is handed to the data adapter, fed product clicks, and
     * flushed whenever the tab is hidden and on detach.
     */
    private val adTracker = AdTracker("sdimp-fp", "sdclk-fp")
    /**
     * Started in onCreate, fed coupons from onCouponClicked, and cancelled on sign-in, sign-out
     * and onDestroy.
     */
    private val asyncCouponReceiver = AsyncCouponReceiver()

    /**
     * Counts idle scroll states to offer the NPS entry; it is created in onViewCreated, so callers
     * of resetCounter rely on a view having been created.
     */
    private lateinit var npsTrigger: DiscoveryStreamScrollListener

    /**
     * Runs at construction, so baseContainerId is already set when the first lifecycle callback
     * runs, and the reminder helper receives this fragment to display its feature hint.
     */
    init {
        val resId = R.id.discovery_container
        baseContainerId = resId
        val dsReminderHelper = ReminderManager.dsReminderHelper
        dsReminderHelper.displayFeatureHint(this)
    }

    companion object {
        private const val FROM_EXTERNAL_LINK = "isFromExternalLink"

        /**
         * JvmOverloads gives Java callers a no-argument overload; the flag goes into the arguments
         * so it survives recreation, and onCreate reads it back with requireArguments.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(isFromExternalLink: Boolean = false): ECDiscoveryTabFragment =
            ECDiscoveryTabFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(FROM_EXTERNAL_LINK, isFromExternalLink)
                }
            }
    }

    /**
     * Cancels any in-flight request, allowing it to be interrupted, then starts a new one on the
     * thread pool executor with onDsCampaignLoaded as its listener. Called from onViewCreated,
     * from onResume after a warm start, and after sign-in.
     */
    private fun getLandingPromoEntry() {
        getLandingPromoEntryTask?.cancel(true)
        val task = GetLandingPromoEntryTask(onDsCampaignLoaded).apply {
            executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR)
        }
        getLandingPromoEntryTask = task
    }

    /**
     * Throttles per item view rather than through the global FastClickUtils check: the view's
     * throttle is switched off on the first tap and back on after its own turnOffInterval, so
     * further taps on that entry in between are dropped. The throttle is switched off before the
     * data check, so a tap on a holder without DsEntry data still blocks that view for the
     * interval.
     */
    private val onDsEntryClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val target: RecyclerView.ViewHolder = event.holder
            val itemView: View = target.itemView
            val throttle: ClickThrottle = itemView.getThrottle()
            if (!throttle.isTurnOn()) {
                return
            }
            throttle.turnOff()
            throttle.turnOnLater(throttle.turnOffInterval)
            val holder = target.configuration
            val entry = holder.data as? DiscoveryStreamEntries.DsEntry ?: return

            UriUtils.pushFragmentByUri(entry.dsLink, requireActivity(), false, null)

            val flurryParams = ECFlurryParams().apply {
                setContentName(entry.dsWording)
                setLinkPosition(target.adapterPosition)
            }
            FlurryTracker.logFlurryEvent("discover_shortcut_click", flurryParams)
        }
    }

    /**
     * Nothing is opened or logged when the holder yields no DsBigBanner data; otherwise the
     * banner's link is both the destination and the logged link name.
     */
    private val onBigPromoBannerClicked = OnClickViewHolderListener { holder: DsBigPromoBannerViewHolder, i: Int ->
        if (FastClickUtils.isFastClick()) {
            return@OnClickViewHolderListener
        }
        val data = holder.getData(DiscoveryStreamEntries.DsBigBanner::class.java)
        data?.let {
            UriUtils.pushFragmentByUri(data.bigLink, requireActivity(), false, null)
            val flurryParams = ECFlurryParams().apply {
                setLinkName(data.bigLink)
            }
            FlurryTracker.logFlurryEvent("discover_banner_click", flurryParams)
        }
    }

    /**
     * Acts on the marquee currently on screen: currentMarqueeIndex picks it from the list, and
     * getOrNull turns a null list or an index past its end into a no-op, e.g. index 3 on a
     * three-item list opens and logs nothing. The same index is logged as the link position.
     */
    private val onMarqueeClicked = OnClickViewHolderListener { holder: DsMarqueesViewHolder, i: Int ->
        if (FastClickUtils.isFastClick()) {
            return@OnClickViewHolderListener
        }
        holder.getData(DiscoveryStreamEntries::class.java)?.also {
            val index = holder.currentMarqueeIndex
            (it.marquees ?: emptyList()).getOrNull(index)?.also {
                UriUtils.pushFragmentByUri(it.mediumLink, requireActivity(), false, null)
                val flurryParams = ECFlurryParams().apply {
                    setTargetId(it.mediumTitle)
                    setTargetName(it.mediumContent)
                    setLinkName(it.mediumLink)
                    setLinkPosition(index)
                }
                FlurryTracker.logFlurryEvent("discover_marquees_click", flurryParams)
            }
        }
    }

    /**
     * Only the all-topics button of this card is handled here; taps on single topics and on the
     * see-all button go through the nested listeners registered in onViewCreated.
     */
    private val onDsTopicEntriesClicked = OnClickViewHolderListener { holder: DsTopicEntriesViewHolder, i: Int ->
        if (FastClickUtils.isFastClick()) {
            return@OnClickViewHolderListener
        }
        if (i == R.id.btn_all_topics) {
            findNavigationController()?.let { nac ->
                nac.pushChildFragment(ECTopicGroupFragment(), R.anim.sto_enter, R.anim.sto_exit)
            }
            val flurryParams = ECFlurryParams().apply {
                setContentName(R.string.sto_more_topics.string())
            }
            FlurryTracker.logFlurryEvent("discover_topic_click", flurryParams)
        }
    }

    /**
     * Opens the topic's link and logs its title with the holder's adapter position inside the
     * nested list.
     */
    private val onDsTopicEntryClicked = OnClickViewHolderListener { holder: DsTopicEntryViewHolder, i: Int ->
        if (FastClickUtils.isFastClick()) {
            return@OnClickViewHolderListener
        }
        val data = holder.getData(DiscoveryStreamEntries.DsTopic::class.java)
        data?.let {
            UriUtils.pushFragmentByUri(data.hotTopicLink, requireActivity(), false, null)
            val flurryParams = ECFlurryParams().apply {
                setContentName(data.hotTopicTitle)
                setLinkPosition(holder.adapterPosition)
            }
            FlurryTracker.logFlurryEvent("discover_topic_click", flurryParams)
        }
    }

    /**
     * Same destination and event as the all-topics button, but logged with the see-all label.
     */
    private val onSeeAllTopicEntriesClicked = OnClickViewHolderListener { holder: SeeAllButtonViewHolder, v: Int ->
        if (FastClickUtils.isFastClick()) {
            return@OnClickViewHolderListener
        }
        findNavigationController()?.let { nac ->
            nac.pushChildFragment(ECTopicGroupFragment(), R.anim.sto_enter, R.anim.sto_exit)
        }
        val flurryParams = ECFlurryParams().apply {
            setContentName(R.string.sto_look_all.string())
        }
        FlurryTracker.logFlurryEvent("discover_topic_click", flurryParams)
    }

    /**
     * Only the all-popular-items button is handled here; single items and see-all use the nested
     * listeners.
     */
    private val onDsPopularItemsClicked = OnClickViewHolderListener { holder: DsPopularItemsViewHolder, i: Int ->
        if (FastClickUtils.isFastClick()) {
            return@OnClickViewHolderListener
        }
        if (i == R.id.btn_all_popular_items) {
            findNavigationController()?.let { nac ->
                nac.pushChildFragment(ECHotSaleBoardTabFragment(), R.anim.sto_enter, R.anim.sto_exit)
            }
            val flurryParams = ECFlurryParams().apply {
                setContentName(R.string.sto_more_popular_items.string())
            }
            FlurryTracker.logFlurryEvent("discover_hotbuy_click", flurryParams)
        }
    }

    /**
     * Only the all-coupons button is handled; it opens ECPromotionDiggerFragment with the coupon
     * type argument and logs placeholder ids with no link position.
     */
    private val onDsCouponsClicked = OnClickViewHolderListener { holder: DsCouponsViewHolder, i: Int ->
        if (i == R.id.btn_ds_all_coupon) {
            findNavigationController()?.let { nac ->
                nac.pushChildFragment(
                    ECPromotionDiggerFragment.newInstance(null, null, "coupon", false),
                    R.anim.sto_enter,
                    R.anim.sto_exit
                )
            }
            val flurryParams = ECFlurryParams().apply {
                setContentId("na")
                setTargetId("na")
                setTargetName("na")
                setLinkName("看全部")
                setLinkPosition(null)
            }
            FlurryTracker.logFlurryEvent("discover_coupon_click", flurryParams)
        }
    }

    /**
     * Opens the popular item URL and logs the item id as the content name.
     */
    private val onDsPopularItemClicked = OnClickViewHolderListener { holder: DsPopularItemViewHolder, i: Int ->
        if (FastClickUtils.isFastClick()) {
            return@OnClickViewHolderListener
        }
        val data = holder.getData(PopularItem::class.java)
        data?.let {
            UriUtils.pushFragmentByUri(it.url, requireActivity(), false, null)

            val flurryParams = ECFlurryParams().apply {
                setContentName(it.id)
            }
            FlurryTracker.logFlurryEvent("discover_hotbuy_click", flurryParams)
        }
    }

    private val onSeeAllPopularItemsClicked = OnClickViewHolderListener { holder: SeeAllButtonViewHolder, v: Int ->
        if (FastClickUtils.isFastClick()) {
            return@OnClickViewHolderListener
        }
        findNavigationController()?.let { nac ->
            nac.pushChildFragment(ECHotSaleBoardTabFragment(), R.anim.sto_enter, R.anim.sto_exit)
        }
        val flurryParams = ECFlurryParams().apply {
            setContentName(R.string.sto_look_all.string())
        }
        FlurryTracker.logFlurryEvent("discover_hotbuy_click", flurryParams)
    }

    /**
     * Requires a store id; without one the tap neither navigates nor logs. This logo click and the
     * main promo click below log the same event, told apart by target name.
     */
    private val onBrandPromoClicked = OnClickViewHolderListener { holder: DsBrandPromoViewHolder, i: Int ->
        if (FastClickUtils.isFastClick()) {
            return@OnClickViewHolderListener
        }
        val data = holder.getData(PromoBrand::class.java)
        data?.let {
            data.storeId?.let {
                val fragment = ECStoreMainPageFragment.newInstance(it, false, false)
                findNavigationController()?.pushChildFragment(fragment, R.anim.sto_enter, R.anim.sto_exit)

                val flurryParams = ECFlurryParams().apply {
                    setLinkPosition(data.businessPosition)
                    setTargetId(data.storeId)
                    setTargetName("logo")
                }
                FlurryTracker.logFlurryEvent("discover_hotstore_click", flurryParams)
            }
        }
    }

    /**
     * Same flow as onBrandPromoClicked, logged with the main_store target name.
     */
    private val onBrandMainPromoClicked = OnClickViewHolderListener { holder: DsBrandMainPromoViewHolder, i: Int ->
        if (FastClickUtils.isFastClick()) {
            return@OnClickViewHolderListener
        }
        val data = holder.getData(MainPromoBrand::class.java)
        data?.let {
            data.storeId?.let {
                val fragment = ECStoreMainPageFragment.newInstance(it, false, false)
                findNavigationController()?.pushChildFragment(fragment, R.anim.sto_enter, R.anim.sto_exit)

                val flurryParams = ECFlurryParams().apply {
                    setLinkPosition(data.businessPosition)
                    setTargetId(data.storeId)
                    setTargetName("main_store")
                }
                FlurryTracker.logFlurryEvent("discover_hotstore_click", flurryParams)
            }
        }
    }

    /**
     * Branches on whether the coupon is already received: if so, it opens the coupon's store page;
     * if not and the coupon has a secret, it queues addCoupon on the fragment's lifecycle scope
     * and marks the row received in the adapter right away, without waiting for that call. The
     * NO_POSITION check skips the adapter update when the holder is no longer bound. Both branches
     * log the same event, told apart by link name, and the receive event is logged even when there
     * is no secret.
     */
    private val onCouponClicked = OnClickViewHolderListener { holder: DsCouponViewHolder, position: Int ->
        val data = holder.getData(CouponFeed::class.java)
        data?.let {
            val index = holder.adapterPosition
            if (data.couponReceived) {
                findNavigationController()?.let { nac ->
                    nac.pushChildFragment(
                        ECStoreMainPageFragment.newInstance(data.storeId, null),
                        R.anim.sto_enter,
                        R.anim.sto_exit
                    )
                }
                val flurryParams = ECFlurryParams().apply {
                    setContentId(data.storeId)
                    setTargetId(data.couponId)
                    setTargetName(data.couponTitle)
                    setLinkName("coupon_main")
                    setLinkPosition(index)
                }
                FlurryTracker.logFlurryEvent("discover_coupon_click", flurryParams)
            } else {
                if (data.getCouponSecret() != null) {
                    lifecycleScope.launch {
                        asyncCouponReceiver.addCoupon(data)
                    }
                    if (index != RecyclerView.NO_POSITION) {
                        adapter.receiveCoupon(index)
                    }
                }
                val flurryParams = ECFlurryParams().apply {
                    setContentId(data.storeId)
                    setTargetId(data.couponId)
                    setTargetName(data.couponTitle)
                    setLinkName("coupon_receive")
                    setLinkPosition(index)
                }
                FlurryTracker.logFlurryEvent("discover_coupon_click", flurryParams)
            }
        }
    }

    /**
     * The holder type is checked before the fast-click guard. Recommended products log under the
     * personal event with their category and promotion title; any other product logs under the
     * activity event with the holder's banner title. Nothing happens without data or a non-empty
     * openUri.
     */
    private val onPromoteBannerProductsClicked = OnViewHolderClickListener { event ->
        val holder = event.holder as? ECItemsHorizontalLayout.HorizontalLayoutItemViewHolder
            ?: return@OnViewHolderClickListener
        val data = holder.configuration.data as? StoPromoteBannerProduct
        if (FastClickUtils.isFastClick()) {
            return@OnViewHolderClickListener
        }

        val openUri = data?.openUri
        if (data == null || openUri.isNullOrEmpty()) {
            return@OnViewHolderClickListener
        }

        UriUtils.pushFragmentByUri(openUri, requireActivity(), false, null)
        if (data is RecommendedPromoteBanners.RecommendedPromoteProduct) {
            val flurryParams = ECFlurryParams().apply {
                setContentId(data.categoryId)
                setContentName(data.promotionTitle)
                setTargetName(data.productName)
                setLinkName(openUri)
                setLinkPosition(holder.bindingAdapterPosition)
            }
            FlurryTracker.logFlurryEvent("discover_personal_click", flurryParams)
        } else {
            val flurryParams = ECFlurryParams().apply {
                setContentName(holder.bannerTitle)
                setTargetName(data.productName)
                setLinkName(openUri)
                setLinkPosition(holder.bindingAdapterPosition)
            }
            FlurryTracker.logFlurryEvent("discover_activity_click", flurryParams)
        }
    }

    /**
     * Only taps on the item container are handled; the item's preview flag chooses the preview
     * path or the selling path, and a fast click or missing data does nothing.
     */
    private val onSnapupSellingItemsClicked = object : OnClickViewHolderListener<SnapupItemViewHolder> {
        override fun onViewHolderClicked(holder: SnapupItemViewHolder, viewId: Int) {
            if (viewId != R.id.snapup_item_container) {
                return
            }

            val data = holder.getData(ECSnapup.ECSnapupItem::class.java)
            if (!FastClickUtils.isFastClick() && data != null) {
                if (data.isPreview) {
                    onPreviewItemClicked(data, holder)
                } else {
                    onSellingItemClicked(data, holder)
                }
            }
        }

        // A preview item shows the coming-soon toast only when it has a next batch hour, passing 0
        // when the next batch time is null, and logs with the fixed preview target state whether
        // or not a toast was shown.
        private fun onPreviewItemClicked(item: ECSnapup.ECSnapupItem, holder: SnapupItemViewHolder) {
            item.hourOfNextBatchTime?.let {
                showComingSoonToast(it, item.nextBatchTimeInMillis ?: 0L)
            }

            val flurryParams = ECFlurryParams().apply {
                setContentName(item.formatSellingTime)
                setTargetState("未開賣預告")
                setTargetId(item.productId)
                setTargetName(item.product?.productName ?: "n/a")
                setLinkPosition(holder.adapterPosition)
            }
            FlurryTracker.logFlurryEvent("discover_flashsale_click", flurryParams)
        }

        // A coming-soon item shows the toast; otherwise the item page opens only if there is a
        // product id. The logged target state is chosen in order: coming soon first, then valid
        // stock, else sold out, so a coming-soon item with stock still logs the coming-soon state.
        private fun onSellingItemClicked(item: ECSnapup.ECSnapupItem, holder: SnapupItemViewHolder) {
            if (item.isComingSoon) {
                item.hourOfNextBatchTime?.let {
                    showComingSoonToast(it, item.nextBatchTimeInMillis ?: 0L)
                }
            } else if (!item.productId.isNullOrEmpty()) {
                requireActivity().findActivityResultController()?.launchProductItem(
                    StoItemPageActivity.ActivityRequest.fromProductId(item.productId)
                )
            }

            val targetState = if (item.isComingSoon) {
                "開賣預告"
            } else if (item.hasValidStock()) {
                "開賣可購買"
            } else {
                "開賣已售完"
            }

            val flurryParams = ECFlurryParams().apply {
                setContentName(item.formatSellingTime)
                setTargetState(targetState)
                setTargetId(item.productId ?: "n/a")
                setTargetName(item.product?.productName ?: "n/a")
                setLinkPosition(holder.adapterPosition)
            }
            FlurryTracker.logFlurryEvent("discover_flashsale_click", flurryParams)
        }

        // Picks the wording from the day-of-year difference between now and the next batch: 2 or
        // more shows a MM/dd date, 1 says tomorrow, anything lower says today. For example, now on
        // day 100 and the batch on day 101 at hour 10 gives the tomorrow text with 10. The chosen
        // text is also logged as a display event.
        private fun showComingSoonToast(hourOfNextBatchTime: Int, nextBatchTimeInMillis: Long) {
            val now = Calendar.getInstance()
            val nextBatch = Calendar.getInstance().also {
                it.timeInMillis = nextBatchTimeInMillis
            }
            val diffDay = (nextBatch.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR)).toLong()
            val text: String
            if (diffDay >= 2) {
                val date = SimpleDateFormat("MM/dd ", Locale.getDefault()).format(nextBatch.time)
                text = R.string.sto_snapup_coming_soon_toast_date.string(date, hourOfNextBatchTime)
            } else if (diffDay >= 1L) {
                text = R.string.sto_snapup_coming_soon_toast_tomorrow.string(hourOfNextBatchTime)
            } else {
                text = R.string.sto_snapup_coming_soon_toast_today.string(hourOfNextBatchTime)
            }
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            val flurryParams = ECFlurryParams().apply {
                setLinkName(text)
            }
            FlurryTracker.logFlurryEvent("discover_notice_display", flurryParams)
        }
    }

    /**
     * The link is opened whatever it points to, but a store id is extracted only when the link
     * matches StorePattern; otherwise the event logs n/a as the target id.
     */
    private val onStarStoreClicked: OnClickViewHolderListener<DsStarStoreViewHolder> =
        OnClickViewHolderListener { holder, i ->
            val data = holder.getData(DiscoveryStreamEntries.DsStarStore::class.java)
            if (FastClickUtils.isFastClick()) {
                return@OnClickViewHolderListener
            }

            val starLink = data?.starLink
            if (data == null || starLink.isNullOrEmpty()) {
                return@OnClickViewHolderListener
            }

            UriUtils.pushFragmentByUri(data.starLink, requireActivity(), false, null)
            val pattern = StorePattern()
            val uri = Uri.parse(data.starLink)
            var storeId: String? = null
            if (pattern.isMatched(uri)) {
                storeId = pattern.parseArgs(uri)?.getStoreId()
            }

            val flurryParams = ECFlurryParams().apply {
                setTargetId(storeId ?: "n/a")
                setTargetName(data.starWording1)
                setLinkPosition(holder.adapterPosition)
            }
            FlurryTracker.logFlurryEvent("discover_hotstore_click", flurryParams)
        }

    /**
     * Registered on the adapter to receive fresh snapup data. It stops when the fragment is
     * invalid, the snapup or its meta is missing, or the device clock is not trusted. Otherwise it
     * stamps meta.moduleCurrentTime with the device time in whole seconds, e.g. 5_250 ms becomes
     * 5, and wraps the snapup in a one-card FetchResponse tagged with the SNAPUP_CARD ordinal, so
     * refreshSnapup receives only that card.
     */
    private val onSnapupRefreshing = object : OnSnapupRefreshingListener {
        override fun onSnapupRefreshing(snapup: ECSnapup?) {
            if (!isValid() || snapup == null || snapup.meta == null) {
                return
            }

            // Force skip this refreshing if local time not trusted
            if (!PhoneUtils.canTrustLocalTime()) {
                return
            }

            // Estimate the server's current time in seconds from the device clock
            val estimatedServerCurrentTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
            snapup.meta.moduleCurrentTime = estimatedServerCurrentTimeInSeconds

            val response = ECStreamPool.FetchResponse().apply {
                val cardType = ECStreamPool.DiscoveryStreamCardType.SNAPUP_CARD.ordinal
                cardDataList.add(snapup)
                cardTypes.add(cardType)
            }
            adapter.refreshSnapup(response)
        }
    }

    /**
     * Nothing happens without data or a non-empty promoteLink. Recommended banners log under the
     * personal event with their category and na in place of an empty title; other banners log
     * under the activity event with the raw title.
     */
    private val onPromoteBannerClicked = OnClickViewHolderListener { holder: DsPromoteBannerViewHolder, i: Int ->
        val data = holder.getData(StoPromoteBanner::class.java)
        if (FastClickUtils.isFastClick()) {
            return@OnClickViewHolderListener
        }

        val promoteUri = data?.promoteLink
        if (data == null || promoteUri.isNullOrEmpty()) {
            return@OnClickViewHolderListener
        }

        UriUtils.pushFragmentByUri(data.promoteLink, requireActivity(), false, null)

        if (data is RecommendedPromoteBanners.RecommendedPromoteBanner) {
            val flurryParams = ECFlurryParams().apply {
                setContentId(data.categoryId)
                setContentName(data.bannerTitle?.takeIf { it.isNotEmpty() } ?: "na")
                setTargetName(R.string.sto_goto_promotion.string())
                setLinkName(data.promoteLink)
                setLinkPosition(null)
            }
            FlurryTracker.logFlurryEvent("discover_personal_click", flurryParams)
        } else {
            val flurryParams = ECFlurryParams().apply {
                setContentName(data.bannerTitle)
                setTargetName(R.string.sto_goto_promotion.string())
                setLinkName(data.promoteLink)
                setLinkPosition(null)
            }
            FlurryTracker.logFlurryEvent("discover_activity_click", flurryParams)
        }
    }

    /**
     * Navigates only when the announcement has a non-empty url; there is no fast-click guard and
     * no logging.
     */
    private val onPolicyAnnouncementClicked =
        OnClickViewHolderListener { viewHolder: PolicyAnnouncementViewHolder, i: Int ->
            val data = viewHolder.getData(PolicyAnnouncement::class.java)
            data?.let {
                if (!it.url.isNullOrEmpty()) {
                    UriUtils.pushFragmentByUri(data.url, requireActivity(), false, null)
                }
            }
        }

    /**
     * Opens the similar products fragment unless the click is too fast or the fragment is not
     * attached.
     */
    private val onMoreButtonClicked = object : MNCMoreButton.OnMoreButtonClickListener {
        override fun onMoreButtonClicked(product: MNCProduct, action: MNCMoreButtonAction) {
            if (!FastClickUtils.isFastClick() && activity != null) {
                showSimilarProducts(product)
            }
        }
    }

    /**
     * Reads the SearchSdkProduct the adapter stored under the endless_adapterData tag, opens
     * similar products for it and logs its ad position.
     */
    private val onSimilarButtonClicked = View.OnClickListener { view ->
        val product = view.getTag(R.id.endless_adapterData) as SearchSdkProduct

        showSimilarProducts(product.getMncProduct())

        val flurryParams = ECFlurryParams().apply {
            setTargetId(product.getId())
            setTargetName(product.getTitle())
            setLinkPosition(product.getAdPosition())
        }
        FlurryTracker.logFlurryEvent("discover_similar_click", flurryParams)
    }

    /**
     * A tap on the like button only logs, using the button's liked state as add or remove, and
     * logs nothing when the holder has no like button. Any other tap opens the item page, reports
     * the click to adTracker, updates CoServerNameTracker when the product carries Slingstone ads,
     * and logs with the adapter's Slingstone request ids.
     */
    private val onRecommendedProductClicked = object : OnClickViewHolderListener<MNCItemViewHolder> {
        override fun onViewHolderClicked(holder: MNCItemViewHolder, viewId: Int) {
            val product = holder.itemView.getTag(R.id.endless_adapterData) as SearchSdkProduct
            if (FastClickUtils.isFastClick() || activity == null) {
                return
            }

            // Click on the heart button
            if (viewId == R.id.ymnc_srp_item_like_button) {
                holder.likeButton?.isLiked()?.also {
                    logLikeEvent(product, it)
                }
                return
            }

            // Click on the item
            requireActivity().findActivityResultController()?.launchProductItem(
                StoItemPageActivity.ActivityRequest.fromProductId(product.getId())
            )
            adTracker.trackProductClick(product.getAdPosition(), product)

            if (product.hasSlingstoneAds()) {
                CoServerNameTracker.update(null, "targeting_android", null)
            }

            val flurryParams = ECFlurryParams().apply {
                setTargetId(product.getId())
                setTargetName(product.getTitle())
                setLinkPosition(holder.adapterPosition)
                setRequestId(adapter.getSlingstoneRequestId())
                setAdReq(adapter.getSlingstoneRequestAdId())
                setAd(product.getAdTarget())
                setCcode(adapter.getSlingstoneCCode())
            }
            FlurryTracker.logFlurryEvent("discover_item_click", flurryParams)
        }

        private fun logLikeEvent(product: SearchSdkProduct, isFavorite: Boolean) {
            val flurryParams = ECFlurryParams().apply {
                setContentName("slingstone_stream_item")
                setTargetId(product.getId())
                setTargetName(product.getTitle())
                setTargetType(if (isFavorite) "add" else "remove")
            }
            FlurryTracker.logFlurryEvent("discover_favorite_click", flurryParams)
        }
    }

    /**
     * Maps the tapped view id to a slot, e.g. recent_category_3 to index 2, which is logged as
     * position 3. An unknown view id, a slot with no category or a missing navigation controller
     * does nothing. The all_category entry opens the main category page with no ids and notifies
     * the holder; any other entry opens that category.
     */
    private val onRecentCategoryClicked = OnViewHolderClickListener { event ->
        if (FastClickUtils.isFastClick()) {
            return@OnViewHolderClickListener
        }
        val viewHolder = event.holder as? StoDsRecentCategoriesViewHolder ?: return@OnViewHolderClickListener
        findNavigationController()?.also { controller ->
            (viewHolder.configuration.data as? DsRecentCategories)?.also {
                val index = when (event.view.id) {
                    R.id.recent_category_1 -> 0
                    R.id.recent_category_2 -> 1
                    R.id.recent_category_3 -> 2
                    R.id.recent_category_4 -> 3
                    else -> return@OnViewHolderClickListener
                }

                val recentCategory = it.categories.getOrNull(index) ?: return@also
                val isAllCategory = (recentCategory.categoryId == "all_category")
                controller.pushChildFragment(
                    if (isAllCategory) ECMainCategoryFragment.newInstance()
                    else ECMainCategoryFragment.newInstance(recentCategory.categoryId, null),
                    R.anim.sto_enter,
                    R.anim.sto_exit,
                )

                if (isAllCategory) {
                    viewHolder.notifyClickOnAllCategory()
                }

                if (isAllCategory) {
                    FlurryTracker.logFlurryEvent("discover_cat_click")
                } else {
                    val flurryParams = ECFlurryParams().apply {
                        setTargetId(recentCategory.categoryId)
                        setTargetName(recentCategory.categoryName)
                        setLinkPosition(index + 1)
                    }
                    FlurryTracker.logFlurryEvent("discover_historycat_click", flurryParams)
                }
            }
        }
    }

    /**
     * Only the all-categories button is handled; single category tiles use onCategoryClicked.
     */
    private val onAllCategoriesClicked = OnClickViewHolderListener<DsCategoriesViewHolder?> { _, viewId ->
        if (viewId == R.id.btn_all_categories) {
            findNavigationController()?.pushChildFragment(
                ECMainCategoryFragment.newInstance(),
                R.anim.sto_enter,
                R.anim.sto_exit,
            )

            val flurryParams = ECFlurryParams().apply {
                setTargetId("na")
                setTargetName(R.string.sto_look_all.string())
            }
            FlurryTracker.logFlurryEvent("discover_category_click", flurryParams)
        }
    }

    /**
     * A category with a link opens it by URI; one without opens the main category page for its L1
     * and L2 ids. Both cases log the L1 id.
     */
    private val onCategoryClicked = OnClickViewHolderListener<DsCategoryViewHolder> { viewHolder, _ ->
        val data = viewHolder.getData(DsCategory::class.java)
        if (FastClickUtils.isFastClick() || data == null) {
            return@OnClickViewHolderListener
        }

        if (data.hasLink()) {
            UriUtils.pushFragmentByUri(data.link, requireActivity(), false, null)
        } else {
            findNavigationController()?.pushChildFragment(
                ECMainCategoryFragment.newInstance(data.catL1Id, data.catL2Id),
                R.anim.sto_enter,
                R.anim.sto_exit,
            )
        }

        val flurryParams = ECFlurryParams().apply {
            setTargetId(data.catL1Id)
            setTargetName(data.title)
        }
        FlurryTracker.logFlurryEvent("discover_category_click", flurryParams)
    }

    /**
     * Only downward scrolls, with positive dy, are passed to the reminder helper.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy > 0) {
                val reminderHelper = ReminderManager.dsReminderHelper
                reminderHelper.onScrollAllCategory(this@ECDiscoveryTabFragment)
            }
        }
    }

    /**
     * True only when the campaign layout exists and is VISIBLE; onRefresh uses it to choose
     * between keeping the campaign and offering NPS.
     */
    private fun isCampaignShow(): Boolean {
        return flashingImageLayout?.visibility == View.VISIBLE
    }

    /**
     * No-op until the NPS entry has been inflated.
     */
    private fun hideNPS() {
        npsEntryContainer?.let {
            it.isVisible = false
        }
    }

    /**
     * Inflates the NPS entry once per view, and only when the fragment is valid and NPS is
     * available. The entry button starts the survey for a result and hides the entry; the close
     * button sets the next allowed time to TimeUtils.getNext24Hour() and hides it. Both log a
     * notify_click event with different labels.
     */
    private fun initNPSEntry() {
        if (!isValid()) {
            return
        }

        if (!NPSUtils.isAvailable(context)) {
            return
        }

        if (npsEntryContainer != null) {
            return
        }

        val view = binding.dsNpsActivity.inflate()
        npsEntryContainer = view as ConstraintLayout

        view.findViewById<TextView>(R.id.entry).setOnClickListener {
            if (!isValid()) {
                return@setOnClickListener
            }

            NPSUtils.startSurveyForResult(requireActivity(), 9969)
            hideNPS()

            YI13NTracker.logEvent("notify_click",  ECEventParams("discover", "nps"))
        }

        view.findViewById<ImageView>(R.id.close_entry).setOnClickListener {
            PreferenceUtils.npsEnableTimestamp = TimeUtils.getNext24Hour()
            hideNPS()

            YI13NTracker.logEvent("notify_click",  ECEventParams("discover", "nps_close"))
        }
    }

    /**
     * Logs how far the user got in the Slingstone module. It returns early before the adapter
     * exists, or when the request id, ccode or last displayed index is missing; the ad request id
     * may be null. Called when the tab is hidden, covered by a child, stopped or detached.
     */
    private fun logExitSlingstoneModule() {
        if (!this::adapter.isInitialized) {
            return
        }

        val slingstoneRequestId = adapter.getSlingstoneRequestId()
        val slingstoneRequestAdId = adapter.getSlingstoneRequestAdId()
        val slingstoneCCode = adapter.getSlingstoneCCode()
        val slingstoneLastDisplayProductIndex = adapter.getSlingstoneLastDisplayProductIndex()

        if (slingstoneRequestId == null || slingstoneCCode == null || slingstoneLastDisplayProductIndex == null) {
            return
        }

        val flurryParams = ECFlurryParams().apply {
            setRequestId(slingstoneRequestId)
            setAdReq(slingstoneRequestAdId)
            setCcode(slingstoneCCode)
            setLinkPosition(slingstoneLastDisplayProductIndex)
        }
        FlurryTracker.logFlurryEvent("discover_item_scroll", flurryParams)
    }

    /**
     * Runs on the view lifecycle scope, so it is cancelled with the view. It suspends until the
     * switch-intent controller reports its notification, rechecks validity and NPS availability
     * because both can change meanwhile, and shows the entry only if it was already inflated.
     */
    private fun showNPS() {
        viewLifecycleOwner.lifecycleScope.launch {
            activity?.findSwitchIntentController()?.awaitSwitchedNotification()
            if (!isValid()) {
                return@launch
            }

            if (!NPSUtils.isAvailable(context)) {
                return@launch
            }

            npsEntryContainer?.let {
                it.visibility = View.VISIBLE
                YI13NTracker.logEvent("notify_display", ECEventParams("discover", "nps"))
            }
        }
    }

    /**
     * Builds a grid-mode similar products fragment with product comparison off and tracking under
     * the similar products screen, routes its product taps to the item page, and shows it on
     * childFragmentManager.
     */
    private fun showSimilarProducts(product: MNCProduct) {
        val mncTrackingParams = MNCTrackingParams.Builder()
            .setSpaceId(YI13NTracker.SCREENNAME_SIMILAR_PRODUCTS.name, YI13NTracker.SCREENNAME_SIMILAR_PRODUCTS.spaceId)
            .build()

        val fragment = MNCSimilarProductsFragment.Builder()
            .setDisplayMode(MNCDisplayMode.Grid)
            .setProduct(product)
            .setCustomTrackingParams(mncTrackingParams)
            .setEnableProductComparison(false)
            .build()

        fragment.setSearchPerformListener(object : MNCSimilarProductsFragment.IMNCSearchPerformListener {
            override fun showProductItemPage(product: MNCProduct) {
                requireActivity().findActivityResultController()?.launchProductItem(
                    StoItemPageActivity.ActivityRequest.fromProductId(product.id)
                )
            }

            override fun showImageSearchPage(conditionData: MNCSimilarProductsConditionData) {
            }
        })

        fragment.show(childFragmentManager, null)
    }

    override val title: String get() {
        return getString(R.string.sto_tab_title_discovery)
    }

    /**
     * Logs only while no child fragment is stacked above, so a pushed page is not counted as this
     * screen; onDataReady calls it each time the adapter reports data.
     */
    override fun logScreen() {
        if (!hasChildFragments()) {
            FlurryTracker.logFlurryEvent("discover_view_classic",
                ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_DISCOVERY_STREAM))
            YI13NTracker.logScreen(YI13NTracker.SCREENNAME_DISCOVERY_STREAM, ECScreenParams())
            setSearchTrackingParams(YI13NTracker.SCREENNAME_DISCOVERY_STREAM)
        }
    }

    override fun isSearchBoxShown(): Boolean {
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        SessionManager.getInstance().addOnWarmStartListener(this)
        ECAccountUtils.addAccountSignInListener(this)
        ECAccountUtils.addAccountSignOutListener(this)
    }

    /**
     * Keeps the options menu only while no child is stacked. When the top fragment is a child
     * other than this one, it logs the Slingstone exit, stops the view holder timers and hides the
     * campaign layout and the NPS entry.
     */
    override fun onBackStackChanged() {
        super.onBackStackChanged()

        setHasOptionsMenu(!hasChildFragments())
        activity ?: return

        // Only act when another fragment is stacked above this one.
        if (childFragmentManager.backStackEntryCount <= 0 || getTopFragment() == this) {
            return
        }

        logExitSlingstoneModule()
        adapter.stopViewHolderTimers()
        flashingImageLayout?.let {
            it.isVisible = false
        }

        hideNPS()
    }

    /**
     * Reads the owner from viewLifecycleOwnerLiveData so it returns quietly when there is no view,
     * where viewLifecycleOwner would throw. After the switch notification it shows the cover page
     * only if the fragment is still valid and visible.
     */
    override fun onCoverImageFetched() {
        val owner = viewLifecycleOwnerLiveData.value ?: return
        owner.lifecycleScope.launch {
            // wait for the theme switch notification before showing the cover page
            activity?.findSwitchIntentController()?.awaitSwitchedNotification()

            // show cover page after the awaiting
            if (isValid() && isVisible) {
                ThemeManager.showCoverPageIfNeeded(requireActivity())
            }
        }
    }

    /**
     * The coupon receiver runs on the fragment's lifecycle scope, not the view's, so it is tied to
     * the fragment rather than to each view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        isSkipFetching = requireArguments().getBoolean(FROM_EXTERNAL_LINK)

        lifecycleScope.launch {
            asyncCouponReceiver.start()
        }
    }

    /**
     * The notification badge forwards taps to the search view controller only when that controller
     * is a StoSearchViewControllerImpl.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sto_menu_notification_center, menu)
        (menu.findItem(R.id.menu_notification).actionView as ECNotificationBadgeView)
                .setOnNotificationBadgeClickListener(object : ECNotificationBadgeView.OnNotificationBadgeClickListener {
                    override fun onNotificationBadgeClicked() {
                        val activity = activity ?: return
                        val searchViewController = activity.findSearchViewController() as? StoSearchViewControllerImpl
                        searchViewController?.onClickNotificationCenterButton()
                    }
                })

        // Hide the search menu item while this fragment is visible and on top.
        if (isVisible && this == getTopFragment()) {
            activity?.findSearchViewController()?.setSearchMenuItemVisible(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentDiscoveryTabV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Each data-ready report from the adapter re-logs the screen, subject to logScreen's own child
     * check.
     */
    override fun onDataReady(count: Int) {
        logScreen()
    }

    /**
     * Tears down the theme listener, pending handler callbacks such as a delayed
     * ScrollToTopRunnable, both background tasks, the campaign animation, the NPS entry and the
     * coupon receiver, all before super.onDestroy().
     */
    override fun onDestroy() {
        ThemeManager.unregisterListener(this)
        handler.removeCallbacksAndMessages(null)

        getCityTask?.let {
            it.cancel(true)
            getCityTask = null
        }

        getLandingPromoEntryTask?.let {
            it.cancel(true)
            getLandingPromoEntryTask = null
        }

        flashingImageLayout?.let {
            it.cancelAnimation()
            it.visibility = View.GONE
        }

        hideNPS()
        asyncCouponReceiver.cancel()
        super.onDestroy()
    }

    /**
     * Drops references into the destroyed view hierarchy before super; the adapter and the city
     * data are kept for the next view.
     */
    override fun onDestroyView() {
        flashingImageLayout = null
        npsEntryContainer = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Flushes buffered ad events and removes the listeners added in onAttach.
     */
    override fun onDetach() {
        adTracker.flushBuffer()
        SessionManager.getInstance().removeOnWarmStartListener(this)
        ECAccountUtils.removeAccountSignInListener(this)
        ECAccountUtils.removeAccountSignOutListener(this)
        logExitSlingstoneModule()
        super.onDetach()
    }

    /**
     * A result arriving after the fragment is invalid is dropped without caching, so the next
     * onViewCreated starts a new GetCityTask.
     */
    override fun onGetCityTaskCompleted(cityDistrictCollection: ECCityDistrictCollection) {
        if (!isValid()) {
            return
        }
        this.cityDistrictCollection = cityDistrictCollection
        adapter.setCityDistrictCollection(cityDistrictCollection)
    }

    /**
     * Acts on the stream only when no child is on top. Hiding logs the Slingstone exit, stops
     * timers and hides the campaign layout. Showing runs a skipped fetch once, refreshes the
     * header marketing card and restarts timers, then shows the campaign layout and suppresses NPS
     * if there is one, else shows NPS when available, else hides it. Ad events are flushed on
     * every hide, whether or not a child is on top.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        setHasOptionsMenu(!hasChildFragments())
        val flashingImageLayout = flashingImageLayout

        if (!hasChildFragments()) {
            if (hidden) {
                logExitSlingstoneModule()
                adapter.stopViewHolderTimers()
                flashingImageLayout?.isVisible = false
            } else {
                if (isSkipFetching) {
                    adapter.isSkipFetching = false
                    adapter.refreshData()
                    isSkipFetching = false
                }
                adapter.refreshHeaderCardMarketingActivity()
                adapter.startViewHolderTimers()

                if (flashingImageLayout != null) {
                    flashingImageLayout.visibility = View.VISIBLE
                    hideNPS()
                    npsTrigger.resetCounter()
                } else if (NPSUtils.isAvailable(context)) {
                    showNPS()
                } else {
                    hideNPS()
                }
            }
        }

        if (hidden) {
            adTracker.flushBuffer()
        }
    }

    /**
     * Runs the same one-time deferred fetch and timer restart as showing the tab, then prefers the
     * campaign layout over the NPS entry.
     */
    override fun onNoChildFragment() {
        super.onNoChildFragment()

        if (isSkipFetching) {
            adapter.isSkipFetching = false
            adapter.refreshData()
            isSkipFetching = false
        }
        adapter.startViewHolderTimers()

        val flashingImageLayout = flashingImageLayout
        if (flashingImageLayout != null) {
            flashingImageLayout.visibility = View.VISIBLE
            hideNPS()
            npsTrigger.resetCounter()
        } else if (NPSUtils.isAvailable(context)) {
            showNPS()
        }
    }

    /**
     * A deferred fetch that never ran is turned into a refresh on the next resume: e.g. opened
     * from an external link and paused before the tab was shown, the next onResume calls
     * refreshData.
     */
    override fun onPause() {
        if (isSkipFetching) {
            needRefreshOnResume = true
            adapter.isSkipFetching = false
            isSkipFetching = false
        }
        super.onPause()
    }

    /**
     * Swipe-to-refresh reloads the stream; a visible campaign layout suppresses NPS and restarts
     * its idle counter, otherwise NPS is offered when available.
     */
    override fun onRefresh() {
        adapter.refreshData()

        if (isCampaignShow()) {
            hideNPS()
            npsTrigger.resetCounter()
        } else if (NPSUtils.isAvailable(context)) {
            showNPS()
        }
    }

    /**
     * Stops the refresh spinner only while the view still exists.
     */
    override fun onRefreshCompleted() {
        if (isValid()) {
            binding.dsSwipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Rechecks the theme, runs any refresh deferred by onPause or onWarmStart, then restarts the
     * campaign animation and suppresses NPS, or offers NPS when there is no campaign layout.
     */
    override fun onResume() {
        super.onResume()

        ThemeManager.checkAndUpdateTheme()

        if (needRefreshOnResume) {
            adapter.refreshData()
            needRefreshOnResume = false
        }
        if (needRefreshStaleStream) {
            adapter.refreshStaleStream()
            needRefreshStaleStream = false
            getLandingPromoEntry()
        }

        val flashingImageLayout = flashingImageLayout
        if (flashingImageLayout != null) {
            flashingImageLayout.startAnimation()
            flashingImageLayout.visibility = View.VISIBLE

            hideNPS()
            npsTrigger.resetCounter()
        } else if (NPSUtils.isAvailable(context)) {
            showNPS()
        }
    }

    /**
     * With items present, it reads the first completely visible position of the first span: beyond
     * 10 it smooth-scrolls to 10 items above and posts ScrollToTopRunnable after 500 ms, e.g.
     * position 40 first scrolls to 30; at 10 or less it smooth-scrolls straight to 0.
     */
    override fun onScrollToTop() {
        val recyclerView = binding.dsRecyclerView
        recyclerView.run {
            // Let nested scrolling parents scroll all the way up first
            ViewCompat.startNestedScroll(recyclerView, ViewCompat.SCROLL_AXIS_VERTICAL)
            // An upward pre-scroll of -Int.MAX_VALUE lets nested scrolling parents consume as much
            // upward scroll as they can before the list moves.
            ViewCompat.dispatchNestedPreScroll(recyclerView, 0, -Int.MAX_VALUE, null, null)
            ViewCompat.stopNestedScroll(recyclerView)

            val itemCount = this@ECDiscoveryTabFragment.adapter.getItemCount()
            if (itemCount > 0) {
                dsLayoutManager.findFirstCompletelyVisibleItemPositions(firstVisibleItemPosition)

                if (firstVisibleItemPosition[0] > 10) {
                    smoothScrollToPosition(firstVisibleItemPosition[0] - 10)
                    this@ECDiscoveryTabFragment.handler.postDelayed(
                        ScrollToTopRunnable(this@ECDiscoveryTabFragment, recyclerView), 500)
                } else {
                    smoothScrollToPosition(0)
                }
            }
        }
    }

    override fun onSignInFailure(errorCode: Int) {
    }

    /**
     * The coupon receiver is cancelled before the stream and landing promo are reloaded for the
     * new account.
     */
    override fun onSignInSuccess() {
        if (!isValid()) {
            // fragment is being destroyed
            return
        }
        asyncCouponReceiver.cancel()
        adapter.refreshData()
        getLandingPromoEntry()
    }

    /**
     * Reloads the stream for the signed-out state and hides the campaign layout and the NPS entry.
     */
    override fun onSignOut() {
        if (!isValid()) {
            // fragment is being destroyed
            return
        }
        adapter.refreshData()
        asyncCouponReceiver.cancel()
        flashingImageLayout?.let {
            it.isVisible = false
        }

        hideNPS()
    }

    /**
     * Timers restart only if the fragment is visible with no child on top; onStop stops them
     * unconditionally.
     */
    override fun onStart() {
        super.onStart()
        if (isVisible && !hasChildFragments()) {
            adapter.startViewHolderTimers()
        }
    }

    /**
     * Logs the Slingstone exit, stops timers, stops and hides the campaign layout and hides NPS;
     * onResume restarts the campaign animation.
     */
    override fun onStop() {
        super.onStop()
        logExitSlingstoneModule()
        adapter.stopViewHolderTimers()

        flashingImageLayout?.let {
            it.stopAnimation()
            it.visibility = View.GONE
        }

        hideNPS()
    }

    /**
     * Prefers activityUri and falls back to activityUrl, treating empty strings as missing; with
     * neither, the tap does nothing.
     */
    override fun onStoreBannerClicked(storeBanner: PromoteStoreBanner, position: Int) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        val activity = getActivity() ?: return

        val link = storeBanner.activityUri?.takeIf { it.isNotEmpty() }
                ?: storeBanner.activityUrl?.takeIf { it.isNotEmpty() }
        link?.let {
            UriUtils.pushFragmentByUri(it, activity, false, null)

            val flurryParams = ECFlurryParams().apply {
                setTargetName(storeBanner.activityName)
                setLinkName(it)
                setLinkPosition(position)
            }
            FlurryTracker.logFlurryEvent("discover_promotion_click", flurryParams)
        }
    }

    /**
     * Builds the list in order: layout manager, NPS idle counter and scroll listeners, item
     * decoration, then the adapter, created only once, with all its listeners before it is
     * attached to the RecyclerView. Nested listeners are keyed by parent and child holder class,
     * so SeeAllButtonViewHolder gets a different handler inside popular items than inside topics.
     * Finally it loads or reuses city data, sets up NPS, requests the landing promo and registers
     * for theme events.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.dsSwipeRefreshLayout.setOnRefreshListener(this)

        dsLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        npsTrigger = DiscoveryStreamScrollListener()

        val recyclerView = binding.dsRecyclerView
        recyclerView.layoutManager = dsLayoutManager
        recyclerView.addOnScrollListener(npsTrigger)
        recyclerView.addOnScrollListener(onScrollListener)
        recyclerView.addItemDecoration(DiscoveryStreamItemDecoration())

        if (!this::adapter.isInitialized) {
            adapter = DiscoveryStreamAdapter(isSkipFetching, DiscoveryStreamDataAdapter(requireContext(), adTracker))
        }
        adapter.setOnDataReadyListener(this)
        adapter.setOnDiscoveryStoreBannerClickListener(this)
        adapter.setOnRefreshCompletedListener(this)
        adapter.setOnSnapupRefreshingListener(onSnapupRefreshing)
        adapter.setOnSimilarButtonClickListener(onSimilarButtonClicked)
        adapter.setOnRecommendedProductClickListener(onRecommendedProductClicked)
        adapter.setOnMoreButtonClickListener(onMoreButtonClicked)
        adapter.setOnClickListener(DsBigPromoBannerViewHolder::class.java, onBigPromoBannerClicked)
        adapter.setOnClickListener(DsMarqueesViewHolder::class.java, onMarqueeClicked)
        adapter.setOnClickListener(DsTopicEntriesViewHolder::class.java, onDsTopicEntriesClicked)
        adapter.setOnClickListener(DsPopularItemsViewHolder::class.java, onDsPopularItemsClicked)
        adapter.setOnClickListener(DsCouponsViewHolder::class.java, onDsCouponsClicked)
        adapter.setOnClickListener(DsPromoteBannerViewHolder::class.java, onPromoteBannerClicked)
        adapter.setOnClickListener(PolicyAnnouncementViewHolder::class.java, onPolicyAnnouncementClicked)
        adapter.setOnClickListener(DsCategoriesViewHolder::class.java, onAllCategoriesClicked)
        adapter.setOnRecyclerViewClickListener(DsPopularItemsViewHolder::class.java, DsPopularItemViewHolder::class.java, onDsPopularItemClicked)
        adapter.setOnRecyclerViewClickListener(DsPopularItemsViewHolder::class.java, SeeAllButtonViewHolder::class.java, onSeeAllPopularItemsClicked)
        adapter.setOnRecyclerViewClickListener(DsTopicEntriesViewHolder::class.java, DsTopicEntryViewHolder::class.java, onDsTopicEntryClicked)
        adapter.setOnRecyclerViewClickListener(DsTopicEntriesViewHolder::class.java, SeeAllButtonViewHolder::class.java, onSeeAllTopicEntriesClicked)
        adapter.setOnRecyclerViewClickListener(DsStarStoreEntriesViewHolder::class.java, DsStarStoreViewHolder::class.java, onStarStoreClicked)
        adapter.setOnRecyclerViewClickListener(DsSnapupViewHolder::class.java, SnapupItemViewHolder::class.java, onSnapupSellingItemsClicked)
        adapter.setOnRecyclerViewClickListener(DsCouponsViewHolder::class.java, DsCouponViewHolder::class.java, onCouponClicked)
        adapter.setOnRecyclerViewClickListener(DsBrandsPromoViewHolder::class.java, DsBrandPromoViewHolder::class.java, onBrandPromoClicked)
        adapter.setOnRecyclerViewClickListener(DsBrandsPromoViewHolder::class.java, DsBrandMainPromoViewHolder::class.java, onBrandMainPromoClicked)
        adapter.setOnRecyclerViewClickListener(DsCategoriesViewHolder::class.java, DsCategoryViewHolder::class.java, onCategoryClicked)

        // These three holder types are dispatched through the data adapter's event hub rather than
        // the adapter's own click registration.
        adapter.dataAdapter.eventHub {
            setOnClickListener(DsEntryViewHolder::class.java, onDsEntryClicked)
            setOnClickListener(StoDsRecentCategoriesViewHolder::class.java, onRecentCategoryClicked)
            setOnClickListener(ECItemsHorizontalLayout.HorizontalLayoutItemViewHolder::class.java, onPromoteBannerProductsClicked)
        }

        binding.dsRecyclerView.adapter = adapter

        val cityDistrictCollection = cityDistrictCollection
        if (cityDistrictCollection == null) {
            // Runs on the thread pool; its result arrives in onGetCityTaskCompleted.
            getCityTask = GetCityTask(this).also {
                it.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR)
            }
        } else {
            adapter.setCityDistrictCollection(cityDistrictCollection)
        }

        initNPSEntry()
        getLandingPromoEntry()

        ThemeManager.registerListener(this)
    }

    /**
     * Refreshes stale stream data at once when resumed, otherwise defers it to onResume through
     * needRefreshStaleStream.
     */
    override fun onWarmStart() {
        if (isResumed) {
            adapter.refreshStaleStream()
        } else {
            needRefreshStaleStream = true
        }
    }

    /**
     * Counts transitions to the idle scroll state; the pre-increment makes the second idle show
     * NPS, and later idles, 3, 4 and so on, don't repeat it until resetCounter sets the count back
     * to 0.
     */
    inner class DiscoveryStreamScrollListener : RecyclerView.OnScrollListener() {
        private var idleScrollCount = 0

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && ++idleScrollCount == 2) {
                showNPS()
            }
        }

        fun resetCounter() {
            idleScrollCount = 0
        }
    }
}
