package com.yahoo.mobile.client.android.ecstore.reminder

import android.view.View
import com.yahoo.mobile.client.android.ecstore.core.R

/**
 * Use to position the anchor view when show hint
 */
data class FeatureHintAnchor(
    val x: Int = 0,
    val y: Int = 0,
    val horizontalOffset: Int = 0,
    val verticalOffset: Int = 0
)

private val tagForFeatureHintAnchor: Int = R.id.sto_feature_hint_anchor

/**
 * Returns the anchor cached on this view, creating and storing a zero-valued one on first access
 * so later calls share the same instance.
 */
fun View.getFeatureHintAnchor(): FeatureHintAnchor {
    val tag = getTag(tagForFeatureHintAnchor)

    return if (tag != null && tag is FeatureHintAnchor) {
        tag
    } else {
        val newTag = FeatureHintAnchor()
        setTag(tagForFeatureHintAnchor, newTag)
        newTag
    }
}
