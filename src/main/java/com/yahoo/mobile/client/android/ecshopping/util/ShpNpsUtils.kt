/*
 * Wraps a third-party survey manager for NPS surveys. init passes the survey URL from config to
 * the manager, and isAvailable gates every survey start. The survey opens in a Custom Tab themed
 * with the app's primary color.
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

object ShpNpsUtils {
    fun init(context: Context) {
        val config = ShpConfigManager

        // Leaves the manager unconfigured when NPS is off or the URL is empty.
        if (!config.isEnableNPS()) return

        val surveyUrlString = config.getNPSUrl()

        if (surveyUrlString.isEmpty()) return

        val configBuilder = OASurveyConfig.Builder()
        val surveyUrl = Uri.parse(surveyUrlString)
        val surveyConfig = configBuilder.setSurveyUri(surveyUrl).build()

        OASurveyManager.getInstance().updateConfig(context, surveyConfig)
    }

    fun isAvailable(context: Context): Boolean {
        return try {
            // All three must hold: NPS enabled in config, the manager reports a survey, and the
            // current time has passed the stored enable timestamp.
            ShpConfigManager.isEnableNPS() &&
                    OASurveyManager.getInstance().isSurveyAvailable(context) &&
                    System.currentTimeMillis() > ShpPreferenceUtils.nPSEnableTimestamp
        } catch (ex: Exception) {
            false
        }
    }

    fun resetSurveyHistory(context: Context) {
        // Wipes every entry in the private shared-preferences file with this name.
        context.getSharedPreferences("survey.shared.prefs", Context.MODE_PRIVATE).edit().clear().apply()
    }

    fun startSurveyForResult(activity: Activity, requestCode: Int) {
        // Returns silently when unavailable, so the caller gets no result for requestCode in that
        // case.
        if (!isAvailable(activity)) return

        val surveyManager = OASurveyManager.getInstance()

        surveyManager.enableToolbar(false)
        surveyManager.startSurveyForResult(activity, getCustomTabsIntentBuilder(activity), requestCode)
    }

    /**
     * @return [CustomTabsIntent.Builder] for NPS.
     */
    private fun getCustomTabsIntentBuilder(context: Context): CustomTabsIntent.Builder {
        val tbColor = ContextCompat.getColor(context, R.color.shp_primary)

        // Colors the toolbar with shp_primary, lets the URL bar hide on scroll and shows no page
        // title.
        return CustomTabsIntent.Builder()
                .setToolbarColor(tbColor)
                .enableUrlBarHiding()
                .setShowTitle(false)
    }
}
