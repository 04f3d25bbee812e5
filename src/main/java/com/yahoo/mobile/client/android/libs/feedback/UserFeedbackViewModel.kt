/*
 * Holds the feedback screen's choices and typed input in a ViewModel so they survive fragment
 * recreation. The color and tool index setters look up the chosen entry in colorList or toolList
 * and copy its value into selectedColorValue or selectedToolValue. While either list is null, only
 * the index changes. The other setters just assign their fields.
 */
package com.yahoo.mobile.client.android.libs.feedback

import android.graphics.Color
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.libs.feedback.utils.ScreenshotEditorView

class UserFeedbackViewModel : ViewModel() {
    var colorList: List<BottomSheetColorItem>? = null
    val screenshots = mutableListOf<ScreenshotImage>()
    var selectedScreenshotIndex: Int = 0
    var contactInfoList: List<BottomSheetContactInfoItem>? = null
    var selectedColorValue: Int = Color.BLACK
    var selectedToolValue: ScreenshotEditorView.DrawingMode = ScreenshotEditorView.DrawingMode.DISABLE
    var selectedContactInfo: Int = 0
    var selectedContactInfoType: UserFeedbackFragment.ContactInfoType? = null
    var selectedIssueTag: Int = 0

    var customContactInfoEmailAddress: String? = null
    var description: String? = null
    var toolList: List<BottomSheetToolItem>? = null
    var selectedToolIndex: Int = 0
    /**
     * The private setter means outside code must go through setSelectedColorIndex, which keeps
     * selectedColorValue in step with the index once colorList is set.
     */
    var selectedColorIndex: Int = 0
        private set

    /**
     * Whether the screenshots are blurred before they are sent.
     */
    var shouldBlurScreenshots: Boolean = false

    var scrollX: Int = 0

    var scrollY: Int = 0

    var isScreenshotColdStart = true

    var isScreenshotSectionActive = true

    var issueTagList: List<BottomSheetItem>? = null

    /**
     * Helper function
     * The colorValue inside the bottom sheet color item is the real color that will be used,
     * and its index is stored as well
     */
    fun setSelectedColorIndex(selectedColor: Int) {
        this.selectedColorIndex = selectedColor
        this.colorList?.let {
            // The index must lie within colorList. With three colors, index 2 takes the third
            // colorValue, while index 3 throws after selectedColorIndex has already changed.
            selectedColorValue = it[selectedColor].colorValue
        }
    }

    fun setSelectedTool(selectedTool: Int) {
        this.selectedToolIndex = selectedTool
        this.toolList?.let {
            // selectedToolValue stays DISABLE until toolList is set and a tool is picked.
            selectedToolValue = it[selectedTool].drawingMode
        }
    }

    companion object {
        const val SCREENSHOT_MAX_SIZE = 5
    }

    fun setIsScreenshotColdStart(isScreenshotColdStart: Boolean) {
        this.isScreenshotColdStart = isScreenshotColdStart
    }

    fun setIsScreenshotSectionActive(isActive: Boolean) {
        isScreenshotSectionActive = isActive
    }

    fun setSelectContactInfo(position: Int) {
        this.selectedContactInfo = position
    }

    fun setSelectContactInfoType(type: UserFeedbackFragment.ContactInfoType?) {
        this.selectedContactInfoType = type
    }

    fun setSelectIssueTag(position: Int) {
        this.selectedIssueTag = position
    }
}
