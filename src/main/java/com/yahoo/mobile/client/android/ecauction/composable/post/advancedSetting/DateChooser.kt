/*
 * Shows a tappable date field that opens the platform date picker and reports the chosen day as an
 * Instant. Each tap builds a new dialog through createDatePickerDialog. The dialog starts at the
 * current instant, or at now truncated to minutes when that is null. It is limited to the
 * minInstant..maxInstant range.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.instant
import com.yahoo.mobile.client.android.ecauction.util.localDateTime
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime

@Composable
fun DateChooser(
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    isError: Boolean = false,
    instant: Instant?,
    onInstantChange: (Instant) -> Unit,
    minInstant: Instant,
    maxInstant: Instant
) {
    // Read during composition because the click lambda runs outside it and cannot query
    // LocalContext itself.
    val context = LocalContext.current
    // DateIndicator calls onClick only while isEnabled is true. show() must come before getButton,
    // because the dialog's buttons are created when it is first shown.
    DateIndicator(
        modifier = modifier,
        isEnabled = isEnabled,
        isError = isError,
        instant = instant,
        onClick = {
            val datePickerDialog = createDatePickerDialog(
                context,
                instant ?: AucInstantUtil.getInstantNowTruncatedToMinutes(),
                onInstantChange,
                minInstant,
                maxInstant
            )

            datePickerDialog.show()
            val textColor = ContextCompat.getColor(context, R.color.auc_black)
            datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(
                textColor
            )
            datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(
                textColor
            )
        }
    )
}

private fun createDatePickerDialog(
    context: Context,
    instant: Instant,
    onInstantChange: (Instant) -> Unit,
    minInstant: Instant,
    maxInstant: Instant,
): DatePickerDialog {
    // DatePickerDialog takes a 0-based month, so monthValue is shifted down by one: March (3)
    // opens the picker at month index 2.
    val localDateTime = instant.localDateTime()

    val dialog = DatePickerDialog(
        context,
        { _: DatePicker, year: Int, month: Int, dayOfMonth: Int ->
            // 選擇使用者選擇的資料後的結果
            val result = LocalDateTime.of(year, month + 1, dayOfMonth, 0, 0).instant()
            // The callback month is also 0-based, so index 2 becomes month 3. The result is set to
            // 00:00 of the picked day, which drops any time of day from the original instant.
            onInstantChange(result)
        },
        localDateTime.year,
        localDateTime.monthValue - 1,
        localDateTime.dayOfMonth // 天數
    )

    // Both bounds are given in epoch milliseconds, and days outside them cannot be selected in the
    // picker.
    dialog.datePicker.minDate = minInstant.toEpochMilli()
    dialog.datePicker.maxDate = maxInstant.toEpochMilli()

    return dialog
}
