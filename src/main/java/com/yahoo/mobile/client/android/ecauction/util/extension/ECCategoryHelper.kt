/*
 * Builds a root category whose title comes from a string resource, and reads a category's
 * showNoticeMessage value. Only KEY_COA_PREVENTION is recognized. Any other value, null included,
 * means no notice and maps to UNKNOWN.
 */
@file:JvmName("ECCategoryHelper")

package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECCategory
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

const val KEY_COA_PREVENTION = "COAPrevention"

/**
 * The root uses id "0" and is never a leaf, to stand apart from real categories.
 */
fun newRootCategoryInstance() = ECCategory(
    id = "0",
    title = string(R.string.auc_mainpost_categorypicker_allcategory),
    isLeaf = false
)

fun ECCategory.shouldShowNoticeMessage() = showNoticeMessage == KEY_COA_PREVENTION

fun ECCategory.toNoticeMessageType() = when (showNoticeMessage) {
    KEY_COA_PREVENTION -> NoticeMessageType.COA_PREVENTION
    else -> NoticeMessageType.UNKNOWN
}
