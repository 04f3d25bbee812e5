/*
 * Runs the store-scoped search toolbar: it builds the search menu only while enabled, connects the
 * expandable search view's back, search and custom-page callbacks, and turns each search into a
 * fragment pushed through navigationController. Image search goes through a permission handshake
 * in which startImageSearch parks a Runnable, onRequestPermissionsResult moves it to a second slot
 * when access is granted, and onResumeFragments runs it. onSearchViewStatusChanged hides the other
 * menu items while the user is editing. The separate search box expands the search view when
 * tapped and passes voice queries to the activity's result controller.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoSearchViewActionImageSearchBinding
import com.yahoo.mobile.client.android.ecstore.error.ErrorManager
import com.yahoo.mobile.client.android.ecstore.error.VisibleException
import com.yahoo.mobile.client.android.ecstore.listener.OnClickVoiceSearchListener
import com.yahoo.mobile.client.android.ecstore.models.StorePopularKeywords
import com.yahoo.mobile.client.android.ecstore.search.ECFindStoreConditionData
import com.yahoo.mobile.client.android.ecstore.search.VoiceSearchRequest
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoSearchBoxLayout
import com.yahoo.mobile.client.android.ecstore.ui.MNCSearchViewImpl
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECImageSearchAlbumFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECSearchSdkFindStoreResultFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECStoreMainPageFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.NotificationCenterFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.SearchResultFragment
import com.yahoo.mobile.client.android.ecstore.util.ECContextCompat
import com.yahoo.mobile.client.android.ecstore.util.UriUtils
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.handler.HandlerController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.DefaultSearchViewController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.ECSuperSearchView
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCSearchViewStatus
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

/**
 * 商店內的搜尋, 搜尋後會進入到 [SearchResultFragment]
 *
 * 此類別反應在使用者異動搜尋詞時, 變更 UI 行為, 並且在使用者發動搜尋時, 開啟 [SearchResultFragment]
 */
class StoSearchViewControllerImpl(
    private val activity: FragmentActivity,
    private val navigationController: NavigationController,
    private val handlerController: HandlerController,
    private val searchBox: StoSearchBoxLayout
) : DefaultSearchViewController(activity, ECSuperProperty.Store, R.menu.sto_menu_main, R.id.menu_search) {

    companion object {
        /**
         * Request code that onRequestPermissionsResult matches to recognise the album permission
         * reply; results with any other code are ignored.
         */
        private const val PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ALBUM = 4
        /**
         * Milliseconds between collapsing the search view and starting image search.
         */
        private const val DELAY_FOR_TIME_IMAGE_SEARCH_CLICK = 200L
    }

    /**
     * Gates onCreateOptionsMenu and is changed only through enableSearchMenu.
     */
    private var enableSearchMenu: Boolean = false
    /**
     * Stored by setupSearchView so onSearchViewStatusChanged can toggle items; it stays null until
     * a menu has been built.
     */
    private var menu: Menu? = null
    /**
     * Holds the album push until the permission outcome is known, and is cleared after it runs or
     * after any reply for the album request code.
     */
    private var pendingRunOnGrantUserAlbumPermission: Runnable? = null
    /**
     * A granted action waits here instead of running inside the permission callback, and
     * onResumeFragments runs it once.
     */
    private var pendingRunOnRestoreInstanceState: Runnable? = null

    override fun enableSearchMenu(enable: Boolean) {
        // Comparing first avoids redundant invalidation, and invalidating makes the framework call
        // onCreateOptionsMenu again, which reads the new flag.
        if (enableSearchMenu != enable) {
            enableSearchMenu = enable
            activity.invalidateOptionsMenu()
        }
    }

    fun onClickNotificationCenterButton() {
        // A throttled tap returns before any navigation or tracking.
        if (FastClickUtils.isFastClick()) {
            return
        }
        if (ECAccountUtils.isLogin) {
            // A logged-in user without mbox info gets a visible auth error instead of the
            // notification page.
            if (ECAccountUtils.getMboxUserInfo() != null) {
                val notificationFragment = NotificationCenterFragment.newInstance()
                navigationController.pushChildFragment(
                    notificationFragment,
                    R.anim.sto_enter,
                    R.anim.sto_exit
                )
            } else {
                ErrorManager.broadcastError(
                    VisibleException(
                        RuntimeException("account error"),
                        0, string(R.string.sto_error_auth_problem)
                    )
                )
            }
            // The click event is logged in both logged-in branches, but not when the sign-in
            // screen is shown.
            val params = ECFlurryParams()
            params.screenNameStr = FlurryTracker.lastScreenName
            FlurryTracker.logFlurryEvent("header_mbox_click", params)
        } else {
            ECAccountUtils.displaySignInActivity(activity)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        // While disabled, the menu is not inflated and the menu field keeps whatever it held
        // before.
        if (!enableSearchMenu) {
            return
        }
        super.onCreateOptionsMenu(menu, menuInflater)
        setupSearchView(menu)
    }

    private fun addExtraActionButtons(context: Context) {
        // Needs the search view created by the superclass; without it no image-search button is
        // added.
        val searchView = searchView ?: return
        val actionBinding = StoSearchViewActionImageSearchBinding
            .inflate(LayoutInflater.from(context))
        actionBinding.imageSearchButton.throttle.setOnClickListener {
            // Collapses first and posts the start with a delay, so image search begins after the
            // collapse.
            setSearchViewExpand(false)
            handlerController.handler.postDelayed(
                { startImageSearch() },
                DELAY_FOR_TIME_IMAGE_SEARCH_CLICK
            )
        }

        searchView.addActionButton(actionBinding.imageSearchButton)
    }

    private fun setupSearchView(menu: Menu) {

        // add main menu; search menu and search view are set by super.onCreateOptionsMenu
        this.menu = menu
        // If the item is missing or its action view is another type, setup stops here, although
        // the menu has already been stored.
        val searchMenu = menu.findItem(R.id.menu_search) ?: return
        val searchViewImpl = searchMenu.actionView as? MNCSearchViewImpl ?: return

        // Expansion is forced only when the top fragment is an ECFragment asking for it; otherwise
        // false is passed.
        forceSearchViewExpand(isAlwaysExpandSearchView())

        searchViewImpl.setOnBackListener(object : ECSuperSearchView.OnBackListener {
            override fun onBackPressed() {
                activity.onBackPressed()
            }
        })
        searchViewImpl.setSearchPerformListener(object : MNCSearchView.IMNCSearchPerformListener {
            override fun showCustomPage(actionData: Any) {
                onShowCustomPage(actionData)
            }

            // Searches from the view always push with animation.
            override fun showSearchPage(condition: MNCSearchConditionData) {
                onSearchProducts(condition, true)
            }
        })
        addExtraActionButtons(activity)

        (navigationController.topFragment as? ECFragment)?.let {
            setSearchCondition(it.searchConditionData)
            setTrackingParams(it.searchTrackingParams)
        }
    }

    private fun isAlwaysExpandSearchView(): Boolean {
        val topFragment = navigationController.topFragment as? ECFragment
        return topFragment?.isAlwaysExpandSearchView ?: false
    }

    override fun onSearchViewStatusChanged(status: MNCSearchViewStatus) {
        // menu item state
        menu?.let { menu ->
            for (i in 0 until menu.size()) {
                val menuItem = menu.getItem(i)
                if (menuItem.itemId != R.id.menu_search) {
                    menuItem.isVisible = status != MNCSearchViewStatus.Editing
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Always false, so no menu selection is consumed here.
        return false
    }

    override fun onShowCustomPage(actionData: Any) {
        // Collapses and clears focus for every action type, including unknown ones, which then
        // navigate nowhere.
        setSearchViewExpand(false)
        searchView?.clearFocus()
        if (actionData is ECFindStoreConditionData) {
            onSearchStore(actionData)
        } else if (actionData is StorePopularKeywords.Keyword) {
            // Keywords and sellers open their link through UriUtils, while store conditions get a
            // dedicated result fragment.
            UriUtils.pushFragmentByUri(actionData.link, activity, false, null)
        } else if (actionData is MNCSeller) {
            UriUtils.pushFragmentByUri(actionData.url, activity, false, null)
        }
    }

    private fun onSearchStore(condition: ECFindStoreConditionData) {
        val searchResultFragment = ECSearchSdkFindStoreResultFragment.newInstance(
            condition.searchConditionData
        )
        navigationController.pushChildFragment(
            searchResultFragment,
            R.anim.sto_enter,
            R.anim.sto_exit
        )
    }

    override fun onSearchProducts(condition: MNCSearchConditionData, enableAnimation: Boolean) {
        val fragment = SearchResultFragment.newInstance(condition)
        if (enableAnimation) {
            navigationController.pushChildFragment(fragment, R.anim.sto_enter, R.anim.sto_exit)
        } else {
            // Zero animation resources push the fragment without a transition.
            navigationController.pushChildFragment(fragment, 0, 0)
        }
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        if (requestCode == PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ALBUM) {
            // A grant counts only if the reply covers exactly one permission, the storage one, and
            // it was granted.
            if (permissions.size == 1 && grantResults.size == 1 &&
                permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                // 權限通過
                pendingRunOnGrantUserAlbumPermission?.let {
                    pendingRunOnRestoreInstanceState = it
                }
            }
            // The pending action is cleared whatever the outcome, so after a denial the user must
            // tap image search again.
            pendingRunOnGrantUserAlbumPermission = null
        }
    }

    /**
     * 這個方法會在可執行 fragment 操作時執行待處理的動作
     */
    fun onResumeFragments() {
        val runnable = pendingRunOnRestoreInstanceState
        if (runnable != null) {
            // Runs at most once per grant, because the slot is cleared right after.
            runnable.run()
            pendingRunOnRestoreInstanceState = null
        }
    }

    private fun startImageSearch(storeId: String?) {
        // When isQa() returns true nothing is stored or requested, though the caller still logs
        // its click event.
        if (ECStoreApplication.isQa()) {
            return
        }

        // 先注冊 ExternStorage 權限,之後進到 ECImageSearchAlbumFragment 要用
        pendingRunOnGrantUserAlbumPermission = Runnable {
            navigationController.pushChildFragment(
                ECImageSearchAlbumFragment.newInstance(storeId), R.anim.sto_enter, R.anim.sto_exit
            )
        }

        // If the permission is missing, the method requests it and returns with the Runnable still
        // parked; if it is already granted, the Runnable runs at once and is cleared.
        if (ECContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ALBUM
            )
            return
        }
        // 直接給權限,開始執行圖像搜索
        pendingRunOnGrantUserAlbumPermission?.let {
            it.run()
            pendingRunOnGrantUserAlbumPermission = null
        }
    }

    internal fun startImageSearch() {
        // storeId is non-null only when the top fragment is ECStoreMainPageFragment.
        val storeId = (navigationController.topFragment as? ECStoreMainPageFragment)?.storeId
        startImageSearch(storeId)
        // Logged on every call, even when startImageSearch returned early or is waiting for
        // permission.
        val flurryParams = ECFlurryParams()
        flurryParams.screenNameStr = FlurryTracker.lastScreenName
        FlurryTracker.logFlurryEvent("header_imagesearch_click", flurryParams)
    }

    override fun setSearchBoxVisible(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden box takes no layout space.
        searchBox.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setupSearchBox() {
        searchBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Tapping the box opens the search view rather than searching directly.
                setSearchViewExpand(true)
            }
        })

        searchBox.setOnClickVoiceSearchListener(object : OnClickVoiceSearchListener {
            override fun onClickVoiceSearch(query: String?) {
                // A missing voice activity is swallowed, and a null result controller also skips
                // the request without notice.
                try {
                    activity.findActivityResultController()?.performVoiceSearch(
                        VoiceSearchRequest(query)
                    )
                } catch (ignore: ActivityNotFoundException) {
                    // Voice search intent doesn't exist
                }
            }
        })
    }

    override fun resetMenuItemThemeStyle() {
        getSearchMenuItem()?.let {
            it.setIcon(R.drawable.sto_icon_search)
            // The icon is replaced first, so a null icon leaves the new icon untinted; otherwise
            // it is tinted white with SRC_ATOP.
            val drawable = it.icon ?: return
            drawable.colorFilter = PorterDuffColorFilter(R.color.sto_white.color(), PorterDuff.Mode.SRC_ATOP)
            it.icon = drawable
        }
    }
}
