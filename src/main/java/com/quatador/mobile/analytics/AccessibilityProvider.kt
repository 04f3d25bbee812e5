/*
 * Reports which accessibility features the device's enabled accessibility services use, as
 * analytics page params. For each capability, feedback type and flag constant, isFeatureEnabled
 * asks the AccessibilityManager whether any enabled service matches that value, and each match
 * adds an entry whose value is "1". The key comes from the platform's string name for the
 * constant, rewritten by getPPKeyForCapability, getPPKeyForFeedbackType or getPPKeyForFlag and
 * capped at 32 characters. The map is wrapped in an EventParamMap with defaults, or replaced by
 * null when nothing matched.
 */
package com.quatador.mobile.analytics

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.os.Build
import android.view.accessibility.AccessibilityManager
import androidx.annotation.VisibleForTesting

/**
 * Collects the enabled accessibility features as page params.
 */
class AccessibilityProvider(context: Context) {
    /**
     * Nullable because of the safe cast: if the system service is missing or has another type,
     * isFeatureEnabled returns false for every value and prepareAccessibilityPageParams returns
     * null.
     */
    private val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager

    /**
     * Null or blank names become "". Otherwise every occurrence of target is replaced with "AC"
     * and the result is cut to 32 characters. For example, with target "FLAG",
     * "FLAG_REPORT_VIEW_IDS" becomes "AC_REPORT_VIEW_IDS" (18 characters, so it is not cut).
     */
    private fun sanitizeKey(key: String?, target: String): String {
        return if (key.isNullOrBlank()) {
            ""
        } else {
            val replaced = key.replace(target, "AC")
            // A 40-character result keeps only its first 32 characters. The cap is applied after
            // the replacement, so the shorter "AC" prefix counts toward it.
            if (replaced.length > 32) {
                replaced.substring(0, 32)
            } else {
                replaced
            }
        }
    }

    /**
     * These wrappers turn the static platform helpers into instance methods. The key builders call
     * them rather than the statics.
     */
    @VisibleForTesting
    fun capabilityToString(capability: Int): String {
        return AccessibilityServiceInfo.capabilityToString(capability)
    }

    @VisibleForTesting
    fun feedbackTypeToString(feedbackType: Int): String {
        return AccessibilityServiceInfo.feedbackTypeToString(feedbackType)
    }

    /**
     * This one returns a nullable String, and sanitizeKey maps a null to "".
     */
    @VisibleForTesting
    fun flagToString(flag: Int): String? {
        return AccessibilityServiceInfo.flagToString(flag)
    }

    /**
     * The replacement target here is "CAPABILITY_CAN", so a capability name starting with it gets
     * the prefix "AC".
     */
    fun getPPKeyForCapability(capability: Int): String {
        return sanitizeKey(capabilityToString(capability), "CAPABILITY_CAN")
    }

    /**
     * This does not use sanitizeKey. It drops the first and last characters and then prepends
     * "AC_", so the feedback-type prefix inside the name is kept.
     */
    fun getPPKeyForFeedbackType(feedbackType: Int): String {
        val feedbackTypeString = feedbackTypeToString(feedbackType)
        // The length check keeps substring(1, length - 1) valid: a one-character string would give
        // substring(1, 0) and throw. An input of exactly two characters yields just "AC_".
        return if (feedbackTypeString.isBlank() || feedbackTypeString.length < 2) {
            ""
        } else {
            // strip the surrounding brackets and cap the whole key at 32 characters
            ("AC_" + feedbackTypeString.substring(1, feedbackTypeString.length - 1)).let {
                if (it.length > 32) it.substring(0, 32) else it
            }
        }
    }

    fun getPPKeyForFlag(flag: Int): String {
        return sanitizeKey(flagToString(flag), "FLAG")
    }

    /**
     * Returns true only when the manager exists, the returned list is non-null and the list holds
     * at least one service. The value is passed unchanged as the argument to
     * getEnabledAccessibilityServiceList.
     */
    fun isFeatureEnabled(feature: Int): Boolean {
        return accessibilityManager?.getEnabledAccessibilityServiceList(feature)?.isNotEmpty() ?: false
    }

    /**
     * The checks run in a fixed order, and each one adds at most one key. If two values map to the
     * same key, the later check overwrites the earlier entry with the same "1".
     */
    fun prepareAccessibilityPageParams(): EventParamMap? {
        val pageParams = hashMapOf<String, String>()
        val sdkInt = Build.VERSION.SDK_INT
        // The SDK check comes first, and && short-circuits, so below API N neither the gesture nor
        // the magnification value is passed to isFeatureEnabled.
        if (sdkInt >= Build.VERSION_CODES.N && isFeatureEnabled(AccessibilityServiceInfo.CAPABILITY_CAN_PERFORM_GESTURES)) {
            pageParams[getPPKeyForCapability(AccessibilityServiceInfo.CAPABILITY_CAN_PERFORM_GESTURES)] = "1"
        }

        if (sdkInt >= Build.VERSION_CODES.N && isFeatureEnabled(AccessibilityServiceInfo.CAPABILITY_CAN_CONTROL_MAGNIFICATION)) {
            pageParams[getPPKeyForCapability(AccessibilityServiceInfo.CAPABILITY_CAN_CONTROL_MAGNIFICATION)] = "1"
        }

        if (isFeatureEnabled(AccessibilityServiceInfo.CAPABILITY_CAN_REQUEST_FILTER_KEY_EVENTS)) {
            pageParams[getPPKeyForCapability(AccessibilityServiceInfo.CAPABILITY_CAN_REQUEST_FILTER_KEY_EVENTS)] = "1"
        }

        if (isFeatureEnabled(AccessibilityServiceInfo.CAPABILITY_CAN_REQUEST_TOUCH_EXPLORATION)) {
            pageParams[getPPKeyForCapability(AccessibilityServiceInfo.CAPABILITY_CAN_REQUEST_TOUCH_EXPLORATION)] = "1"
        }

        if (isFeatureEnabled(AccessibilityServiceInfo.CAPABILITY_CAN_RETRIEVE_WINDOW_CONTENT)) {
            pageParams[getPPKeyForCapability(AccessibilityServiceInfo.CAPABILITY_CAN_RETRIEVE_WINDOW_CONTENT)] = "1"
        }

        if (isFeatureEnabled(AccessibilityServiceInfo.FEEDBACK_AUDIBLE)) {
            pageParams[getPPKeyForFeedbackType(AccessibilityServiceInfo.FEEDBACK_AUDIBLE)] = "1"
        }

        if (isFeatureEnabled(AccessibilityServiceInfo.FEEDBACK_BRAILLE)) {
            pageParams[getPPKeyForFeedbackType(AccessibilityServiceInfo.FEEDBACK_BRAILLE)] = "1"
        }

        if (isFeatureEnabled(AccessibilityServiceInfo.FEEDBACK_GENERIC)) {
            pageParams[getPPKeyForFeedbackType(AccessibilityServiceInfo.FEEDBACK_GENERIC)] = "1"
        }

        if (isFeatureEnabled(AccessibilityServiceInfo.FEEDBACK_HAPTIC)) {
            pageParams[getPPKeyForFeedbackType(AccessibilityServiceInfo.FEEDBACK_HAPTIC)] = "1"
        }

        if (isFeatureEnabled(AccessibilityServiceInfo.FEEDBACK_SPOKEN)) {
            pageParams[getPPKeyForFeedbackType(AccessibilityServiceInfo.FEEDBACK_SPOKEN)] = "1"
        }

        if (isFeatureEnabled(AccessibilityServiceInfo.FEEDBACK_VISUAL)) {
            pageParams[getPPKeyForFeedbackType(AccessibilityServiceInfo.FEEDBACK_VISUAL)] = "1"
        }

        // These flags are only checked from API O onward, again short-circuiting before
        // isFeatureEnabled.
        if (sdkInt >= Build.VERSION_CODES.O && isFeatureEnabled(AccessibilityServiceInfo.FLAG_ENABLE_ACCESSIBILITY_VOLUME)) {
            pageParams[getPPKeyForFlag(AccessibilityServiceInfo.FLAG_ENABLE_ACCESSIBILITY_VOLUME)] = "1"
        }

        if (isFeatureEnabled(AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS)) {
            pageParams[getPPKeyForFlag(AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS)] = "1"
        }

        if (isFeatureEnabled(AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS)) {
            pageParams[getPPKeyForFlag(AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS)] = "1"
        }

        if (sdkInt >= Build.VERSION_CODES.O && isFeatureEnabled(AccessibilityServiceInfo.FLAG_REQUEST_ACCESSIBILITY_BUTTON)) {
            pageParams[getPPKeyForFlag(AccessibilityServiceInfo.FLAG_REQUEST_ACCESSIBILITY_BUTTON)] = "1"
        }

        if (isFeatureEnabled(AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS)) {
            pageParams[getPPKeyForFlag(AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS)] = "1"
        }

        if (isFeatureEnabled(AccessibilityServiceInfo.FLAG_REQUEST_TOUCH_EXPLORATION_MODE)) {
            pageParams[getPPKeyForFlag(AccessibilityServiceInfo.FLAG_REQUEST_TOUCH_EXPLORATION_MODE)] = "1"
        }

        if (isFeatureEnabled(AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS)) {
            pageParams[getPPKeyForFlag(AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS)] = "1"
        }

        // With no matches the result is null, not an empty map. Callers must handle null.
        return if (pageParams.isNotEmpty()) {
            EventParamMap.withDefaults().customParams(pageParams)
        } else {
            null
        }
    }
}
