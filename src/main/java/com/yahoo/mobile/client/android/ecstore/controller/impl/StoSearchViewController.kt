/*
 * Adapts the shared search-view controller to the Store property by wiring the header search box,
 * menu items and search results into the navigation stack. An image-search button is added to the
 * search view when the options menu is created. Tapping it collapses the search view and, after a
 * short delay, either opens the album picker or asks for storage permission through a launcher
 * that must be registered at ON_CREATE. The notification item goes through login and mailbox
 * checks. Custom search actions are dispatched by their runtime type, and the search box switches
 * between product and chat search depending on the top fragment.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import android.Manifest
import android.content.ActivityNotFoundException
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.chat.StoChatErrorHandlerFactory
import com.yahoo.mobile.client.android.ecstore.chat.StoChatRequest
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoSearchViewActionImageSearchBinding
import com.yahoo.mobile.client.android.ecstore.error.ErrorManager
import com.yahoo.mobile.client.android.ecstore.error.VisibleException
import com.yahoo.mobile.client.android.ecstore.listener.OnClickVoiceSearchListener
import com.yahoo.mobile.client.android.ecstore.mbox.StoMboxManager
import com.yahoo.mobile.client.android.ecstore.search.StoFindStoreConditionData
import com.yahoo.mobile.client.android.ecstore.search.VoiceSearchRequest
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoSearchBoxLayout
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoBoothFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoChatFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoImageSearchAlbumFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoNotificationCenterFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoSearchFindStoreResultFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoSearchResultFragment
import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChatSearchConfigFactory
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.handler.HandlerController
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionRequest
import com.yahoo.mobile.client.android.libs.ecmix.search.SearchPropertyConditionData
import com.yahoo.mobile.client.android.libs.ecmix.searchview.DefaultSearchViewController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.tripledots.config.TDSSearchFactoryConfig
import com.yahoo.mobile.client.android.tripledots.delegation.TDSSearchDelegate
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState

class StoSearchViewController(
    internal val activity: FragmentActivity,
    private val navigationController: NavigationController,
    private val handlerController: HandlerController,
    private val searchBox: StoSearchBoxLayout
) : DefaultSearchViewController(activity, ECSuperProperty.Store, R.menu.sto_menu_main, R.id.menu_search, R.id.menu_notification) {

    /**
     * Assigned only by registerPermissionLauncher at ON_CREATE; launching before that throws
     * UninitializedPropertyAccessException, as with any lateinit property.
     */
    private lateinit var imagePickerLauncher: ActivityResultLauncher<Array<String>>

    init {
        // A lifecycle observer is replayed the events the owner has already passed when it is
        // added, so ON_CREATE still reaches it if the activity was created before this controller.
        activity.lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_CREATE -> {
                        registerPermissionLauncher()
                    }
                    else -> {}
                }
            }
        )
    }

    private fun onImageSearch() {
        // QA builds return here, skipping both the image search and the tracking event below.
        if (ECSuperEnvironment.buildType.isQa()) {
            return
        }

        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        val request = PermissionRequest(permissions)
        // With permission already granted the album opens at once; otherwise the launcher's
        // callback opens it later. The click event below is logged in both cases, whatever the
        // user answers.
        if (request.hasPermission(activity)) {
            openImageSearch()
        } else {
            imagePickerLauncher.launch(request.getPermissions())
        }

        FlurryTracker.logFlurryEvent("header_imagesearch_click", ECFlurryParams().apply {
            screenNameStr = FlurryTracker.lastScreenName
        })
    }

    private fun openImageSearch() {
        val currentFragment = navigationController.topFragment
        // The booth's store id narrows the album search to that store; any other top fragment
        // gives null.
        val storeId = if (currentFragment is StoBoothFragment) currentFragment.storeId else null
        val albumFragment = StoImageSearchAlbumFragment.newInstance(storeId)
        navigationController.pushChildFragment(albumFragment)
    }

    private fun openNotificationCenter() {
        // A logged-in user without mailbox info gets a visible auth error instead of the screen,
        // but the click is still tracked. A logged-out user is only asked to log in, and no event
        // is logged.
        if (StoAccountManager.getInstance().isLogin()) {
            if (StoMboxManager.getMboxUserInfo() != null) {
                val fragment = StoNotificationCenterFragment.newInstance()
                navigationController.pushChildFragment(fragment)
            } else {
                val ex: Exception = RuntimeException("account error")
                ErrorManager.broadcastError(
                    VisibleException(
                        ex,
                        0,
                        string(R.string.sto_error_auth_problem)
                    )
                )
            }

            FlurryTracker.logFlurryEvent("header_mbox_click", ECFlurryParams().apply {
                screenNameStr = FlurryTracker.lastScreenName
            })
        } else {
            StoAccountManager.getInstance()
                .askUserLogin(activity)
        }
    }

    private fun registerPermissionLauncher() {
        imagePickerLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            if (permissions.all { it.value }) {
                openImageSearch()
            }
        }
    }

    private fun setupImageSearchEntry() {
        // Without a search view there is nowhere to attach the button, so nothing is added.
        val searchView = searchView ?: return
        val binding = StoSearchViewActionImageSearchBinding.inflate(LayoutInflater.from(activity))
        val button = binding.imageSearchButton.apply {
            getThrottle(this).setOnClickListener {
                // The view collapses at once, and the handler posts onImageSearch 200 ms later, so
                // the collapse is processed before the album screen or the permission dialog
                // appears.
                setSearchViewExpand(false)
                handlerController.handler
                    .postDelayed({ onImageSearch() }, 200L)
            }
        }

        searchView.addActionButton(button)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        // Runs after the base class's menu setup, so searchView reflects the menu just created.
        setupImageSearchEntry()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Only the notification item is consumed here. Returning false for every other id, the
            // search item included, leaves that item for other handlers.
            R.id.menu_notification -> {
                openNotificationCenter()
                true
            }
            else -> false
        }
    }

    override fun onSearchProducts(condition: MNCSearchConditionData, animated: Boolean) {
        val fragment = StoSearchResultFragment.newInstance(condition)
        // The non-animated push passes the no-op animation as both enter and exit, so the result
        // screen replaces the current one without a transition.
        if (animated) {
            navigationController.pushChildFragment(fragment)
        } else {
            navigationController.pushChildFragment(
                fragment,
                R.anim.ecsuper_no_anim,
                R.anim.ecsuper_no_anim
            )
        }
    }

    override fun onShowCustomPage(actionData: Any) {
        // The search UI is collapsed and unfocused before any branch runs, including for action
        // types that match no branch below.
        setSearchViewExpand(false)
        searchView
            ?.clearFocus()

        // Types matching no branch are ignored. Sellers and promotions with a null url run a deep
        // link on an empty string.
        when (actionData) {
            is StoFindStoreConditionData -> {
                val fragment = StoSearchFindStoreResultFragment.newInstance(actionData.conditionData)
                navigationController.pushChildFragment(fragment)
            }

            is MNCSeller -> {
                activity.runDeepLink((actionData as MNCSeller).url ?: "")
            }

            is SearchPropertyConditionData -> {
                activity.runDeepLink(actionData.searchKeywordUrl)
            }

            is MNCPromotion -> {
                activity.runDeepLink((actionData as MNCPromotion).url ?: "")
            }
        }
    }

    override fun resetMenuItemThemeStyle() {
        // Puts the default search icon back and tints it white; it returns early if the menu item
        // or its icon is missing.
        val searchItem = getSearchMenuItem() ?: return
        searchItem.setIcon(R.drawable.sto_icon_search)

        val drawable = searchItem.icon ?: return
        // This is the same instance as the item's icon, so setting the color filter changes the
        // drawable in place before it is assigned back.
        val wrappedDrawable = drawable
        wrappedDrawable.colorFilter = PorterDuffColorFilter(
            color(R.color.sto_white),
            PorterDuff.Mode.SRC_ATOP
        )

        searchItem.icon = wrappedDrawable
    }

    override fun setSearchBoxVisible(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden box takes no layout space.
        searchBox.visibility = when {
            isVisible -> View.VISIBLE
            else -> View.GONE
        }

        // update searchBox type
        if (isVisible) {
            // The type is only recalculated when the box is shown; a hidden box keeps its last
            // type. A chat fragment on top selects chat search, and anything else, including no
            // fragment, selects product search.
            val currentFragment = navigationController.topFragment
            val type = when (currentFragment) {
                is StoChatFragment -> StoSearchBoxLayout.Type.ChatSearch
                else -> StoSearchBoxLayout.Type.ProductSearch
            }

            searchBox.setType(type)
        }
    }

    override fun setupSearchBox() {
        // A throttled tap on the box expands the full search view instead of typing in place.
        getThrottle(searchBox).setOnClickListener { v: View? -> setSearchViewExpand(true) }
        searchBox.setOnClickVoiceSearchListener(object : OnClickVoiceSearchListener {
            override fun onClickVoiceSearch(query: String?) {
                // A missing result controller means nothing happens. An ActivityNotFoundException,
                // raised when no activity can handle the voice request, is swallowed, so the tap
                // has no visible effect.
                try {
                    val controller =
                        activity.findActivityResultController()
                    controller?.performVoiceSearch(VoiceSearchRequest(query))
                } catch (ex: ActivityNotFoundException) {
                    // ignore
                }
            }
        })

        // set chat search click listener
        searchBox.setOnClickChatSearchListener { v ->
            val currentFragment = navigationController.topFragment ?: return@setOnClickChatSearchListener

            // The delegate captures the fragment that was on top at click time. Channel clicks
            // without an id or a type are dropped silently.
            val searchBarEvent = object : TDSSearchDelegate {
                override fun onChannelItemClicked(
                    channel: TDSChannel,
                    state: TDSLaunchState?
                ) {
                    val channelId = channel.id ?: return
                    val channelType = channel.type ?: return
                    StoChatRequest.ByChannelId(channelId, channelType, state).launchIn(currentFragment)
                }

                override fun onLoginRequired() {
                    StoAccountManager.getInstance().askUserLogin(activity)
                }
            }

            // launchWhenStarted holds the dialog until the fragment is at least STARTED, and
            // lifecycleScope cancels the pending block if the fragment is destroyed first.
            currentFragment.lifecycleScope.launchWhenStarted {
                val factoryConfig = TDSSearchFactoryConfig(
                    StoChatErrorHandlerFactory(),
                    ECSuperChatSearchConfigFactory().create()
                )
                val tag = "SearchFragment"

                // The helper's result is cast to DialogFragment, which throws ClassCastException
                // for any other type. The dialog is shown on the child fragment manager under a
                // fixed tag, tying it to the captured fragment.
                val searchFragment = StoChatUtils.createSearchDialog(factoryConfig, searchBarEvent, currentFragment.viewLifecycleOwner) as DialogFragment
                searchFragment.show(currentFragment.childFragmentManager, tag)
            }
        }
    }
}
