/*
 * Connects a date and time display to a picker dialog. DateTimeChooser draws DateTimeIndicator,
 * and a tap on its date or time part builds a DateTimePickerDialog through createDateTimeDialog,
 * shows it and opens the matching panel. A picked value goes back only through onInstantChange as
 * an Instant. The displayed instant is a parameter, so it changes only when the caller recomposes
 * with the new value.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.yahoo.mobile.client.android.ecauction.ui.DateTimePickerDialog
import com.yahoo.mobile.client.android.ecauction.util.instant
import com.yahoo.mobile.client.android.ecauction.util.localDateTime
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime

@Composable
fun DateTimeChooser(
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    isError: Boolean = false,
    instant: Instant?,
    onInstantChange: (Instant) -> Unit,
    minInstant: Instant,
    maxInstant: Instant
) {
    // The context is read during composition because the click lambda runs later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    DateTimeIndicator(
        modifier = modifier,
        isEnabled = isEnabled,
        isError = isError,
        instant = instant,
        onClick = {
            val chosenInstant = instant ?: Instant.now()
            val dialog = createDateTimeDialog(
                context = context,
                instant = chosenInstant,
                minInstant = minInstant,
                maxInstant = maxInstant,
                onInstantChange = onInstantChange
            )
            dialog.show()
            when (it) {
                // The indicator reports which text was tapped, so the date text opens the date
                // panel and the time text opens the time panel. Each tap builds a new dialog,
                // seeded with the current moment while no instant is set.
                Type.DATE -> dialog.switchToDatePanel()
                Type.TIME -> dialog.switchToTimePanel()
            }
        }
    )
}

fun createDateTimeDialog(
    context: Context,
    instant: Instant,
    minInstant: Instant,
    maxInstant: Instant,
    onInstantChange: (Instant) -> Unit
): DateTimePickerDialog {
    // The dialog works in LocalDateTime, so the instant is converted on the way in. The listener
    // converts the picked value back to an Instant before it reaches the caller.
    val initDateTime = instant.localDateTime()
    return DateTimePickerDialog(
        context,
        object : DateTimePickerDialog.OnDateTimeSetListener {
            override fun onDateTimeSet(dateTime: LocalDateTime) {
                onInstantChange(dateTime.instant())
            }
        },
        initDateTime
    ).apply {
        // Both bounds are set after construction, on the dialog returned by apply.
        setMinDate(minInstant)
        setMaxDate(maxInstant)
    }
}
