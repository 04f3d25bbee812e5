/*
 * Draws a vertical index of section names and turns touches on it into section selections. Each
 * onDraw derives a square slot size and centering padding from the view size, and
 * getSectionInfoAtPosition reuses those stored values to map a touch y to a section. Hit testing
 * therefore finds nothing until the first draw. Sections are reported to the listener on touch or
 * through scrollToSectionWithName.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fastscroll

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

import kotlin.math.min

class FastScrollBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Receives the section picked by touch or by scrollToSectionWithName; this view never scrolls
     * anything itself.
     */
    interface OnSectionItemClickListener {
        fun onSectionItemClick(sectionInfo: FastScrollSectionInfo)
    }

    private val textPaint = Paint().apply {
        color = context.getStyledAttrs().getColor(R.attr.shpTextTertiary)
        isAntiAlias = true
    }

    /**
     * Side of one square slot in pixels, set only in onDraw; it stays zero until a draw with a
     * non-empty list, so touches before that return null.
     */
    private var textSize = 0
    private var message: String? = null
    private var sectionInfoList: List<FastScrollSectionInfo>? = null
    private var textPaddingHorizontal = 0
    private var textPaddingVertical = 0
    /**
     * Section under the finger in the current gesture, compared by identity so the listener fires
     * once per section entered; cleared on ACTION_UP.
     */
    private var currentSelectedSection: FastScrollSectionInfo? = null
    private var sectionItemClickListener: OnSectionItemClickListener? = null

    /**
     * Example: padding 200, slot 20 and y 245 give (245-200)/20 = 2; the index is clamped to the
     * last section for y in the leftover pixels below the slots.
     */
    private fun getSectionInfoAtPosition(y: Int): FastScrollSectionInfo? {
        return if (textSize == 0 || y < textPaddingVertical || y > (height - textPaddingVertical) || sectionInfoList.isNullOrEmpty()) {
            null
        } else {
            val index =
                min((sectionInfoList?.size?.minus(1) ?: 0), (y - textPaddingVertical) / textSize)
            sectionInfoList?.getOrNull(index)
        }
    }

    private fun showMagOnTop(msg: String?) {
        msg ?: return
        message = msg
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        message?.takeIf {
            it.isNotEmpty()
        }?.let {
            val testSize = 64f
            textPaint.textSize = testSize
            canvas.drawText(it, 0f, testSize, textPaint)
        }

        if (width <= 0 || height <= 0) {
            return
        }

        sectionInfoList?.takeIf { it.isNotEmpty() }?.let { list ->
            val count = list.size
            // compute max section height
            val horizontalHeight = width
            // Slot is min(width, height/count). With width 20, height 600 and 10 sections, 20 wins
            // and leaves 200 px above and below; with width 40 and 26 sections, the slot is 23,
            // centered with 8 px each side.
            val horizontalWidth = height / count
            if (horizontalHeight < horizontalWidth) {
                textSize = horizontalHeight
                textPaddingVertical = (height - count * textSize) / 2
                textPaddingHorizontal = 0
            } else {
                textSize = horizontalWidth
                textPaddingVertical = 0
                textPaddingHorizontal = (width - textSize) / 2
            }
            // compute text size and text position
            val textSizePadding = textSize / 6
            textPaint.textSize = (textSize - (2 * textSizePadding)).toFloat()
            var positionX = textPaddingHorizontal + textSizePadding
            var positionY = textPaddingVertical + textSize - textSizePadding
            list.forEach {
                canvas.drawText(
                    it.name,
                    positionX.toFloat(),
                    positionY.toFloat(),
                    textPaint
                )
                positionY += textSize
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        sectionInfoList?.takeIf { it.isNotEmpty() }?.let {
            getSectionInfoAtPosition(event.y.toInt())?.let { scrollSection ->
                if (scrollSection !== currentSelectedSection) {
                    sectionItemClickListener?.onSectionItemClick(scrollSection)
                }
                if (ECSuperEnvironment.buildType.isDebug()) {
                    showMagOnTop(scrollSection.name)
                }
                currentSelectedSection =
                    if (event.action == MotionEvent.ACTION_UP) null else scrollSection
            }
            // Every event is consumed while sections exist, even outside the slots, so the whole
            // gesture reaches this view.
            return true
        }
        return super.onTouchEvent(event)
    }

    fun scrollToSectionWithName(sectionName: String?) {
        if (sectionName.isNullOrEmpty()) {
            return
        }
        sectionInfoList?.takeIf { it.isNotEmpty() }?.let {
            // Matching ignores case; an unknown name falls back to the last section, and the touch
            // selection is left unchanged.
            val sectionInfo = it.firstOrNull { section ->
                section.name.equals(sectionName, ignoreCase = true)
            } ?: it.last()
            sectionItemClickListener?.onSectionItemClick(sectionInfo)
        }
    }

    fun setSectionInfoList(sectionPairs: List<FastScrollSectionInfo>?) {
        sectionInfoList = sectionPairs
        invalidate()
    }

    fun setOnSectionItemClickListener(listener: OnSectionItemClickListener?) {
        sectionItemClickListener = listener
    }
}
