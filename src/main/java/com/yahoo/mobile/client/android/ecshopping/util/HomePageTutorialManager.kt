/*
 * Lets the homepage show one popup: the full-site promotion banner in two versions, the
 * notification reminder, or a user-targeting banner. All four show methods share isTutorialShown.
 * The first one to display a dialog sets the flag, and the others then return false. The exception
 * is the first promotion method when its force-enabled preference is on. Each method shows a
 * fragment through the activity's supportFragmentManager and returns whether it did. The first
 * promotion method and the targeting method also record show data in PreferenceUtils.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecshopping.models.sas.FullSitePromotion
import com.yahoo.mobile.client.android.ecshopping.models.sas.UserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFullSitePromotionV2
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ECFullSiteBannerFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ECFullSiteBannerFragmentV2
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ECFullSiteBannerListenerHelper
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * The utility manages the tutorials showed on the homepage
 */
object HomePageTutorialManager {

    /**
     * Kept only in memory on this object and never set back to false here.
     */
    private var isTutorialShown = false

    /**
     * Show the full site popup
     *
     * @return true if shows, false otherwise
     */
    fun showFullSitePromotion(
        activity: AppCompatActivity?,
        promotion: FullSitePromotion?
    ): Boolean {
        // The force-enabled preference bypasses only the shown flag; a null activity or promotion
        // still returns false.
        if ((!PreferenceUtils.isFullSiteBannerForceEnabled && isTutorialShown) ||
            activity == null ||
            promotion == null
        ) {
            return false
        }

        // If newInstance returns null, nothing is shown and no flag or preference changes.
        val fragment = ECFullSiteBannerFragment.newInstance(promotion) ?: return false
        // Close and cancel are handed to the helper together with this listener, while image
        // clicks only log a tracking event.
        fragment.listener = object : ECFullSiteBannerFragment.Listener {
            override fun onCloseButtonClicked() {
                ECFullSiteBannerListenerHelper.onCloseClicked(this)
            }

            override fun onDialogCancel() {
                ECFullSiteBannerListenerHelper.onDialogCancelled(this)
            }

            override fun onImageViewClicked(url: String?) {
                // A null or empty url is logged as "na", but the raw url, null included, is still
                // passed to getHppSafely.
                val contentUrl = url.takeIf { !it.isNullOrEmpty() } ?: "na"
                YI13NTracker.logEvent(
                    "specialevent_confirm_click",
                    ECFlurryParams()
                        .contentName("fullSitePromotion")
                        .cmpgnCo(ECReferralCodeUtils.getCoServerName1())
                        .contsrc(UriUtils.getHppSafely(url))
                        .contentUrl(contentUrl)
                )
            }
        }
        fragment.show(
            activity.supportFragmentManager,
            "ECFullSiteBannerFragment"
        )
        // The show time and promotion id are stored only on the path where the fragment was
        // created and shown.
        PreferenceUtils.setBannerShowedTime(System.currentTimeMillis())
        PreferenceUtils.setBannerShowedId(promotion.id)
        isTutorialShown = true
        return true
    }

    /**
     * Show the full site popup V2
     *
     * @return true if shows, false otherwise
     */
    fun showFullSitePromotionV2(
        activity: AppCompatActivity?,
        promotion: ECFullSitePromotionV2?
    ): Boolean {
        // Unlike the first version, there is no force override and no preference write, and
        // newInstance is used without a null check.
        if (!isTutorialShown && activity != null && promotion != null) {
            ECFullSiteBannerFragmentV2.newInstance(promotion)
                .show(
                    activity.supportFragmentManager,
                    ECFullSiteBannerFragmentV2::class.java.simpleName
                )

            isTutorialShown = true
            return true
        }
        return false
    }

    /**
     * Show the notification checker dialog
     *
     * @return true if shows, false otherwise
     */
    fun showNotificationChecker(activity: AppCompatActivity?): Boolean {
        // shouldShowLaunchReminder is consulted only when no popup has been shown yet and an
        // activity exists.
        if (!isTutorialShown && activity != null && NotificationCheckerUtils.shouldShowLaunchReminder()) {
            try {
                NotificationCheckerUtils.createNotificationCheckerDialog(activity).show(
                    activity.supportFragmentManager,
                    "notificationCheckerDialog"
                )

                isTutorialShown = true
                return true
            } catch (e: IllegalStateException) {
                // When creating or showing the dialog throws IllegalStateException, the method
                // returns false and leaves the flag unset, so a later popup may still appear.
                YCrashManager.logHandledException(e)
            }
        }
        return false
    }

    /**
     * Show User Targeting in the full site popup
     *
     * @return true if shows, false otherwise
     */
    fun showUserTargeting(activity: AppCompatActivity?, userTargeting: UserTargeting): Boolean {
        // userTargeting is non-null, so only the flag and the activity are checked.
        if (isTutorialShown || activity == null) {
            return false
        }

        val fragment = ECFullSiteBannerFragment.newInstance(userTargeting) ?: return false
        fragment.show(
            activity.supportFragmentManager,
            "ECFullSiteBannerFragment"
        )

        // The per-tag count is read and stored back plus one, for example 2 becomes 3. The tag's
        // timestamp is then set to now. Both writes happen only after the fragment was created and
        // shown.
        val targetingTagCount = PreferenceUtils.getTargetingTagCount(userTargeting.targetingTag)

        PreferenceUtils.setTargetingTagCount(
            userTargeting.targetingTag,
            targetingTagCount + 1 // Increase count by one
        )

        PreferenceUtils.setTargetingTagTimestamp(
            userTargeting.targetingTag,
            System.currentTimeMillis()
        )

        isTutorialShown = true
        return true
    }

    /**
     * Disable all subsequent tutorial
     */
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun disableAllTutorial() {
        // After this, every show method returns false, except the first promotion method while
        // force-enabled is on.
        isTutorialShown = true
    }
}
