package com.yahoo.mobile.client.android.libs.feedback.utils

import androidx.annotation.NonNull

/**
 * A data class for an issue type entry
 */

data class IssueType(@NonNull val displayName: String, @NonNull val enableTroubleshooting: Boolean)
