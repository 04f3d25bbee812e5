/*
 * Draws a promotion's header as one top-aligned column: the promotion info block first, then a
 * countdown to the start time. The countdown and the 100dp spacer above it appear only while the
 * promotion reports it has not started and a start timestamp exists. The preview feeds in a sample
 * detail whose start lies one hour ahead.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.graphics.Color
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import java.util.Calendar

/**
 * themeColor goes only to ShpPromotionInfo; the countdown gets just the start timestamp.
 */
@Composable
fun ShpPromotionCommonHeader(
    detail: ShpPromotionDetail,
    themeColor: Int
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Promotion title, description
        ShpPromotionInfo(detail = detail, themeColor = themeColor)

        // Count down timer
        detail.startTs.let { startTs ->
            if (!detail.isStarted() && startTs != null) {
                // The condition copies startTs into a local through let, because Kotlin cannot
                // smart-cast a mutable property such as detail.startTs to non-null. If isStarted()
                // is true or startTs is null, nothing is drawn after the info block.
                Spacer(modifier = Modifier.size(100.dp))
                ShpPromotionCountDown(startTs = startTs)
            }
        }
    }
}

@Composable
@Preview
private fun ShpPromotionCommonHeaderPreview() {
    // The sample's endTs is ten minutes after its startTs, which is 60 minutes after the moment
    // the preview is rendered.
    ShpPromotionCommonHeader(
        detail = ShpPromotionDetail().apply {
            title = "活動名稱"
            description = "\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e\u8a73\u7d30\u8aaa\u660e"
            // Calendar.getInstance() starts at the current time in the default time zone, and add
            // moves it forward 60 minutes. Reading .time then turns it into the Date that startTs
            // takes.
            startTs = Calendar.getInstance().apply {
                add(Calendar.MINUTE, 60)
            }.time
            endTs = Calendar.getInstance().apply {
                add(Calendar.MINUTE, 70)
            }.time
        },
        themeColor = Color.GRAY
    )
}
