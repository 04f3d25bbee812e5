/*
 * Base for the app's screens built on ECSuperFragment. It ties lifecycle callbacks to screen
 * logging, tracking setup, the window background, a portrait lock, and cleanup of Rx subscriptions
 * and handler messages. A deep link to a child screen is either opened at once through the
 * activity's post, navigation or dialog path, or parked in deepLinkChildFragment and replayed in
 * onResume. adjustActionbarStyle pushes this fragment's tab bar, action bar, elevation, search
 * view and picture-in-picture flags to controllers found on the activity. The nested
 * NoResultViewBuilder collects title, icon, height and button settings and applies them to
 * no_result_view only when show runs, and the error-view helpers are preset uses of it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils.isFastClick
import com.yahoo.mobile.client.android.ecauction.controller.find2lcController
import com.yahoo.mobile.client.android.ecauction.controller.findPipController
import com.yahoo.mobile.client.android.ecauction.controller.findPostController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils
import com.yahoo.mobile.client.android.ecauction.util.WindowBackgroundUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCIntentNativeAds
import io.reactivex.disposables.CompositeDisposable
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import org.greenrobot.eventbus.EventBus
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

abstract class ECBaseFragment : ECSuperFragment(), PreventLeakHandler.OnHandleMessageListener {
    companion object {
        /**
         * Key and value put into the bundle that showError2LCView hands to the 2LC controller, so
         * the opened screen can tell it was started from this shared error view.
         */
        const val ARG_2LC_COME_FROM = "2lc_from"
        const val VAL_2LC_COME_FROM_COMMON_FRAGMENT = "common_fragment"

        private const val DEFAULT_CHILD_ANIMATION_DURATION: Long = 250
        private const val TAG = "ECBaseFragment"

        private const val YCONFIG_BUYEE_MNC_AD_PRODUCT_URL = "buyeeMncAdProductUrl"
        private const val YCONFIG_BUYEE_MNC_AD_DESC_URL = "buyeeMncAdDescUrl"

        /**
         * Reads the private mNextAnim resource id from androidx Fragment by reflection and returns
         * that animation's length. Any failure, such as a missing field or an id of 0 that
         * loadAnimation cannot resolve, falls back to 250 ms.
         */
        private fun getNextAnimationDuration(fragment: Fragment): Long {
            // Attempt to get the resource ID of the next animation that
            // will be applied to the given fragment.
            return try {
                val nextAnimField = Fragment::class.java.getDeclaredField("mNextAnim")
                nextAnimField.isAccessible = true
                val nextAnimResource = nextAnimField.getInt(fragment)
                val nextAnim: Animation? =
                    AnimationUtils.loadAnimation(fragment.activity, nextAnimResource)

                // ...and if it can be loaded, return that animation's duration
                nextAnim?.duration ?: DEFAULT_CHILD_ANIMATION_DURATION
            } catch (e: Exception) {
                // ...silently replace any errors with the default duration
                DEFAULT_CHILD_ANIMATION_DURATION
            }
        }
    }

    /**
     * Deep-link target that could not be opened while the fragment was not resumed. onResume
     * replays it, and goDeepLinkPage clears it once it runs in a valid state.
     */
    private var deepLinkChildFragment: Fragment? = null

    /**
     * Holds Rx subscriptions tied to the view. onDestroyView clears it, which disposes them but
     * keeps the container usable for the next view.
     */
    @JvmField
    protected val compositeDisposable = CompositeDisposable()

    /**
     * The fragment's handler (ECSuperFragment.handler) under the field name the older Java screens
     * use.
     */
    @JvmField
    protected val mHandler: Handler = handler

    /**
     * Read only by adjustActionbarStyle, so a change appears at the next style adjustment.
     */
    var isShowTab = true
    /**
     * Can only be turned off from outside, through hideActionbar. adjustActionbarStyle passes it
     * to showActionBar.
     */
    var isShowActionbar = true
        private set
    /**
     * Passed as the action bar shadow flag at the end of adjustActionbarStyle.
     * hideActionBarElevation is the only way to clear it.
     */
    private var isVisibleActionBarElevation = true
    /**
     * Keeps onStart from logging the screen twice within one start. onStop resets it, and
     * logScreen sets it.
     */
    private var isScreenLogged = false

    /**
     * Returns null when the feature flag is off or the search data is not MNCSearchConditionData.
     * Otherwise the link gets the fixed path segments plus optional ones. For example, keyword
     * "lamp" with category id "12" adds query/lamp/category/12 and utm_medium twy_search_appa. A
     * category alone gives twy_category_appa. With neither, only utm_source is set.
     */
    private fun buildBuyeeIntentNativeAds(): MNCIntentNativeAds? {
        return if (FeatureControlUtils.isEnableBuyeeSearchDD) {
            val searchData = searchConditionData as? MNCSearchConditionData ?: return null
            val builder = Uri.Builder()
                .scheme("https")
                .authority("twyahoo.buyee.jp")
                .appendPath("yahoo")
                .appendPath("auction")
                .appendQueryParameter("utm_source", "twy")
            searchData.keyword?.let {
                if (it.isNotBlank()) {
                    builder.appendPath("query")
                        .appendPath(searchData.keyword)
                        .appendQueryParameter("utm_medium", "twy_search_appa")
                }
            }
            searchData.category?.id?.let {
                if (it.isNotBlank()) {
                    builder.appendPath("category")
                        .appendPath(it)
                    // A keyword that is only whitespace skipped the query segment above but is not
                    // empty here, so such a search gets a category path with no utm_medium.
                    if (searchData.keyword.isNullOrEmpty()) {
                        builder.appendQueryParameter("utm_medium", "twy_category_appa")
                    }
                }
            }

            val cta = builder.build().toString()
            // Both banner images are read from remote config by key, with the second argument as
            // the value used when the key yields none.
            val img = FeatureControlUtils.config.getLatestString(
                YCONFIG_BUYEE_MNC_AD_PRODUCT_URL,
                "https://s.yimg.com/cv/apiv2/default/buyee/tw_banner_top@2x.png"
            )
            val product = FeatureControlUtils.config.getLatestString(
                YCONFIG_BUYEE_MNC_AD_DESC_URL,
                "https://s.yimg.com/cv/apiv2/default/buyee/tw_banner_down@2x.png"
            )
            val sponsor = "buyee"
            val clickActionExtra = Bundle()
            MNCIntentNativeAds(10, cta, img, product, sponsor, clickActionExtra)
        } else {
            null
        }
    }

    /**
     * If current fragment enable the search DD feature.
     */
    fun enableSearchDD() {
        // Only MNCSearchConditionData can carry the ad; any other search data leaves the fragment
        // unchanged.
        val searchData = searchConditionData as? MNCSearchConditionData ?: return

        // no buyee ad in store/seller pages
        if (searchData.isInStoreOrSeller) {
            return
        }
        val ads = buildBuyeeIntentNativeAds()

        // Replaces any ads already in the spec with this one-item list. Assigning uiSpec back
        // stores the changed spec through the property's setter.
        ads?.let {
            val uiSpec = searchData.uiSpec
            uiSpec.intentNativeAds = listOf(ads)
            searchData.uiSpec = uiSpec
        }
    }

    /**
     * Opens a target by its type. The post screen goes through the post controller, which is not
     * given the fragment instance. Other ECBaseFragments are pushed by the navigation controller.
     * Dialogs are shown on the child fragment manager unless already added. ECMainPostFragment is
     * tested first, so it never reaches the push branch.
     */
    private fun goDeepLinkPage(childFragment: Fragment) {
        // Returning here leaves deepLinkChildFragment set, so the target is kept for the next
        // onResume. This matters after state is saved, when a dialog commit would throw.
        if (!isFragmentValid) return
        when (childFragment) {
            is ECMainPostFragment -> {
                activity?.let {
                    it.findPostController()?.showPostFragmentOnPermissionGranted(null)
                }
            }
            is ECBaseFragment -> {
                activity?.let {
                    it.findNavigationController()?.pushChildFragment(childFragment)
                }
            }
            is DialogFragment -> {
                if (!childFragment.isAdded) {
                    childFragment.show(childFragmentManager, childFragment.javaClass.simpleName)
                }
            }
        }
        // Cleared for every type, including one matching no branch.
        deepLinkChildFragment = null
    }

    override fun onHandleMessage(msg: Message) {}

    /**
     * An intent that no installed app can handle is dropped silently instead of crashing the
     * screen. This covers the billing link in showErrorBillingStatusView.
     */
    override fun startActivity(intent: Intent, options: Bundle?) {
        try {
            super.startActivity(intent, options)
        } catch (e: ActivityNotFoundException) {
            // no application can handle the intent; ignore
        }
    }

    /**
     * Get the title of current fragment. Subclass can override it.
     *
     * @return page's title
     */
    @Deprecated("Please override toolbarTitle instead", replaceWith = ReplaceWith("toolbarTitle"))
    abstract fun getTitle(): String?

    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        // The title always comes from getTitle, with null turned into an empty string. The setter
        // only forwards to the superclass.
        return getTitle() ?: ""
    }

    override val actionbarStyle: ActionbarStyle
        get() {
        return ActionbarStyle.NAVIGATION_DEFAULT
    }

    fun hideActionbar() {
        isShowActionbar = false
    }

    fun hideActionBarElevation() {
        isVisibleActionBarElevation = false
    }

    protected fun hideNoResultView() {
        NoResultViewBuilder(this).show(false)
    }

    /**
     * Runs on every onResume. The base version sets an empty space id and 0; subclasses override
     * it to supply their own values.
     */
    protected open fun initMNCTrackingParams() {
        searchTrackingParams = MNCTrackingParams.buildTrackingParams {
            setSpaceId("", 0L)
        }
    }

    protected open val isMenuNotificationCenterVisible: Boolean
        get() = false

    open val isSearchAutocompleteTextNeedExpand: Boolean
        get() = false

    open fun updateNotificationStatus() {}
    /**
     * Opens the target now only if the activity exists and the fragment is resumed. Otherwise the
     * target is stored; passing null stores null, which cancels any pending target.
     */
    fun executeDeepLinkChildFragment(fragmentToLink: Fragment?) {
        /**
         * If the page can't be linked now, store the fragment and
         * link to it on the next onResume.
         */
        if (activity != null && isResumed && fragmentToLink != null) {
            goDeepLinkPage(fragmentToLink)
        } else {
            deepLinkChildFragment = fragmentToLink
        }
    }

    /**
     * Unlike executeDeepLinkChildFragment, a target that cannot open now is dropped, not stored.
     */
    fun executeRedirectLinkChildFragment(redirectFragment: Fragment?) {
        if (activity != null && redirectFragment != null && isResumed) {
            goDeepLinkPage(redirectFragment)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /* setup the gradient background */
        onSetupWindowBackground()
    }

    /**
     * Picks the transition in this order: a hold animation when the parent is leaving, then the
     * superclass result, then the resource in nextAnim. It returns null when none applies.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        /** When disappearing Fragment (ex: popBackStack with animation) is a child Fragment,
         * its exit animation (or popExit animation) will be clipped by parent's bound.
         * This is unlike normal Activity to Activity animation where the animation is shown
         * across the full screen.
         * To prevent this issue, we override normal exit animation and make it melt in parent.
         * Additionally, we wait for the specific duration before removing the fragment, in order
         * to prevent the parent Fragments showing abruptly.
         **/
        var anim: Animation? = null
        val parent: Fragment? = parentFragment
        // If Fragment is exiting and its parent is also exiting, we don't need to show an animation
        if (!enter && parent != null && parent.isRemoving) {
            // Alpha from 1 to 1 changes nothing visually but keeps this child on screen for the
            // parent's exit time. A 300 ms parent exit keeps the child for 300 ms, or 250 ms when
            // that time cannot be read.
            anim = AlphaAnimation(1f, 1f)
            anim.duration = getNextAnimationDuration(parent)
        }

        if (anim == null) {
            // Override the enter/pop animation by subclasses' super call. The return is null by default.
            anim = super.onCreateAnimation(transit, enter, nextAnim)
        }

        // nextAnim is 0 when the transaction set no animation, and an id of 0 cannot be loaded.
        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(activity, nextAnim)
        }

        return anim
    }

    override fun onDestroy() {
        super.onDestroy()
        // Records the destruction as a Flurry breadcrumb after the superclass has finished.
        FlurryTracker.leaveBreadcrumb("$this: onDestroy")
    }

    override fun onDestroyView() {
        // Subscriptions are cleared before the superclass tears the view down, so none of them
        // outlives it.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // A null token removes every pending callback and message on this handler, which mHandler
        // also refers to, so none of them runs after detach.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible again through show/hide logs the screen directly, without the
        // isScreenLogged check used in onStart.
        if (!hidden) {
            logScreen()
        }
    }

    override fun onResume() {
        super.onResume()

        // Tracking params are rebuilt on each resume, before any pending deep link is opened.
        initMNCTrackingParams()

        // Target stored by executeDeepLinkChildFragment while the fragment was not resumed.
        val linkedChild = deepLinkChildFragment
        if (linkedChild != null) {
            goDeepLinkPage(linkedChild)
        }

        FlurryTracker.leaveBreadcrumb("$this: onResume")

        // Force portrait orientation
        activity?.let {
            val requestedOrientation = it.requestedOrientation
            // Checked on every resume, so each of these screens puts the activity back into
            // portrait and writes the value only when it differs.
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    /**
     * Call onStart to enable print out screen log via start - stop
     */
    override fun onStart() {
        super.onStart()

        // Logs only when visible, so a fragment added hidden waits for onHiddenChanged. The flag
        // then blocks a second log until onStop.
        if (isVisible && !isScreenLogged) {
            isScreenLogged = true
            logScreen()
        }
    }

    override fun onStop() {
        // Reset so that the next onStart, such as after returning from another app, logs the
        // screen again.
        isScreenLogged = false
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View?>(R.id.no_result_view)
    }

    /**
     * Set window background of the fragment.
     */
    protected open fun onSetupWindowBackground() {
        // Runs from onCreate, when the activity is attached. With no activity or window, nothing
        // is set.
        activity?.also {
            val window = it.window
            if (window != null) {
                with(WindowBackgroundUtils) { window.setGradient() }
            }
        }
    }

    protected open fun logScreen() {
        // The base version records nothing beyond marking the screen as logged for this start.
        isScreenLogged = true
    }

    fun showActionBar(isShow: Boolean) {
        (activity as? AppCompatActivity)?.let {
            ActionbarUtils.showActionBar(it, isShow, this)
        }
    }

    val isAtLeastStarted: Boolean
        get() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    /**
     * get the fragment is added or not
     *
     * @return true if the fragment is still added
     */
    val isFragmentValid: Boolean
        get() = isAdded && activity != null && !isDetached && !isRemoving && !childFragmentManager.isStateSaved

    override fun onAdjustActionBarStyle() {
        // The superclass hook routes here, so subclasses change the style by overriding
        // adjustActionbarStyle.
        adjustActionbarStyle()
    }

    /**
     * Each controller is looked up on the activity and skipped when absent, so the flags apply
     * only as far as the host supports them. The home button is turned off before the action bar
     * is shown or hidden, and the shadow flag is applied last.
     */
    open fun adjustActionbarStyle() {
        activity?.also {
            ActionbarUtils.showNavigationIcon(it, actionbarStyle, this)
            setEnableSearchMenu(isSearchMenuEnabled)

            it.findSearchViewController()?.setNotificationCenterMenuItemVisible(
                isMenuNotificationCenterVisible)


            it.findTabBarController()?.also { tabBarController ->
                if (isShowTab) {
                    tabBarController.showTabBar()
                } else {
                    tabBarController.hideTabBar(true)
                }
            }
            it.findSearchViewController()?.forceSearchViewExpand(isSearchAutocompleteTextNeedExpand)
            it.findActionBarController()?.applyChanges { homeButtonVisible = false }
            it.findPipController()?.changePipVisibility(isAllowPipShowing)

            showActionBar(isShowActionbar)

            //set elevation
            it.findActionBarController()?.applyChanges { actionBarShadowEnabled = isVisibleActionBarElevation }
        }
    }

    /**
     * This method is used to show the error view for auction throw:
     * 'this user get the 2LC filp flag'
     */
    protected fun showError2LCView() {
        // Shows the 2LC error with a button that opens the 2LC screen, passing the come-from
        // marker.
        with(NoResultViewBuilder(this)) {
            setTitle(R.string.auc_error_2lc)
            setDrawableResId(R.drawable.auc_vt_icon_dots)
            setActionButtonText(R.string.auc_btn_2lc, object : View.OnClickListener {
                override fun onClick(v: View) {
                    // flow should be protected if fragment is invalid or not add to activity yet
                    if (!isFragmentValid) {
                        return
                    }

                    val bundle = Bundle().apply {
                        putString(ARG_2LC_COME_FROM, VAL_2LC_COME_FROM_COMMON_FRAGMENT)
                    }

                    activity?.also {
                        it.find2lcController()?.push2LCFragment(bundle)
                    }
                }
            })
            show(true)
        }
    }

    /**
     * This method is used to show the error view for checking the billing status
     */
    protected fun showErrorBillingStatusView() {
        with(NoResultViewBuilder(this)) {
            setTitle(R.string.auc_error_billing_status)
            setDrawableResId(R.drawable.auc_vt_icon_dots)
            setActionButtonText(R.string.auc_btn_go_to_pay, object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Opened in whichever app handles VIEW intents; this class's startActivity
                    // swallows ActivityNotFoundException.
                    val uriBilling = "https://tw.billing.bid.yahoo.com/tw/show/billing"
                    val intent = Intent(
                        Intent.ACTION_VIEW, Uri.parse(uriBilling)
                    )
                    startActivity(intent)
                }
            })
            show(true)
        }
    }

    /**
     * This method set the error view
     *
     * @param isShow true to show error view
     * @param title  please provide text string to show on view
     * @param icon   please provide drawable id (starts with R.drawable) to show image on view
     */
    protected fun showNoResultView(isShow: Boolean, title: String?, @DrawableRes icon: Int) {
        // Offline, the request is replaced by the retry view with the no-internet title, even when
        // isShow is false. Online, the given title and icon are applied with the requested
        // visibility.
        if (!NetworkUtils.isNetworkAvailable) {
            showRefreshBtnView(true)
        } else {
            NoResultViewBuilder(this).setTitle(title).setDrawableResId(icon).show(isShow)
        }
    }

    /**
     * This method set no_result_view which allows the user to refresh the page
     */
    protected fun showRefreshBtnView(isCauseByInternet: Boolean) {
        // Ends with the default show(true), so this view is always made visible.
        with(NoResultViewBuilder(this@ECBaseFragment)) {
            setDrawableResId(R.drawable.auc_vt_icon_dots)
                .setTitle(
                    if (isCauseByInternet)
                        R.string.auc_error_no_internet
                    else
                        R.string.auc_error_not_cause_by_internet
                )

            setActionButtonText(R.string.auc_internet_retry, object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Rapid repeated taps are ignored, and refreshPage runs only once the network
                    // is back. Otherwise the tap does nothing and the view stays.
                    if (isFastClick())
                        return

                    if (NetworkUtils.isNetworkAvailable) {
                        refreshPage()
                    }
                }
            })
            show()
        }
    }

    /**
     * This method is used to show the error view to inform the User to have auction account
     */
    protected fun showRegisterAsAuctionMemberView() {
        with(NoResultViewBuilder(this)) {
            setTitle(R.string.auc_error_not_auctions)
            setDrawableResId(R.drawable.auc_vt_icon_dots)
            // The click only posts the register event on the default EventBus; the subscribers
            // registered there handle what follows.
            setActionButtonText(R.string.auc_btn_start) {
                EventBus.getDefault().post(ECEventObject(ECEventObject.EcEventType.AUCTION_REGISTER))
            }
            show(true)
        }
    }

    /**
     * Setters only store values, except setOffset; show reads the fragment's view each time and
     * applies them. A null fragment, or one without a view or activity, makes show do nothing.
     */
    class NoResultViewBuilder(private val fragment: Fragment?) {
        /**
         * -1 is View.NO_ID, so unless setMainLayoutId is called, the lookup in show finds no main
         * layout and nothing is toggled.
         */
        private var mainLayoutId = -1
        private var drawableResId = R.drawable.auc_vt_icon_oops

        /**
         * 0 means unset for both resource ids; show then uses the text fields as they are.
         */
        private var titleId = 0
        private var actionBtnTextId = 0

        /**
         * titleText is set directly or replaced by the titleId string in show. actionBtnText has
         * no setter and is filled only from actionBtnTextId.
         */
        private var titleText: String? = null
        private var actionBtnText: String? = null
        private var actionClickListener: View.OnClickListener? = null
        /**
         * In pixels; 0 or less leaves the layout height alone.
         */
        private var height = 0

        /**
         * Looked up in the fragment's own view by id no_result_view. It is null when the fragment,
         * its view or its activity is missing.
         */
        private val noResultLayout: View?
            get() {
                if (fragment == null) {
                    return null
                }

                var root: View? = null
                if (fragment.view != null && fragment.activity != null) {
                    root = fragment.view!!.findViewById(R.id.no_result_view)
                }

                return root
            }

        fun setTitle(title: String?): NoResultViewBuilder {
            this.titleText = title
            return this
        }

        fun setTitle(@StringRes titleString: Int): NoResultViewBuilder {
            this.titleId = titleString
            return this
        }

        fun setActionButtonText(
            @StringRes btnTextId: Int,
            clickListener: View.OnClickListener?
        ): NoResultViewBuilder {
            this.actionBtnTextId = btnTextId
            this.actionClickListener = clickListener
            return this
        }

        fun setDrawableResId(@DrawableRes drawableResId: Int): NoResultViewBuilder {
            this.drawableResId = drawableResId
            return this
        }

        fun setMainLayoutId(layoutId: Int): NoResultViewBuilder {
            this.mainLayoutId = layoutId
            return this
        }

        /** Moves the no-result view down by [offset] pixels at once; no [show] is needed. */
        fun setOffset(offset: Int): NoResultViewBuilder {
            noResultLayout?.translationY = offset.toFloat()
            return this
        }

        /** The no-result view's height in pixels, applied by [show]; 0 keeps the layout's own. */
        fun setHeight(height: Int): NoResultViewBuilder {
            this.height = height
            return this
        }

        @JvmOverloads
        fun show(isShow: Boolean = true) {
            if (fragment == null) {
                return
            }

            val parentView = fragment.view

            if (parentView == null || fragment.activity == null) {
                return
            }

            val mainLayout = parentView.findViewById<View>(mainLayoutId)
            // The main layout and the no-result view swap: showing the message hides the main
            // layout. This toggle happens even when no no_result_view exists.
            mainLayout?.visibility = if (isShow) View.GONE else View.VISIBLE

            val noResultView = noResultLayout ?: return

            // Hiding only changes visibility; the title, image and button keep what they had.
            if (!isShow) {
                noResultView.visibility = View.GONE
                return
            }

            noResultView.visibility = View.VISIBLE
            if (height > 0) {
                noResultView.layoutParams?.let {
                    it.height = height
                    noResultView.layoutParams = it
                }
            }

            // a title resource replaces any title text
            if (titleId != 0) {
                // A string resource wins over text from setTitle(String); with both set, the
                // resource text is shown.
                this.titleText = fragment.getString(titleId)
            }

            if (actionBtnTextId != 0) {
                this.actionBtnText = fragment.getString(actionBtnTextId)
            }

            // With neither title form set, the text view keeps whatever text it had.
            titleText?.also {
                noResultView.findViewById<TextView>(R.id.no_result_text).text = titleText
            }

            // The icon is resolved with the view's theme. The oops icon is used unless another id
            // is set, and 0 skips the image.
            if (drawableResId != 0) {
                val imageView = noResultView.findViewById<ImageView>(R.id.no_result_img)
                imageView.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        parentView.resources,
                        drawableResId,
                        parentView.context.theme
                    )
                )
            }

            // With button text, the button is shown and wired. The fast-click guard runs before
            // the stored listener, and a null listener leaves the button visible but doing
            // nothing.
            actionBtnText?.also {
                val floatingActionBtn: Button =
                    noResultView.findViewById(R.id.btn_empty_content_action)
                floatingActionBtn.text = actionBtnText
                floatingActionBtn.visibility = View.VISIBLE
                floatingActionBtn.setOnClickListener {
                    if (isFastClick())
                        return@setOnClickListener

                    actionClickListener?.onClick(it)
                }
            } ?: run {
                // no action button text, hide the button
                val floatingActionBtn: View =
                    noResultView.findViewById(R.id.btn_empty_content_action)
                // Without button text the button is hidden, so a button shown by an earlier call
                // on the same view does not linger.
                floatingActionBtn.visibility = View.GONE
            }
        }
    }
}
