/*
 * Decides which home-page popup appears: a full-site banner, a notification reminder or a
 * user-targeting banner. All three share one isTutorialShown flag. Any successful show sets the
 * flag, and later calls then return false. The one exception is a full-site banner while the force
 * preference is on. The banner methods also record show times and counts in preferences.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFullSitePromotionList
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpFullSiteMultipleBannerFragment
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * The flag lives in this singleton object, so once set it keeps blocking popups until the process
 * restarts.
 */
object ShpHomePageTutorialManager {

    /**
     * Indicates that all the pop up had been shown
     */
    private var isTutorialShown = false

    /**
     * Show full site promotion if needed
     * @return boolean there was a tutorial being shown or not
     */
    fun showFullSitePromotion(activity: AppCompatActivity?, banner: ShpFullSitePromotionList?): Boolean {
        // The force preference lets the banner show even after another popup set the flag. A null
        // activity or banner returns false without changing any state.
        if ((ShpPreferenceUtils.isFullSiteBannerForceEnabled() || !isTutorialShown) && activity != null && banner != null) {
            // A null fragment returns false before any preference or flag is written.
            val dialog: ShpFullSiteMultipleBannerFragment = ShpFullSiteMultipleBannerFragment.newInstance(banner)
                ?: return false
            // Only image clicks are logged; cancel and close do nothing. The logged URL falls back
            // to "na" when the target is null or empty.
            dialog.setListener(object : ShpFullSiteMultipleBannerFragment.Listener {
                override fun onDialogCancel() {
                }

                override fun onCloseButtonClicked() {
                }

                override fun onImageViewClicked(targetUrl: String?) {
                    YI13NTracker.logEvent("specialevent_confirm_click", ShpFlurryParams()
                        .contentName("fullSitePromotion")
                        .cmpgnCo(ShpReferralCodeUtils.getCoServerName1())
                        .contsrc(ShpUriUtils.getHppSafely(targetUrl))
                        .contentUrl(if (targetUrl.isNullOrEmpty()) "na" else targetUrl))
                }
            })
            dialog.show(activity.supportFragmentManager, "ShpFullSiteBannerFragment")
            // The show time and banner id are written only after show() is called, so a failed
            // build leaves them unchanged.
            ShpPreferenceUtils.bannerShowedTime = System.currentTimeMillis()
            ShpPreferenceUtils.bannerShowedId = banner.id
            isTutorialShown = true
            return true
        } else {
            return false
        }
    }

    /**
     * Show notification checker if needed
     */
    fun showNotificationChecker(activity: AppCompatActivity?): Boolean {
        return if (!isTutorialShown
            && activity != null
            && ShpNotificationCheckerUtils.shouldShowLaunchReminder()
        ) {
            // Both building and showing the dialog sit inside the try block.
            try {
                val dialog = ShpNotificationCheckerUtils.createNotificationCheckerDialog(activity)
                dialog.show(activity.supportFragmentManager, "notificationCheckerDialog")
                isTutorialShown = true
                true
            } catch (e: IllegalStateException) {
                YCrashManager.logHandledException(e)
                false
            }
        } else {
            false
        }
    }

    /**
     * Show user tag full site promotion, return if the step is showed successfully
     */
    fun showUserTargeting(activity: AppCompatActivity?, userTargeting: ShpUserTargeting): Boolean {
        return if (!isTutorialShown && activity != null) {
            val dialog: ShpDialogFragment = ShpFullSiteMultipleBannerFragment.newInstance(userTargeting)
                ?: return false
            dialog.show(activity.supportFragmentManager, "ShpFullSiteBannerFragment")
            // Each targeting tag keeps its own counter and timestamp. For example, a stored count
            // of 2 becomes 3.
            val count = ShpPreferenceUtils.getTargetingTagCount(userTargeting.targetingTag)
            ShpPreferenceUtils.setTargetingTagCount(userTargeting.targetingTag, count + 1)
            ShpPreferenceUtils.setTargetingTagTimestamp(userTargeting.targetingTag, System.currentTimeMillis())
            isTutorialShown = true
            true
        } else {
            false
        }
    }

    /**
     * Setting the flag makes every show method return false, except showFullSitePromotion while
     * the force preference is on.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    fun disableAllTutorial() {
        isTutorialShown = true
    }
}
