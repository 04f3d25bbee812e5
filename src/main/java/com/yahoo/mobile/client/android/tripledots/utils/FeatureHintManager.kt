package com.yahoo.mobile.client.android.tripledots.utils

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.view.Window
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import java.util.Locale

/**
 * Shows each feature hint (a small tooltip at a view) until the user taps or dismisses it; a
 * removed hint is remembered and not shown again, until [resetAll].
 */
object FeatureHintManager {

    interface FeatureHintEventListener {
        fun onFeatureHintClick(type: TDSFeatureHintType)

        fun onFeatureHintRemoved(type: TDSFeatureHintType)
    }

    private val showingHints = mutableMapOf<TDSFeatureHintType, FeatureHint>()

    /**
     * Looked up on every access, through the application context, so no Activity is held.
     */
    private val sharedPreference: SharedPreferences
        get() = ContextRegistry.applicationContext.getSharedPreferences(
            "tds_preference_featurehint", Context.MODE_PRIVATE)

    private fun getPreferenceKey(type: TDSFeatureHintType) =
        "tds_featurehint_${type.name.lowercase(Locale.ENGLISH)}"

    /**
     * True while the hint of [type] was never removed.
     */
    fun canShowFeatureHint(type: TDSFeatureHintType): Boolean =
        !sharedPreference.getBoolean(getPreferenceKey(type), false)

    /**
     * Shows the hint of [type] at [anchor] over [window], unless it was removed before or is
     * showing already. Returns whether it shows.
     */
    fun display(
        context: Context,
        window: Window,
        anchor: View,
        type: TDSFeatureHintType,
        listener: FeatureHintEventListener?
    ): Boolean {
        if (!canShowFeatureHint(type) || showingHints[type]?.isShowing == true) {
            return false
        }
        val hint = FeatureHint.Builder(context, window, anchor)
            .text(string(type.textRes))
            .shouldMoveWithAnchor(true)
            .listener(object : FeatureHint.FeatureHintClickListener {
                override fun onFeatureHintClick(featureHint: FeatureHint) {
                    listener?.onFeatureHintClick(type)
                }

                override fun onFeatureHintRemoved(featureHint: FeatureHint) {
                    listener?.onFeatureHintRemoved(type)
                }
            })
            .build()
        showingHints[type] = hint
        hint.show()
        return true
    }

    /**
     * Hides the hint of [type] and remembers it as seen.
     */
    fun remove(type: TDSFeatureHintType) {
        sharedPreference.edit().putBoolean(getPreferenceKey(type), true).apply()
        showingHints.remove(type)?.remove()
    }

    /**
     * Makes every hint showable again.
     */
    fun resetAll() {
        sharedPreference.edit().apply {
            TDSFeatureHintType.values().forEach { remove(getPreferenceKey(it)) }
        }.apply()
    }

    @get:StringRes
    private val TDSFeatureHintType.textRes: Int
        get() = when (this) {
            TDSFeatureHintType.NEW_MESSAGE_TYPE_CAROUSEL -> R.string.tds_feature_hint_new_message_type_carousel
            TDSFeatureHintType.B2B_ANALYTICS_PROMOTION -> R.string.tds_feature_hint_b2b_analytics_promotion
            TDSFeatureHintType.B2B_SWITCH -> R.string.tds_feature_hint_b2b_switch
            TDSFeatureHintType.ADD_FRIEND -> R.string.tds_feature_hint_add_friend
            TDSFeatureHintType.B2B_SHARE_BIZ_CONNECT -> R.string.tds_feature_hint_b2b_share_biz_connect
            TDSFeatureHintType.CHANNEL_ACTION_MENU -> R.string.tds_feature_hint_channel_action_menu
        }
}
