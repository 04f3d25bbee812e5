/*
 * Shows one-time feature cues anchored to a view and remembers, per cue type, whether each has
 * been shown. display checks that the type is enabled and not yet recorded, builds the cue with
 * createFeatureCue, shows it and then stores a shown flag in a private preferences file.
 * hasDisplayed and setHasDisplayed read and write that flag under a key derived from the enum
 * name. resetAll clears the flag of every type and also calls FeatureHintManager.resetAll.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import java.util.Locale

object TDSFeatureCueManager {

    /**
     * These sizes for the highlight circle, screen margin and anchor gap come from getDpInt and
     * are computed once, when the object is first used.
     */
    private val radius = getDpInt(24)
    private val boundary = getDpInt(8)
    private val anchorGap = getDpInt(4)

    // control the enable/disable of each type of feature cue
    private val enableFeatures = emptySet<FeatureCueType>()

    /**
     * This is looked up from the application context on each access rather than cached.
     */
    private val sharedPreference: SharedPreferences
        get() = ContextRegistry.applicationContext.getSharedPreferences(
            "tds_preference_featurecue", Context.MODE_PRIVATE)

    /**
     * The English locale keeps the key the same on every device, so LOTTERY maps to
     * "tds_featurecue_lottery".
     */
    private fun getPreferenceKey(type: FeatureCueType) =
        "tds_featurecue_${type.name.toLowerCase(Locale.ENGLISH)}"

    fun hasDisplayed(type: FeatureCueType): Boolean {
        return sharedPreference.getBoolean(getPreferenceKey(type), false)
    }

    fun setHasDisplayed(type: FeatureCueType, hasDisplayed: Boolean) {
        sharedPreference.edit().putBoolean(getPreferenceKey(type), hasDisplayed).apply()
    }

    fun resetAll() {
        FeatureCueType.values().forEach { type ->
            setHasDisplayed(type, false)
        }
        FeatureHintManager.resetAll()
    }

    fun display(context: Context, anchor: View, type: FeatureCueType) {
        // The flag is written only after show(), so a type that is not enabled is never marked as
        // shown.
        if (type in enableFeatures && !hasDisplayed(type)) {
            createFeatureCue(context, anchor, type).show()
            setHasDisplayed(type, true)
        }
    }

    private fun createFeatureCue(context: Context, anchor: View, type: FeatureCueType): FeatureCue {
        return FeatureCue.Builder(context, anchor)
            .setTitleText(type.title)
            .setTitleColor(context.styledAttrs.getColor(R.attr.tdsActionColor))
            .setDescText(type.description)
            .setDescColor(color(R.color.tds_palette_primary_dark))
            .setIcon(type.icon)
            .showHighlightBackground()
            .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
            .setHighlightBackgroundResource(R.color.tds_transparent_50)
            .setHighlightRadius(radius)
            .setScreenBoundary(boundary)
            .setAnchorGap(anchorGap)
            .build()
    }

    /**
     * The title and description strings are resolved once, when the enum is first loaded.
     */
    enum class FeatureCueType(@DrawableRes val icon: Int, val title: String, val description: String) {
        LOTTERY(R.drawable.tds_vt_ic_love_l,
            string(R.string.tds_lottery_featurecue_title),
            string(R.string.tds_lottery_featurecue_description))
    }
}
