/*
 * Sets up and launches the NPS survey through a survey SDK. Three gates apply: a config flag, a
 * non-empty survey URL and a stored earliest timestamp. Call init first to hand the survey manager
 * its URI. startSurveyForResult then checks isAvailable and opens the survey in a custom tab, with
 * the result going back to the activity.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.quatador.mobile.analytics.nps.OASurveyConfig
import com.quatador.mobile.analytics.nps.OASurveyManager
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.core.R

object NPSUtils {

    /**
     * The tab uses the app's primary color for the toolbar, hides the URL bar while scrolling and
     * shows no page title.
     */
    private fun getCustomTabsIntentBuilder(context: Context): CustomTabsIntent.Builder {
        val toolbarColor = ContextCompat.getColor(context, R.color.shp_primary)
        return CustomTabsIntent.Builder()
            .setToolbarColor(toolbarColor)
            .enableUrlBarHiding()
            .setShowTitle(false)
    }

    fun init(context: Context) {
        // When NPS is disabled or the URL is empty, init returns without touching the manager's
        // existing config.
        if (!ShpConfigManager.isEnableNPS()) {
            return
        }

        val surveyUrl = ShpConfigManager.getNPSUrl()
        if (surveyUrl.isEmpty()) {
            return
        }

        val oaSurveyConfig = OASurveyConfig.Builder()
            .setSurveyUri(
                Uri.parse(surveyUrl)
            ).build()
        OASurveyManager.getInstance().updateConfig(context, oaSurveyConfig)
    }

    fun isAvailable(context: Context): Boolean {
        return try {
            // All three must hold, and the time must be strictly after the stored timestamp. Any
            // exception thrown while checking counts as not available.
            ShpConfigManager.isEnableNPS() &&
                OASurveyManager.getInstance().isSurveyAvailable(context) &&
                System.currentTimeMillis() > PreferenceUtils.getNPSEnableTimestamp()
        } catch (e: Exception) {
            false
        }
    }

    fun resetSurveyHistory(context: Context) {
        // Clears the survey SDK's stored history
        context.getSharedPreferences(
            "survey.shared.prefs",
            Context.MODE_PRIVATE
        ).edit().clear().apply()
    }

    fun startSurveyForResult(activity: Activity, requestCode: Int) {
        if (isAvailable(activity)) {
            OASurveyManager.getInstance().apply {
                // The SDK's own toolbar is turned off here, and the custom tab built above
                // provides the toolbar styling.
                enableToolbar(false)
                startSurveyForResult(
                    activity,
                    getCustomTabsIntentBuilder(activity),
                    requestCode
                )
            }
        }
    }
}
