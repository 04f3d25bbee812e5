/*
 * Shows a modal dialog that lets the user pick a date and a time on two tabbed panels and reports
 * the combined LocalDateTime to an optional listener. The view tree and the Dialog come from
 * DateTimePickerDialogLayoutHelper, which this class builds in its constructor and then reaches
 * through getter properties. Tab, Set and Cancel clicks all arrive at onClick, which switches on
 * the helper's view ids. show() loads the initial value into the pickers and starts on the date
 * panel, and Set, Cancel or a dialog cancel then clears the held context.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.view.View
import android.view.Window
import android.widget.DatePicker
import android.widget.TimePicker

import androidx.core.content.ContextCompat

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.DateTimePickerDialogLayoutHelper.Companion.CANCEL
import com.yahoo.mobile.client.android.ecauction.ui.DateTimePickerDialogLayoutHelper.Companion.SET
import com.yahoo.mobile.client.android.ecauction.ui.DateTimePickerDialogLayoutHelper.Companion.TAB_DATE
import com.yahoo.mobile.client.android.ecauction.ui.DateTimePickerDialogLayoutHelper.Companion.TAB_TIME

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime

/**
 * A [DatePicker] + [TimePicker] combiner as modal dialog.
 */
class DateTimePickerDialog(
    private var context: Context?,
    private var onDateTimeSetListener: OnDateTimeSetListener? = null,
    private val dateTime: LocalDateTime,
) : View.OnClickListener {

    /**
     * The context must be non-null at construction, because the !! here and below throws
     * otherwise.
     */
    private val layoutHelper = DateTimePickerDialogLayoutHelper(
        context = context!!,
        onClickListener = this
    )

    private val tabActiveTextColor =
        ContextCompat.getColor(context!!, R.color.auc_seekbar_green)
    private val tabInactiveTextColor =
        ContextCompat.getColor(context!!, R.color.auc_black)

    /**
     * These getters read the helper's lateinit views, which exist only after init has built the
     * layout.
     */
    private val datePicker get() = layoutHelper.datePicker
    private val timePicker get() = layoutHelper.timePicker
    private val tvDateTab get() = layoutHelper.tvDateTab
    private val tvTimeTab get() = layoutHelper.tvTimeTab
    private val dialog get() =  layoutHelper.getDialog()

    init {
        dialog.apply {
            setOnDismissListener {
            }

            // Android requires window features to be requested before content is set, so this call
            // must stay ahead of setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(layoutHelper.getDateTimePickerDialogLayout())
        }
    }

    /**
     * DatePicker months are zero-based while LocalDateTime months run 1 to 12, so March (3) is
     * passed as 2.
     */
    private fun updateDate(picker: DatePicker, dateTime: LocalDateTime) {
        picker.updateDate(
            dateTime.year,
            dateTime.monthValue - 1,
            dateTime.dayOfMonth
        )
    }

    /**
     * The picker shows a 12-hour clock, but its hour property still takes 0 to 23, so 15:30
     * appears as 3:30 PM.
     */
    private fun updateTimeAndMinute(picker: TimePicker, dateTime: LocalDateTime) {
        picker.setIs24HourView(false)
        picker.hour = dateTime.hour
        picker.minute = dateTime.minute
    }

    override fun onClick(v: View) {
        when (v.id) {
            TAB_DATE -> {
                switchToDatePanel()
            }
            TAB_TIME -> {
                switchToTimePanel()
            }
            // The month is converted back to 1-based for LocalDateTime and seconds default to
            // zero, so a picked 2 and 14:05 become March at 14:05:00.
            SET -> {
                onDateTimeSetListener?.run {
                    val newDateTime = LocalDateTime.of(
                        datePicker.year,
                        datePicker.month + 1,
                        datePicker.dayOfMonth,
                        timePicker.hour,
                        timePicker.minute
                    )
                    this.onDateTimeSet(newDateTime)
                }
                // The isShowing check keeps dismiss from running on a dialog that is not showing.
                dialog.takeIf { it.isShowing }?.dismiss()
                releaseContext()
            }
            CANCEL -> {
                dialog.takeIf { it.isShowing }?.dismiss()
                releaseContext()
            }
        }
    }

    /**
     * DatePicker limits take epoch milliseconds, and the pickers must already exist, which init
     * guarantees.
     */
    fun setMaxDate(maxDateInstant: Instant) {
        datePicker.maxDate = maxDateInstant.toEpochMilli()
    }

    fun setMinDate(minDateInstant: Instant) {
        datePicker.minDate = minDateInstant.toEpochMilli()
    }

    /**
     * Shows the dialog with the pickers set to the initial date and time,
     * starting on the date panel.
     */
    fun show() {
        // The guard stops a second call from resetting the pickers while the dialog is open; every
        // fresh show reloads the constructor's dateTime.
        if (!dialog.isShowing) {
            updateTimeAndMinute(timePicker, dateTime)
            updateDate(datePicker, dateTime)
            dialog.show()
            // Clicking the date tab goes through onClick, so every show starts on the date panel
            // with the matching tab colours.
            tvDateTab.performClick()
            // Back-press or outside-touch cancellation skips onClick, so this listener clears the
            // context on that path.
            dialog.setOnCancelListener {
                releaseContext()
            }
        }
    }

    /**
     * Switch the DateTimePicker dialog to show the date panel.
     */
    fun switchToDatePanel() {
        // The active tab is disabled so it cannot be clicked again, and the other tab is enabled
        // as the way back.
        tvDateTab.isEnabled = false
        tvDateTab.setTextColor(tabActiveTextColor)
        tvTimeTab.isEnabled = true
        tvTimeTab.setTextColor(tabInactiveTextColor)
        // The switcher holds only two children, date first, so stepping back from the time panel
        // returns to the date panel.
        if (layoutHelper.dateAndTimePickerSwitcher.currentView != datePicker) {
            layoutHelper.dateAndTimePickerSwitcher.showPrevious()
        }
    }

    /**
     * Switch the DateTimePicker dialog to show the time panel.
     */
    fun switchToTimePanel() {
        tvDateTab.isEnabled = true
        tvDateTab.setTextColor(tabInactiveTextColor)
        tvTimeTab.isEnabled = false
        tvTimeTab.setTextColor(tabActiveTextColor)
        // Stepping forward happens only from the date panel, so a repeated call leaves the time
        // panel in place.
        if (layoutHelper.dateAndTimePickerSwitcher.currentView == datePicker) {
            layoutHelper.dateAndTimePickerSwitcher.showNext()
        }
    }

    // Release the context.
    private fun releaseContext() {
        // Only this class's reference is cleared, while the helper and its Dialog keep their own
        // context.
        if (context != null) {
            context = null
        }
    }

    /**
     * DateTimePickerDialog OnDateTimeSetListener.
     */
    interface OnDateTimeSetListener {
        /**
         * The callback used to indicate the user is done selecting a date and time.
         *
         * @param dateTime the date and time the user selected.
         */
        fun onDateTimeSet(dateTime: LocalDateTime)
    }
}
