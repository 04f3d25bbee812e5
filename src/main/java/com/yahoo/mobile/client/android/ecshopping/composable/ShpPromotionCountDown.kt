/*
 * Shows a promotion countdown header whose body depends on how far away startTs is at the moment
 * the composable runs. When more than a day remains, it shows a whole-day count beside a days
 * label. Otherwise it hosts a view-based clock and feeds it the remaining milliseconds from a
 * once-per-second ticker. The branch is re-chosen on each recomposition from the current time. The
 * ticker writes into remembered state that the AndroidView update block reads, so each tick
 * refreshes the clock.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutCountDownClockBinding
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCountDownClock
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.ecmix.utils.tickerFlow
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@Composable
fun ShpPromotionCountDown(startTs: Date) {
    // The ticker is launched in this owner's lifecycle scope, so its lifetime follows that
    // lifecycle rather than the LaunchedEffect that starts it.
    val owner = LocalLifecycleOwner.current

    val showClock = remember { mutableStateOf(false) }
    // Remaining milliseconds until startTs, floored at zero; only the clock branch reads it.
    val countDownMillis = remember { mutableLongStateOf(0L) }

    val showDays = remember { mutableStateOf(false) }
    val daysText = remember { mutableStateOf("") }

    // Uses the device clock and is recomputed on every recomposition; it is negative once the
    // start has passed, which falls into the clock branch.
    val timeDiff = startTs.time - System.currentTimeMillis()
    // Strictly more than 24 hours, so exactly one day left selects the clock.
    if (timeDiff > TimeUnit.DAYS.toMillis(1)) {
        showClock.value = false
        showDays.value = true
        // toDays truncates, e.g. 36 hours left shows "1".
        daysText.value = TimeUnit.MILLISECONDS.toDays(timeDiff).toString()
    } else {
        showClock.value = true
        showDays.value = false
        // Keyed on Unit, so the effect starts once per entry into composition and does not restart
        // if startTs changes.
        LaunchedEffect(Unit) {
            owner.lifecycleScope.launch {
                // Emits every 1000 ms; each emission is mapped to the time left at that moment.
                tickerFlow(1000L)
                    .map {
                        // Measured against ECSuperInstant.now() rather than the System clock used
                        // for the branch choice above.
                        val millis = ECSuperInstant.ofEpochMilli(startTs.time)
                            .toEpochMilli() - ECSuperInstant.now().toEpochMilli()
                        millis
                    }.collect {
                            ecTimeDiff ->
                        if (ecTimeDiff >= 0) {
                            countDownMillis.longValue = ecTimeDiff
                        } else {
                            countDownMillis.longValue = 0
                            cancel()
                        }
                    }
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ShpTheme.colors.shpBackgroundLevel1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.shp_mip_count_down),
            color = ShpTheme.colors.shpTextPrimaryAlt,
            fontSize = 16.sp
        )
        Spacer(modifier = Modifier.size(27.dp))
        if (showClock.value) {
            // The factory inflates the clock layout once; update reruns whenever countDownMillis
            // changes because it reads that state, pushing the value into the clock view found by
            // id.
            AndroidView(
                factory = { context ->
                    ShpLayoutCountDownClockBinding.inflate(LayoutInflater.from(context))
                        .root
                }, update = { view: FrameLayout ->
                    view.findViewById<ShpCountDownClock>(R.id.shp_count_down_clock)
                        .setTime(countDownMillis.longValue)
                }
            )
        }
        if (showDays.value) {
            // Day count sits in a fixed 73x56 bordered box, followed by the days label.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = daysText.value,
                    modifier = Modifier
                        .size(width = 73.dp, height = 56.dp)
                        .border(1.dp, ShpTheme.colors.shpBackgroundLevel2, RoundedCornerShape(10.dp)),
                    color = ShpTheme.colors.shpLinkActive,
                    fontSize = 40.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.size(12.dp))
                Text(
                    text = stringResource(id = R.string.shp_promotion_days),
                    color = ShpTheme.colors.shpTextPrimaryAlt,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun ShpPromotionCountDownDaysPreview() {
    // Two days ahead minus the few milliseconds before the composable reads the clock gives just
    // under 48 hours, so the days branch shows "1".
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.DAY_OF_MONTH, 2)
    ShpPromotionCountDown(calendar.time)
}

@Preview(showBackground = true)
@Composable
private fun ShpPromotionCountDownless24HPreview() {
    // Thirty minutes ahead selects the clock branch, starting near 1,800,000 ms.
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.MINUTE, 30)
    ShpPromotionCountDown(calendar.time)
}
