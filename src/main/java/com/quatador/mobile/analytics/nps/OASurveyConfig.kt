/*
 * Holds a survey URI and two timing thresholds, created only through Builder. The builder converts
 * seconds to milliseconds and rejects a missing or blank URI when build is called.
 */
package com.quatador.mobile.analytics.nps

import android.net.Uri
import kotlin.jvm.JvmField

class OASurveyConfig private constructor(
    @JvmField val surveyUri: Uri,
    @JvmField val minDelayTime: Long,
    @JvmField val minInstallTime: Long
) {
    class Builder {
        private var surveyUri: Uri? = null
        private var minDelayTime = 0L
        private var minInstallTime = 0L

        fun build() : OASurveyConfig {
            // Thrown only at build time, so setters can be called in any order and the URI may be
            // set last.
            if (surveyUri == null || surveyUri.toString().isBlank()) {
                throw IllegalStateException("Survey URL cannot be empty")
            }

            return OASurveyConfig(surveyUri!!, minDelayTime, minInstallTime)
        }

        fun setMinDelayTime(minDelayTimeInSecs: Long) : Builder {
            // For example, 30 seconds becomes 30000. There is no range check, so a negative value
            // stays negative.
            minDelayTime = minDelayTimeInSecs * 1000
            return this
        }

        fun setMinInstallTime(minInstallTimeInSecs: Long) : Builder {
            minInstallTime = minInstallTimeInSecs * 1000
            return this
        }

        fun setSurveyUri(uri: Uri) : Builder {
            this.surveyUri = uri
            return this
        }
    }
}
