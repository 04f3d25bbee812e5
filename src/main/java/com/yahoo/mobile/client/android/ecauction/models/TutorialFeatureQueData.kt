/*
 * Describes one feature cue shown over an anchor view, with its tutorial preference position, icon
 * and title resources, description, and highlight shape and sizes.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.view.View
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.mango.FeatureCue

/**
 * The description defaults to resource 0 and empty text, the highlight to a circle with the
 * broadcast tutorial cue radius, and screenBoundary may stay null.
 */
data class TutorialFeatureQueData(
    val tutorialPrefPos: ECConstants.TutorialPrefPos,
    val anchorView: View,
    @DrawableRes val iconDrawableRes: Int,
    @StringRes val titleTextRes: Int,
    @StringRes val descTextRes: Int = 0,
    val descText: String = "",
    val highlightBackgroundShapeType: FeatureCue.HighlightBackgroundShapeType = FeatureCue.HighlightBackgroundShapeType.CIRCLE,
    @DimenRes val highlightBackgroundRadius: Int = R.dimen.auc_broadcast_tutorial_feature_cue_radius,
    @DimenRes val screenBoundary: Int? = null,
)
