/*
 * Lists the IMMEDIATE and AUTO publishing choices, each carrying the string resource id of its
 * title for the UI to resolve.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R

enum class PublishingType(
    @StringRes
    val titleResId: Int
) {
    IMMEDIATE(
        titleResId = R.string.auc_mainpost_advance_setting_publishing_group_immediate
    ),
    AUTO(
        titleResId = R.string.auc_mainpost_advance_setting_publishing_group_auto
    ),
}
