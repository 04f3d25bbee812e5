/*
 * Shows a store's promotion list in a RecyclerView and routes taps on each card type to a deep
 * link, a web page, a detail screen or a child fragment, logging tap and screen events along the
 * way. newInstance packs the store id, name, point activities, template and top product URLs into
 * arguments. onCreate parses them back, and onViewCreated builds the StorePromotionListAdapter
 * from them, wires per-view-holder click listeners and item decorations, then starts observing
 * user coupons. A tap on a coupon the user has not received sets state that onStart uses to force
 * a coupon refresh, and the coupon observer then redraws that one card or all coupon cards.
 * First-coupon and campaign callbacks from the adapter are forwarded to listeners held through
 * weak references.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.ui.itemdecoration.StoPromotionDiggerItemDecoration
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.datamanager.UserCouponManager
import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.models.Coupons
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivities
import com.yahoo.mobile.client.android.ecstore.models.PromotionDetail
import com.yahoo.mobile.client.android.ecstore.models.StoreTemplate
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.CouponItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.CrossPromotionMultipleItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder as ECAlertDialogBuilder
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.ProductGridItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.ScrollToTopRunnable
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter.CampaignItem
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter.CouponPromotionItem
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter.CrossPromotionItem
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter.OnCampaignClickListener
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter.OnFoundFirstNotReceivedCouponListener
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter.OnStoreTemplateClickListener
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter.PointActivityPromotionItem
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.CampaignViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.CrossPromotionMultipleViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.CrossPromotionSingleViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.PointActivityViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoreCouponViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StorePointActivityViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StorePromotionViewHolder
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.UriUtils
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams

import java.lang.ref.WeakReference
import java.util.ArrayList

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Implements the adapter's three callback interfaces so that onViewCreated can register the
 * fragment itself as the listener for template clicks, first-coupon discovery and campaign clicks.
 */
class ECStorePromotionListFragment : ECFragment(), OnStoreTemplateClickListener, OnFoundFirstNotReceivedCouponListener, OnCampaignClickListener {

    /**
     * Read from the "storeId" argument in onCreate. The adapter is only built when this is
     * non-empty, and onStoreTemplateClick ignores clicks while it is empty.
     */
    private var mStoreId: String? = null
    private var mStoreName: String? = null
    /**
     * Held weakly so the fragment keeps no strong reference to the listener; once the referent is
     * collected, onFoundFirstCoupon simply does nothing.
     */
    private var mOnFoundFirstCouponListenerRef: WeakReference<OnFoundFirstNotReceivedCouponListener>? = null
    private var mRecyclerView: RecyclerView? = null
    private var mListAdapter: StorePromotionListAdapter? = null
    /**
     * True only between onStart and onStop, so setUserVisibleHint logs the screen only while the
     * fragment is started.
     */
    private var mIsStarted: Boolean = false
    /**
     * Set by a tap on a coupon that is not yet received; onStart consumes it once, forcing a
     * coupon refresh when the user comes back.
     */
    private var mNeedRefreshUserCoupons: Boolean = false
    /**
     * The tapped coupon whose card should be redrawn on the next coupon update; null means every
     * coupon card is redrawn.
     */
    private var mCouponNeedsUpdate: Coupon? = null
    /**
     * The next three values come from the arguments and are only passed to the adapter
     * constructor.
     */
    private var mPointActivities: ECPointActivities? = null
    private var mStoreTemplate: StoreTemplate? = null
    private var mTopProductUrls: List<String>? = null
    private var mLayoutManager: LinearLayoutManager? = null

    private var mOnCampaignClickListenerRef: WeakReference<OnCampaignClickListener>? = null

    /**
     * Posts the delayed second scroll step of onScrollToTop; its pending callbacks are cleared in
     * onDestroy.
     */
    private val mHandler = Handler()

    override val title: String get() {
        return ""
    }

    /**
     * Runs for each user-coupon update while the view lifecycle is active, and does nothing until
     * an adapter exists.
     */
    private val onUserCouponChanged = Observer<Coupons?> {
        val adapter = mListAdapter ?: return@Observer
        // The let block ends in an assignment and so yields Unit, never null, which means the
        // elvis branch runs only when no single coupon was pending. One tapped coupon redraws just
        // its card and clears the field, so the next update redraws all coupon cards again.
        mCouponNeedsUpdate?.let { coupon ->
            adapter.notifyCouponCardChanged(coupon)
            mCouponNeedsUpdate = null
        } ?: adapter.notifyAllCouponCardsChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.sto_fragment_store_promotion_list, container, false)
        mRecyclerView = view.findViewById(R.id.store_promotion_list) as RecyclerView
        // Added on every view creation; the decorations that depend on the adapter are only added
        // in onViewCreated, and only when an adapter exists.
        mRecyclerView!!.addItemDecoration(StoPromotionDiggerItemDecoration())
        mLayoutManager = LinearLayoutManager(activity)
        mRecyclerView!!.layoutManager = mLayoutManager
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter outlives view recreation, because the fragment instance survives while its
        // view is destroyed and rebuilt, so it is created only once. That needs an attached
        // activity and a non-empty store id.
        if (mListAdapter == null && activity != null && !TextUtils.isEmpty(mStoreId)) {
            mListAdapter = StorePromotionListAdapter(requireActivity(), mStoreId!!, mPointActivities, mStoreTemplate, mTopProductUrls)
        }

        // With no adapter the list stays empty, but coupon observation below still starts.
        if (mListAdapter != null) {
            mListAdapter!!.setOnStoreTemplateClickListener(this)
            mListAdapter!!.setOnFoundFirstNotReceivedCouponListener(this)
            mListAdapter!!.setOnCampaignClickListener(this)
            // Each view-holder class gets its own click handler; the adapter dispatches by the
            // holder class of the tapped item.
            mListAdapter!!.setOnClickListener(StorePromotionViewHolder::class.java, mOnClickPromotionListener)
            mListAdapter!!.setOnClickListener(CampaignViewHolder::class.java, mOnClickCampaignListener)
            mListAdapter!!.setOnClickListener(StoreCouponViewHolder::class.java, onCouponClicked)
            mListAdapter!!.setOnClickListener(StorePointActivityViewHolder::class.java, mClickPointEventListener)
            mListAdapter!!.setOnClickListener(CrossPromotionSingleViewHolder::class.java, mOnClickCrossPromotionListener)
            // Single cross-promotion holders nested inside a multiple cross-promotion holder are
            // routed to the same handler as standalone ones.
            mListAdapter!!.setOnRecyclerViewClickListener(CrossPromotionMultipleViewHolder::class.java, CrossPromotionSingleViewHolder::class.java, mOnClickCrossPromotionListener)

            mRecyclerView!!.adapter = mListAdapter
            // These decorations attach to the new RecyclerView of this view, so a recreated view
            // does not collect duplicates.
            mRecyclerView!!.addItemDecoration(ProductGridItemDecoration())
            mRecyclerView!!.addItemDecoration(CouponItemDecoration())
            mRecyclerView!!.addItemDecoration(CrossPromotionMultipleItemDecoration())
        }

        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed and
        // registered again with the next view.
        UserCouponManager.observeUserCoupons(viewLifecycleOwner, onUserCouponChanged)
        // Non-forced refresh on each view creation; onStart passes true instead after a coupon
        // tap.
        UserCouponManager.refreshUserCoupons(false)
    }

    override fun onStart() {
        super.onStart()

        mIsStarted = true

        // Runs after returning from a coupon page opened by onCouponClicked, so a coupon received
        // there shows up in the list.
        if (mNeedRefreshUserCoupons) {
            UserCouponManager.refreshUserCoupons(true)
            mNeedRefreshUserCoupons = false
        }
    }

    override fun onStop() {
        mIsStarted = false
        super.onStop()
    }

    /**
     * When the fragment becomes visible while already started, the screen view is logged here
     * rather than waiting for another lifecycle event.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (mIsStarted && isVisibleToUser) {
            logScreen()
        }
    }

    // for media tracking
    override fun logScreen() {
        // Guarded by userVisibleHint so that calls from outside setUserVisibleHint only log while
        // the fragment is visible.
        if (userVisibleHint) {
            val screenName = YI13NTracker.SCREENNAME_STORE_PROMOTIONS_LIST
            YI13NTracker.logScreen(screenName, ECScreenParams(null, null, null), ECSellerParams()
                    .setPageType("seller")
                    .setPageSubType("prom_list")
                    .setApt("seller")
                    .setSeller(mStoreId))

            // flurry
            FlurryTracker.logFlurryEvent("storepromots_view_classic", ECFlurryParams().setScreenName(screenName).setContentId(mStoreId))

            // Passes the same screen name to the base class's search tracking.
            setSearchTrackingParams(screenName)
        }
    }

    fun setOnFoundFirstCouponListener(listener: OnFoundFirstNotReceivedCouponListener) {
        mOnFoundFirstCouponListenerRef = WeakReference(listener)
    }

    override fun onFoundFirstCoupon(position: Int) {
        mOnFoundFirstCouponListenerRef?.get()?.onFoundFirstCoupon(position)
    }

    /**
     * Called by the adapter with a template link. Any link that runDeepLink reports as unhandled
     * is confirmed in a dialog and then opened through ACTION_VIEW, outside the app. The click
     * event is logged whether or not the deep link was handled.
     */
    override fun onStoreTemplateClick(linkUri: String) {
        if (!FastClickUtils.isFastClick() && !TextUtils.isEmpty(mStoreId)) {
            if (!runDeepLink(linkUri, false, true)) {
                // An empty link that was not handled shows no dialog, but the click is still
                // logged below.
                if (!TextUtils.isEmpty(linkUri)) {
                    ECAlertDialogBuilder(requireActivity())
                            .setMessage(R.string.sto_open_external_browser_msg)
                            .setPositiveButton(R.string.sto_filterdlg_ok, object : DialogInterface.OnClickListener {
                                override fun onClick(di: DialogInterface, i: Int) {
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(linkUri))
                                    startActivity(intent)
                                }
                            })
                            .setNegativeButton(R.string.sto_filterdlg_cancel, null)
                            .show()
                }
            }

            FlurryTracker.logFlurryEvent("storepromots_promotion_click", ECFlurryParams().setContentId(mStoreId).setTargetId("na").setTargetName("storepromots"))
        }
    }

    /**
     * Does nothing when isValid() is false.
     */
    fun smoothScrollToPosition(position: Int) {
        if (isValid()) {
            mRecyclerView!!.smoothScrollToPosition(position)
        }
    }

    /**
     * Scrolls nested-scrolling parents up first, then the list. A long jump is split into a short
     * smooth scroll plus a delayed runnable, so the animation does not crawl through every item.
     */
    override fun onScrollToTop() {
        // let nested scrolling parents scroll all the way up before scrolling the list
        ViewCompat.startNestedScroll(mRecyclerView!!, ViewCompat.SCROLL_AXIS_VERTICAL)
        // Passes a huge upward distance so parents consume as much as they can. The +1 keeps the
        // value negatable in Int arithmetic without overflow.
        ViewCompat.dispatchNestedPreScroll(mRecyclerView!!, 0, Integer.MIN_VALUE + 1, null, null)
        ViewCompat.stopNestedScroll(mRecyclerView!!)

        if (mListAdapter != null && mListAdapter!!.itemCount > 0) {
            val numPreScroll = 10
            // Returns RecyclerView.NO_POSITION (-1) when no item is fully visible, which falls
            // into the direct scroll to 0.
            var firstVisibleItemPosition = mLayoutManager!!.findFirstCompletelyVisibleItemPosition()

            // Example: with item 25 first fully visible, the list smooth-scrolls to 15 and
            // ScrollToTopRunnable is posted 500 ms later. With item 7, it smooth-scrolls straight
            // to 0.
            if (firstVisibleItemPosition > numPreScroll) {
                val scrollPosition = firstVisibleItemPosition - numPreScroll
                mRecyclerView!!.smoothScrollToPosition(scrollPosition)
                mHandler.postDelayed(ScrollToTopRunnable(this, mRecyclerView!!), 500)
            } else {
                mRecyclerView!!.smoothScrollToPosition(0)
            }
        }
    }

    @ExperimentalCoroutinesApi
    private val onCouponClicked = OnClickViewHolderListener<StoreCouponViewHolder> { viewHolder, itemIndex ->
        val item = viewHolder.getData(CouponPromotionItem::class.java!!)
        if (!FastClickUtils.isFastClick() && item?.coupon != null) {
            val coupon = item.coupon
            UriUtils.pushFragmentByUri(coupon.link, requireActivity(), false, null)
            // Only unreceived coupons are remembered, since only those can change while the user
            // is on the coupon page.
            if (!UserCouponManager.isReceived(coupon.activityId)) {
                mNeedRefreshUserCoupons = true
                mCouponNeedsUpdate = coupon
            }

            // media tracking
            YI13NTracker.logEvent("tap",
                    ECEventParams("promotions", "promotion", "promotion",
                            coupon.storeId + '/' + coupon.activityId, coupon.title))

            // flurry
            FlurryTracker.logFlurryEvent("storepromots_promotion_click", ECFlurryParams().setContentName(mStoreName).setTargetId(coupon.activityId).setTargetName("ecoupon"))

            // media tracking
            val screenName = YI13NTracker.SCREENNAME_PROMOTIONS_WEB
            // Logged as a screen view of the promotion page, carrying the coupon's store, activity
            // id and title as promo fields.
            YI13NTracker.logScreen(screenName, ECScreenParams(null, null, null), ECSellerParams()
                    .setPageType("seller")
                    .setPageSubType("prom")
                    .setApt("seller")
                    .setSeller(coupon.storeId)
                    .setPromoType("ecoupon")
                    .apply {
                        promoId = coupon.activityId
                        promoName = coupon.title
                    })
        }
    }

    /**
     * Cross promotions open a web page as a child fragment, and other promotions launch the
     * promotion detail activity. Both paths log the same tap event.
     */
    private val mOnClickPromotionListener = OnClickViewHolderListener<StorePromotionViewHolder> { viewHolder, itemIndex ->
        val item = viewHolder.getData(StorePromotionListAdapter.GeneralPromotionHavingProductsItem::class.java)
        if (!FastClickUtils.isFastClick() && item?.promotion != null) {
            if (item.promotion.isCrossPromo) {
                // The preference flag picks the pre-production host. For example, root promotion
                // id P1 and store id S1 give promotion_id=P1&stids=S1.
                val url = if (PreferenceUtils.isEnablePreProductionMobileWeb) {
                    String.format("https://m-tw.pp.mall.yahoo.com/alliance/pricePromo?promotion_id=%1\$s&stids=%2\$s", item.promotion.rootPromotionId, item.promotion.storeId)
                } else {
                    String.format("https://tw.mall.yahoo.com/alliance/pricePromo?promotion_id=%1\$s&stids=%2\$s", item.promotion.rootPromotionId, item.promotion.storeId)
                }
                val fragment = ECCommonWebPageFragment.newInstance(String.format(url, item.promotion.rootPromotionId, item.promotion.storeId))
                this@ECStorePromotionListFragment.findNavigationController()?.pushChildFragment(fragment,
                        R.anim.sto_enter, R.anim.sto_exit)
            }
            else {
                // Nothing is launched when the fragment has no activity. Null ids are passed on as
                // empty strings.
                activity?.let { it.findActivityResultController() }?.launchPromotionDetail(
                        StoPromotionDetailActivity.ActivityRequest(
                                item.promotion.promotionId ?: "",
                                item.promotion.storeId ?: ""
                        )
                )
            }

            // media tracking
            YI13NTracker.logEvent("tap",
                    ECEventParams("promotions", "promotion", "promotion",
                            item.promotion.storeId + '/' + item.promotion.promotionId, item.promotion.title))

            // flurry
            val targetName = if (item.promotion.isCrossPromo) "Crosspromo" else "store_promotions"
            // The target name distinguishes cross promotions from store promotions in the click
            // event.
            FlurryTracker.logFlurryEvent("storepromots_promotion_click", ECFlurryParams().setContentName(mStoreName).setTargetId(item.promotion.promotionId).setTargetName(targetName))
        }
    }

    /**
     * Opens the campaign's promo-code page as a child fragment with enter and exit animations,
     * then logs tap and click events.
     */
    private val mOnClickCampaignListener = OnClickViewHolderListener<CampaignViewHolder> { viewHolder, itemIndex ->
        val item = viewHolder.getData(CampaignItem::class.java!!)

        if (!FastClickUtils.isFastClick() && item?.campaign != null) {
            // CAMPAIGN_WEB_PAGE_URL takes the store id first and the campaign id second.
            val url = String.format(CAMPAIGN_WEB_PAGE_URL, item.campaign.storeId, item.campaign.campaignId)
            this@ECStorePromotionListFragment.findNavigationController()?.pushChildFragment(ECCampaignWebPageFragment.newInstance(url),
                    R.anim.sto_enter, R.anim.sto_exit)

            // media tracking
            YI13NTracker.logEvent("tap",
                    ECEventParams("promotions", "promotion", "promotion",
                            item.campaign.storeId + '/' + item.campaign.campaignId, item.campaign.title))

            // flurry
            FlurryTracker.logFlurryEvent("storepromots_promotion_click",
                    ECFlurryParams().setContentName(mStoreName).setTargetId(item.campaign.campaignId).setTargetName("promotion_code"))
        }
    }

    /**
     * Forwards to the listener held in mOnCampaignClickListenerRef; if none is held or it has been
     * collected, the call is a no-op.
     */
    override fun onCampaignClick(position: Int) {
        mOnCampaignClickListenerRef?.get()?.onCampaignClick(position)
    }

    /**
     * The navigation controller is looked up before anything else; without one the tap is ignored.
     */
    private val mClickPointEventListener = OnClickViewHolderListener<PointActivityViewHolder> { viewHolder, itemIndex ->
        val pointEventWebPageFragment = this@ECStorePromotionListFragment.findNavigationController() ?: return@OnClickViewHolderListener
        val item = viewHolder.getData(PointActivityPromotionItem::class.java!!)

        if (!FastClickUtils.isFastClick() && item?.pointActivity != null) {
            val pointActivity = item.pointActivity
            pointEventWebPageFragment.pushChildFragment(ECPointActivityDetailFragment.newInstance(pointActivity.activityId, pointActivity.storeId),
                    R.anim.sto_enter, R.anim.sto_exit)

            // media tracking
            YI13NTracker.logEvent("tap",
                    ECEventParams("promotions", "promotion", "promotion",
                            pointActivity.storeId + '/' + pointActivity.activityId, pointActivity.title))

            // flurry
            FlurryTracker.logFlurryEvent("storepromots_promotion_click",
                    ECFlurryParams().setContentName(mStoreName).setTargetId(pointActivity.activityId).setTargetName("points"))
        }
    }

    /**
     * The outer label lets the early returns inside the nested let leave the whole listener.
     */
    private val mOnClickCrossPromotionListener = OnClickViewHolderListener<CrossPromotionSingleViewHolder> outer@{ viewHolder, itemIndex ->
        val viewData = viewHolder.data
        if (!FastClickUtils.isFastClick() && viewData != null) {
            this@ECStorePromotionListFragment.findNavigationController()?.let {
                val promotion: PromotionDetail

                // A CrossPromotionItem contributes the first promotion of its list, and a missing
                // or empty list aborts the tap. A bare PromotionDetail is used as is.
                if (viewData is CrossPromotionItem) {
                    if (viewData.promotions == null) {
                        return@outer
                    }

                    val promotionList = viewData.promotions.promotion
                    if (promotionList == null || promotionList.isEmpty()) {
                        return@outer
                    }
                    promotion = viewData.promotions.promotion[0]
                }
                else if (viewData is PromotionDetail) {
                    promotion = viewData
                }
                else {
                    // if the view data is not CrossPromotionItem or PromotionDetail, we cannot get PromotionDetail data
                    return@outer
                }

                // Uses the same host choice and URL shape as cross promotions in
                // mOnClickPromotionListener.
                val url = if (PreferenceUtils.isEnablePreProductionMobileWeb) {
                    String.format("https://m-tw.pp.mall.yahoo.com/alliance/pricePromo?promotion_id=%1\$s&stids=%2\$s", promotion.rootPromotionId, promotion.storeId)
                } else {
                    String.format("https://tw.mall.yahoo.com/alliance/pricePromo?promotion_id=%1\$s&stids=%2\$s", promotion.rootPromotionId, promotion.storeId)
                }
                val fragment = ECCommonWebPageFragment.newInstance(String.format(url, promotion.rootPromotionId, promotion.storeId))
                it.pushChildFragment(fragment, R.anim.sto_enter, R.anim.sto_exit)

                // This path logs only a banner click event, with no tap event or parameters.
                FlurryTracker.logFlurryEvent("storepromots_banner_click")
            }
        }
    }

    companion object {
        private const val TAG = "ECStorePromotionListFragment"

        /**
         * Formatted with the store id and then the campaign id in mOnClickCampaignListener.
         */
        private val CAMPAIGN_WEB_PAGE_URL = "https://tw.mall.yahoo.com/store/%1s/promoCode?id=%2s"

        /**
         * Model objects travel through the arguments as strings from toString() and are parsed
         * back in onCreate. An empty top-product list is not stored, so mTopProductUrls stays
         * null.
         */
        @JvmStatic
        fun newInstance(storeId: String?, storeName: String?, pointActivities: ECPointActivities?, storeTemplate: StoreTemplate?, topProductUrls: List<String>?): ECStorePromotionListFragment {
            val fragment = ECStorePromotionListFragment()
            // Sized for the five keys written below; absent optional values simply leave their
            // keys out.
            val bundle = Bundle(5)
            bundle.putString("storeId", storeId)
            bundle.putString("storeName", storeName)
            pointActivities?.let { bundle.putString("pointActivities", it.toString())}
            storeTemplate?.let { bundle.putString("storeTemplate", it.toString())}
            topProductUrls?.let { if (it.isNotEmpty()) bundle.putStringArrayList("topProducts", ArrayList(it)) }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Restores the values written by newInstance. Optional keys are only read when present, so
     * their fields otherwise stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { bundle ->
            mStoreId = bundle.getString("storeId")
            mStoreName = bundle.getString("storeName")

            if (bundle.containsKey("pointActivities")) {
                // Parsed back from the string written by newInstance.
                mPointActivities = ECDataModel.parseArgument(bundle.getString("pointActivities"), ECPointActivities::class.java)
            }
            if (bundle.containsKey("storeTemplate")) {
                mStoreTemplate = StoreTemplate.parse(bundle.getString("storeTemplate") ?: "")
            }
            if (bundle.containsKey("topProducts")) {
                mTopProductUrls = bundle.getStringArrayList("topProducts")
            }
        }
    }

    /**
     * Drops any pending ScrollToTopRunnable so it cannot run against a destroyed fragment.
     */
    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * The getter ignores whatever was set and builds fresh parameters for the store promotions
     * list screen each time; the setter only forwards the value to the base class.
     */
    override var searchTrackingParams: MNCTrackingParams
        set(value) {
            super.searchTrackingParams = value
        }
        get() {
        return MNCTrackingParams.buildTrackingParams {
            setSpaceId(
                YI13NTracker.SCREENNAME_STORE_PROMOTIONS_LIST.name,
                YI13NTracker.SCREENNAME_STORE_PROMOTIONS_LIST.spaceId
            )
        }
    }
}
