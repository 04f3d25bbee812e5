/*
 * Gates and launches an NPS survey through OASurveyManager. On first access the object reads the
 * survey URL from feature control and, if that URL is non-empty, stores it and configures the
 * manager with its toolbar disabled. isSurveyAvailable combines the feature flag, a one-per-day
 * rule and the stored URL. startSurveyForResult opens the survey in a Custom Tab with a yellow
 * toolbar and returns the survey's result to the activity under requestCode.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import android.app.Activity
import android.net.Uri
import android.webkit.URLUtil
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.quatador.mobile.analytics.nps.OASurveyConfig
import com.quatador.mobile.analytics.nps.OASurveyManager
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

object NpsManager {

    private val surveyManager = OASurveyManager.getInstance()
    /**
     * Stays null when no survey URL is configured.
     */
    private var surveyUrl: String? = null

    init {

        // Configure the NPS survey when a survey URL is provided.
        FeatureControlUtils.npsSurveyUrl?.takeIf { it.isNotEmpty() }?.let {
            surveyUrl = it

            val surveyConfig = OASurveyConfig.Builder()
                    .setSurveyUri(Uri.parse(it))
                    .build()

            surveyManager.enableToolbar(false)
            surveyManager.updateConfig(ECSuperEnvironment.context, surveyConfig)
        }
    }

    /**
     * A null surveyUrl, left when no URL was configured, fails URLUtil.isValidUrl; non-release
     * builds skip the survey manager's own availability check.
     */
    fun isSurveyAvailable(): Boolean {
        return FeatureControlUtils.isEnableNPS
                && isDifferentDay
                && URLUtil.isValidUrl(surveyUrl)
                && (ECSuperEnvironment.buildType.isNotRelease() || surveyManager.isSurveyAvailable(ECSuperEnvironment.context))
    }

    fun startSurveyForResult(activity: Activity, requestCode: Int) {
        val colorSchemeParam = CustomTabColorSchemeParams.Builder()
                .setToolbarColor(ContextCompat.getColor(activity, R.color.auc_palette_sun_yellow))
                .build()

        val customTabsIntentBuilder = CustomTabsIntent.Builder()
                .setDefaultColorSchemeParams(colorSchemeParam)
                .setUrlBarHidingEnabled(true)
                .setShowTitle(false)

        surveyManager.startSurveyForResult(activity, customTabsIntentBuilder, requestCode)
    }

    /**
     * True when the stored time of the last NPS dialog falls on a different day from the current
     * time.
     */
    private val isDifferentDay: Boolean
        get() = PreferenceUtils.lastNpsDialogDisplayedTimestampInEpochMillis.let {
            !ECSuperTimeUtils.isSameDay(it, ECSuperTimeUtils.getCurrentTime(true))
        }
}
