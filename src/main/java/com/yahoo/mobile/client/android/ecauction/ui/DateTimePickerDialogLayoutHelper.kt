/*
 * Builds the date-time dialog's views in code and owns the Dialog that shows them. The Dialog
 * exists once the helper is constructed, but the tabs, pickers, switcher and buttons are lateinit
 * and get values only when getDateTimePickerDialogLayout runs. That call builds the tab row, then
 * the picker switcher, then the button row, and nests them in a vertical root. Every clickable
 * view gets one id from the companion constants and the same click listener, so the listener tells
 * them apart by id.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import android.widget.ViewSwitcher

import androidx.core.content.ContextCompat

import com.yahoo.mobile.client.android.ecauction.core.R

class DateTimePickerDialogLayoutHelper(
    private val context: Context,
    private val onClickListener : View.OnClickListener
) {

    // View ids of the date/time tabs and the bottom buttons
    companion object {
        /**
         * The ids must stay distinct because the click listener dispatches on them alone.
         */
        const val TAB_DATE = 100
        const val TAB_TIME = 101

        const val SET = 102
        const val CANCEL = 103
    }

    /**
     * These views are assigned only inside getDateTimePickerDialogLayout, and reading one before
     * that throws.
     */
    lateinit var tvDateTab: TextView
    lateinit var tvTimeTab: TextView
    lateinit var dateAndTimePickerSwitcher: ViewSwitcher
    lateinit var datePicker: DatePicker
    lateinit var timePicker: TimePicker
    private lateinit var btnSet: Button
    private lateinit var btnCancel: Button

    private val dialog = Dialog(context)

    /**
     * Param objects are shared among views, so changing one instance's fields changes every view
     * that uses it.
     */
    private val linearMatchMatch = LinearLayout.LayoutParams(
        MATCH_PARENT,
        MATCH_PARENT
    )

    private val linearWrapWrap = LinearLayout.LayoutParams(
        WRAP_CONTENT,
        WRAP_CONTENT
    )

    private val frameMatchWrap = FrameLayout.LayoutParams(
        MATCH_PARENT,
        WRAP_CONTENT
    )

    /**
     * Zero width with weight 1 splits the row's width evenly, so two tabs each take half.
     */
    private val horizontalEqualWeight = LinearLayout.LayoutParams(
        0,
        WRAP_CONTENT,
        1f
    )

    /**
     * Creates a tab label that takes an equal share of the tab row width.
     *
     * The dialog layout:
     * ```
     *  LinearLayout as root container (vertical orientation)
     *       |---- LinearLayout as date/time tabs
     *       |         |---- TextView as date tab (left)
     *       |         |---- TextView as time tab (right)
     *       |---- ViewSwitcher as content
     *       |         |---- DatePicker as date panel
     *       |         |---- TimePicker as time panel
     *       |---- LinearLayout as button panel, aligned to the end
     *                 |---- Button as cancel
     *                 |---- Button as set
     * ```
     */
    private fun tabText(
        id: Int,
        tabName: String,
        tabTextColor: Int
    ) = TextView(context).apply {
        layoutParams = horizontalEqualWeight
        text = tabName
        this.id = id
        setTextColor(tabTextColor)
        gravity = Gravity.CENTER
        // The dp helper does no density scaling, so this padding is 20 raw pixels on each side.
        setPadding(20.dp(), 20.dp(), 20.dp(), 20.dp())
        setOnClickListener(onClickListener)
    }

    /**
     * Create the date and time option as the tab.
     */
    private fun createDateAndTimeTabs() : LinearLayout {
        // The date tab starts in the selected colour, matching show, which opens on the date
        // panel.
        tvDateTab = tabText(TAB_DATE, "日期", getSelectedTextColor())
        tvTimeTab = tabText(TAB_TIME, "時間", getNormalTextColor())
        return LinearLayout(context).apply {
            layoutParams = linearMatchMatch
            addView(tvDateTab)
            addView(tvTimeTab)
        }
    }

    /**
     * These resource colours are the same ones the dialog uses when it switches tabs, so the two
     * colour sets agree.
     */
    private fun getNormalTextColor() =
        ContextCompat.getColor(context, R.color.auc_black)

    private fun getSelectedTextColor() =
        ContextCompat.getColor(context, R.color.auc_seekbar_green)

    private fun bottomButton(
        id: Int,
        buttonName: String
    ) = Button(context).apply {
        text = buttonName
        this.id = id
        isAllCaps = false
        setTextColor(getNormalTextColor())
        // The transparent background and mixed-case text make the buttons look like flat text
        // actions.
        setBackgroundColor(Color.TRANSPARENT)
        setOnClickListener(onClickListener)
    }

    private fun createCancelAndSetButtons() : LinearLayout {
        btnSet = bottomButton(SET, "設定")
        btnCancel = bottomButton(CANCEL, "取消")

        // Cancel is added before Set, so with end gravity Set sits at the far end of the row.
        return LinearLayout(context).apply {
            // Align buttons to the right side.
            gravity = Gravity.END
            // Setting the margin mutates the shared linearMatchMatch instance that the tab row
            // also holds.
            linearMatchMatch.topMargin = 8.dp()
            layoutParams = linearMatchMatch
            addView(btnCancel)
            addView(btnSet)
        }
    }

    private fun setDateAndTimePickerSwitcher() {
        // Child order is fixed: the date picker is index 0 and the time picker index 1, which the
        // dialog's showNext and showPrevious rely on.
        datePicker = DatePicker(context)
        timePicker = TimePicker(context)
        dateAndTimePickerSwitcher = ViewSwitcher(context).apply {
            layoutParams = frameMatchWrap
            addView(datePicker)
            addView(timePicker)
        }
    }

    /**
     * Each call creates fresh views and reassigns the lateinit fields, so earlier references stop
     * matching the shown layout.
     */
    fun getDateTimePickerDialogLayout(): View {
        // The tabs are built first so their fields exist before the rest of the tree is attached.
        val tabsLayout = createDateAndTimeTabs()
        setDateAndTimePickerSwitcher()
        val buttonsLayout = createCancelAndSetButtons()
        return LinearLayout(context).apply {
            layoutParams = linearWrapWrap
            orientation = LinearLayout.VERTICAL
            addView(tabsLayout)
            addView(dateAndTimePickerSwitcher)
            addView(buttonsLayout)
        }
    }

    fun getDialog() = dialog
}
