/*
 * Holds a label and an optional drawable id, where 0 means no icon; only the IssueType constructor
 * sets isTroubleshootingEnabled, though the field stays writable afterwards.
 */
package com.yahoo.mobile.client.android.libs.feedback

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.libs.feedback.utils.IssueType

/**
 * Data class for items used in bottom sheet, the icon is optional.
 */
open class BottomSheetItem {
    @JvmField
    val content: String

    @JvmField
    val iconResourceId: Int

    @JvmField
    var isTroubleshootingEnabled = false

    constructor(content: String) {
        this.content = content
        // 0 tells BottomSheetDialogAdapter to hide the icon view.
        iconResourceId = 0
    }

    constructor(@DrawableRes iconResourceId: Int, content: String) {
        this.content = content
        this.iconResourceId = iconResourceId
    }

    constructor(issueType: IssueType) {
        iconResourceId = 0
        content = issueType.displayName
        isTroubleshootingEnabled = issueType.enableTroubleshooting
    }
}
