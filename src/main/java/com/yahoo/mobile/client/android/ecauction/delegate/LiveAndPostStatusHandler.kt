/*
 * Turns a live/post registration status string into the next step of the posting flow. The outer
 * class picks one of two private Handler implementations once, at construction, from the
 * power-pack feature flag, and each handleStatus call forwards to it. Both send "10310026" to the
 * 2LC fragment and send unrecognised or null statuses to ErrorHandleUtils, resetting the current
 * tab afterwards. Selling statuses open a post selector: a popup window (plain) or a bottom sheet
 * (power pack) when chat is enabled, otherwise an ECPostSelectorFragment dialog. The power-pack
 * variant first loads seller info in a coroutine to build the bottom sheet's live item and its
 * checkPowerPack arguments.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.widget.ImageButton
import android.widget.PopupMenu
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.controller.find2lcController
import com.yahoo.mobile.client.android.ecauction.controller.findPostController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.fragments.BottomSheetFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECPostSelectorFragment
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.ui.PostSelectorPopupWindow
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import org.threeten.bp.Instant

/**
 * Routes a live/post registration status to the matching post selector,
 * or to error handling for unknown statuses.
 */
class LiveAndPostStatusHandler(
    activity: FragmentActivity,
    delegate: LiveRegStatusCheckDelegate = LiveRegStatusCheckDelegate(activity),
    accountManager: ECAccountManager = ECAccountManager.getInstance(),
    sellerRepository: SellerRepository = SellerRepository(),
) {

    /**
     * The flag is read only here, so a later change to it does not switch the handler used by this
     * instance.
     */
    private val handler: Handler =
        if (FeatureControlUtils.isEnablePowerPack()) {
            PowerPackEnabledStatusHandler(delegate, activity, accountManager, sellerRepository)
        } else {
            StatusHandler(delegate, activity)
        }

    /**
     * A null status matches no string branch and so reaches the else branch of either handler.
     */
    fun handleStatus(status: String?) {
        handler.handle(status)
    }

    private interface Handler {
        fun handle(status: String?)
    }

    private class StatusHandler(
        private val liveRegStatusCheckDelegate: LiveRegStatusCheckDelegate,
        private val activity: FragmentActivity,
    ) : Handler {

        /**
         * Built on first use only; it stays null when chat is disabled, in which case
         * showPostSelectMenu shows nothing.
         */
        private val postSelectorMenu by lazy {
            if (FeatureControlUtils.isEnableChat())
                PostSelectorPopupWindow(activity) else null
        }

        private val fakeHomeIb by lazy {
            // findViewById returns null when the layout has no such view, and lazy caches that
            // null, so no popup is ever anchored then.
            activity.findViewById<ImageButton>(R.id.ib_fake_home)
        }

        private fun showPostSelectMenu(status: String) {
            fakeHomeIb?.also { anchor ->
                val xOff = pixelSize(R.dimen.common_space_16)
                // Worked example: with a 120px-tall anchor and an xOff of 48px, yOff is -72, so
                // the drop-down's top sits 72px above the anchor's bottom, i.e. 48px below its
                // top.
                val yOff = -(anchor.measuredHeight - xOff)
                postSelectorMenu?.also { menu ->
                    menu.isFocusable = true
                    // Set before showing so the popup carries the status that triggered it.
                    menu.hostStatus = status
                    menu.showAsDropDown(anchor, xOff, yOff)
                }
            }
        }

        override fun handle(status: String?) {
            when (status) {
                // ineligible and inactive are the same
                "ineligible", "inactive" -> {
                    // For these two statuses the plain handler skips the selector and opens the
                    // post fragment directly with empty arguments.
                    activity.findPostController()?.also {
                        it.pushPostFragment(Bundle())
                        it.resetCurrentTabFromPosting()
                    }
                }
                "10310026" -> {
                    // The 2LC fragment is pushed with null arguments, then the tab is moved off
                    // the posting state.
                    activity.find2lcController()?.push2LCFragment(null)
                    activity.findPostController()?.resetCurrentTabFromPosting()
                }
                "suspended", "active",
                "expired", "eligible",
                "ever_active",
                -> {
                    // The chat flag alone decides between the anchored popup and the dialog
                    // fragment.
                    if (FeatureControlUtils.isEnableChat()) {
                        showPostSelectMenu(status)
                    } else {
                        with(
                            activity.findPostController()
                        ) {
                            // Hides the post tab view before the dialog appears; does nothing when
                            // no post controller is found.
                            this?.togglePostTabViewVisibility(false)
                        }

                        val fragment = ECPostSelectorFragment.newInstance(status)
                        // The fragment receives the same delegate instance that the outer class
                        // was given or created.
                        fragment.setLiveRegStatusCheckDelegate(liveRegStatusCheckDelegate)
                        fragment.show(
                            activity.supportFragmentManager,
                            fragment.toString()
                        )
                    }
                }
                else -> {
                    // The status, which may be null, is handed over together with a fixed
                    // activity-name tag.
                    ErrorHandleUtils.errorHandling(status, activity, "ECAuctionActivity")
                    activity.findPostController()?.resetCurrentTabFromPosting()
                }
            }
        }
    }

    private class PowerPackEnabledStatusHandler(
        private val liveRegStatusCheckDelegate: LiveRegStatusCheckDelegate,
        private val activity: FragmentActivity,
        private val accountManager: ECAccountManager,
        private val sellerRepository: SellerRepository,
    ) : Handler {
        /**
         * Returns the same menu through apply so it can be chained; if the live item is absent the
         * menu is left unchanged.
         */
        private fun Menu.applyDescriptionForLiveMenuItem(description: String) = apply {
            findItem(R.id.menu_live)?.also { item ->
                MenuItemCompat.setContentDescription(item, description)
            }
        }

        /**
         * The PopupMenu serves only to obtain an empty Menu to inflate into; it is never shown,
         * and the menu is handed to the bottom sheet instead.
         */
        private fun createMenu() = PopupMenu(activity, null).menu.also {
            val menuInflater = MenuInflater(activity)
            menuInflater.inflate(R.menu.auc_menu_landing_post_select, it)
        }

        private fun showPostSelectionBottomSheet(liveRegStatus: String) {
            // The block waits until the activity is at least STARTED, so the sheet is not shown
            // while the activity is in the background.
            activity.lifecycleScope.launchWhenStarted {
                // Any failure while fetching seller info becomes null, which yields status UNKNOWN
                // and a null expiry rather than ending the flow.
                val sellerInfo = runCatching {
                    sellerRepository.getSellerInfo(accountManager.ecid)
                }.getOrNull()
                val socialStatus = sellerInfo?.sellerLevel?.socialStatus?.let {
                    SocialPackageInfo.Status.fromStatusName(it)
                } ?: SocialPackageInfo.Status.UNKNOWN
                val levelExpiry = sellerInfo?.sellerLevel?.levelExpiry?.let {
                    // The expiry value is treated as seconds since the epoch.
                    Instant.ofEpochSecond(it)
                }

                // With an ACTIVE social status the live item gets an empty content description;
                // any other status, including UNKNOWN, gets the localized description.
                val menuDescription =
                    if (socialStatus == SocialPackageInfo.Status.ACTIVE) {
                        ""
                    } else {
                        string(R.string.auc_menu_live_desc)
                    }
                // The sheet is hosted in the current tab fragment's child fragment manager;
                // without a navigation controller or tab fragment nothing is shown.
                activity.findNavigationController()?.currentTabFragment?.run {
                    childFragmentManager.run {
                        val bottomSheetFragment = BottomSheetFragment.newInstance().also {
                            it.menu = createMenu().applyDescriptionForLiveMenuItem(menuDescription)
                        }.apply {
                            setOnActionClickListener(object :
                                BottomSheetFragment.OnActionClickListener {
                                override fun onActionClick(menuId: Int) {
                                    when (menuId) {
                                        R.id.menu_live -> {
                                            // The qualified this is needed because the code runs
                                            // inside an anonymous listener and an apply block; the
                                            // trailing lambda dismisses the sheet whenever
                                            // checkPowerPack invokes it.
                                            this@PowerPackEnabledStatusHandler.liveRegStatusCheckDelegate.checkPowerPack(
                                                liveRegStatus,
                                                socialStatus,
                                                levelExpiry,
                                            ) {
                                                dismissWithViewFirst()
                                            }
                                        }
                                        R.id.menu_post -> {
                                            // The post item goes through the permission-gated
                                            // entry with null arguments and does not dismiss the
                                            // sheet here.
                                            this@PowerPackEnabledStatusHandler.activity.findPostController()?.showPostFragmentOnPermissionGranted(null)
                                        }
                                    }
                                }
                            })
                        }
                        // The tag comes from this instance's hash code.
                        bottomSheetFragment.show(this, bottomSheetFragment.hashCode().toString())
                    }
                }
            }
        }

        override fun handle(status: String?) {
            when (status) {
                "10310026" -> {
                    activity.find2lcController()?.push2LCFragment(null)
                    activity.findPostController()?.resetCurrentTabFromPosting()
                }
                "suspended", "active",
                "expired", "ineligible",
                "inactive", "eligible",
                "ever_active",
                -> {
                    // Unlike StatusHandler, here ineligible and inactive also reach the selector
                    // instead of opening the post fragment directly.
                    if (FeatureControlUtils.isEnableChat()) {
                        showPostSelectionBottomSheet(status)
                    } else {
                        with(
                            activity.findPostController()
                        ) {
                            this?.togglePostTabViewVisibility(false)
                        }

                        val fragment = ECPostSelectorFragment.newInstance(status)
                        fragment.setLiveRegStatusCheckDelegate(liveRegStatusCheckDelegate)
                        fragment.show(
                            activity.supportFragmentManager,
                            fragment.toString()
                        )
                    }
                }
                else -> {
                    ErrorHandleUtils.errorHandling(status, activity, "ECAuctionActivity")
                    activity.findPostController()?.resetCurrentTabFromPosting()
                }
            }
        }
    }
}
