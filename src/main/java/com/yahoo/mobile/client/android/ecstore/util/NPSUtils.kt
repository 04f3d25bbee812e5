package com.yahoo.mobile.client.android.ecstore.util

import android.app.Activity
import android.content.Context
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.quatador.mobile.analytics.nps.OASurveyManager
import com.yahoo.mobile.client.android.ecstore.core.R

/**
 * Utilities for NPS feedback survey.
 */
object NPSUtils {

    /**
     * Returns a CustomTabsIntent.Builder used to present the survey.
     */
    @JvmStatic
    fun getCustomTabsIntentBuilder(context: Context): CustomTabsIntent.Builder {
        return CustomTabsIntent.Builder()
                .setDefaultColorSchemeParams(CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(ContextCompat.getColor(context, R.color.blue)).build())
                .setUrlBarHidingEnabled(true)
                .setShowTitle(false)
    }

    /**
     * Check survey availability.
     *
     * @param context The current Context.
     * @return Boolean Whether a Feedback survey is available for presentation.
     */
    @JvmStatic
    fun isAvailable(context: Context?): Boolean {
        // Any exception from the feature flag, survey manager or preferences counts as "no
        // survey", so callers never see it thrown.
        return try {
            (context != null && StoFeatureControlUtils.isEnableNPS() &&
                    OASurveyManager.getInstance().isSurveyAvailable(context) && System.currentTimeMillis() > PreferenceUtils.npsEnableTimestamp)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Start a NPS Feedback survey from a specific activity.
     *
     * @param activity The current activity from which a survey can be presented.
     * @param requestCode The request code for the survey result.
     */
    @JvmStatic
    fun startSurveyForResult(activity: Activity, requestCode: Int) {
        // Does nothing unless the availability check passes; the toolbar is turned off on the
        // shared manager before the survey opens in a Custom Tab styled by
        // getCustomTabsIntentBuilder.
        if (isAvailable(activity)) {
            val instance = OASurveyManager.getInstance()
            instance.enableToolbar(false)
            instance.startSurveyForResult(activity, getCustomTabsIntentBuilder(activity), requestCode)
        }
    }
}
