package com.yahoo.mobile.client.android.monocle.model

import androidx.annotation.Keep

/**
 * Representing different layout styles for suggestions.
 */
@Keep
enum class MNCSuggestionStyle {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal values.
     */
    PopularPrimaryButton,
    PopularSecondaryButton,
    NewFeature,
}
