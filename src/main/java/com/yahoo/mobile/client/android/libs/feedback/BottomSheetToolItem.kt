package com.yahoo.mobile.client.android.libs.feedback

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.libs.feedback.utils.ScreenshotEditorView

/**
 * Items that display a tool in the screenshot drawing editor
 */
class BottomSheetToolItem(
    content: String,
    @JvmField val drawingMode: ScreenshotEditorView.DrawingMode, @DrawableRes iconResourceId: Int
) : BottomSheetItem(iconResourceId, content)
