package com.quatador.mobile.analytics.nps

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import com.quatador.mobile.analytics.nps.EventLogger.NPSSurveyEvents
import com.quatador.mobile.analytics.nps.EventLogger.PARAM_KEY_SURVEY_URL

/**
 * Keeps the NPS survey configuration in [OASurveyCache] and opens the survey once it is due: a
 * survey URI that was not shown before, after the configured time since install and since the
 * configuration arrived.
 */
class OASurveyManager private constructor() {
    @Volatile
    private var toolbarEnabled = true

    @Volatile
    private var configUpdatedAt = 0L

    fun enableToolbar(enable: Boolean) {
        toolbarEnabled = enable
    }

    fun updateConfig(context: Context, config: OASurveyConfig) {
        OASurveyCache.saveInstallTimeIfNotSet(context)
        OASurveyCache.putSurveyUri(context, config.surveyUri)
        OASurveyCache.putMinDelayTime(context, config.minDelayTime)
        OASurveyCache.putMinInstallTime(context, config.minInstallTime)
        configUpdatedAt = System.currentTimeMillis()
    }

    fun isSurveyAvailable(context: Context): Boolean {
        val surveyUri = OASurveyCache.getSurveyUri(context) ?: return false
        val now = System.currentTimeMillis()
        val available = now - OASurveyCache.getInstallTime(context) >= OASurveyCache.getMinInstallTime(context)
                && now - configUpdatedAt >= OASurveyCache.getMinDelayTime(context)
        if (available) {
            EventLogger.logEvent(NPSSurveyEvents.EVENT_NPS_SURVEY_AVAILABLE,
                mutableMapOf(PARAM_KEY_SURVEY_URL to surveyUri.toString()))
        }
        return available
    }

    /**
     * Opens the survey in a Custom Tab built from [customTabsIntentBuilder], or in
     * [OASurveyActivity] when no browser offers Custom Tabs. The survey is then kept in the history
     * so it is not offered again.
     */
    fun startSurveyForResult(activity: Activity, customTabsIntentBuilder: CustomTabsIntent.Builder, requestCode: Int) {
        val surveyUri = OASurveyCache.getSurveyUri(activity) ?: return
        val intent = if (CustomTabsClient.getPackageName(activity, null) != null) {
            customTabsIntentBuilder.build().intent.setData(surveyUri)
        } else {
            Intent(activity, OASurveyActivity::class.java)
                .putExtra(OASurveyActivity.SURVEY_BASE_URL, surveyUri.toString())
                .putExtra(OASurveyActivity.TOOLBAR_STATUS, toolbarEnabled)
        }
        activity.startActivityForResult(intent, requestCode)
        OASurveyCache.addToSurveyHistory(activity, surveyUri)
        EventLogger.logEvent(NPSSurveyEvents.EVENT_NPS_SURVEY_SHOWN,
            mutableMapOf(PARAM_KEY_SURVEY_URL to surveyUri.toString()))
    }

    companion object {
        @Volatile
        private var instance: OASurveyManager? = null

        @JvmStatic
        fun getInstance(): OASurveyManager = instance ?: synchronized(this) {
            instance ?: OASurveyManager().also { instance = it }
        }
    }
}
