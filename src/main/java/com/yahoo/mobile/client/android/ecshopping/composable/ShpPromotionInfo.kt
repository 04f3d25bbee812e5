/*
 * Renders a promotion banner: a coloured block with the promotion title, a clock icon with the
 * start–end period, and a description that collapses to one line. ShpPromotionInfo gets the
 * description from getDescription and the period from getTimeFormat, then overlays ExpandedArrow
 * in the top-right corner. The expanded flag is saveable state owned by ShpPromotionInfo.
 * ExpandedArrow only reads it and reports taps through a callback that flips it. ExpandedArrow
 * measures the description at the box's width to decide whether the toggle appears at all.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionRuleType
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.text.Regex
import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * Both timestamps are set, so the preview also shows the period line.
 */
@Preview(showBackground = true)
@Composable
private fun ShpPromotionInfoPreview() {
    ShpPromotionInfo(
        ShpPromotionDetail().apply {
            title = "活動名稱"
            description = "詳細說明\n詳細說明"
            startTs = Date()
            endTs = Date()
        },
        themeColor = -7829368
    )
}

/**
 * Renders one promotion, filling the width with themeColor, which Color(Int) reads as a packed
 * ARGB value.
 */
@Composable
fun ShpPromotionInfo(
    detail: ShpPromotionDetail,
    themeColor: Int
) {
    // Survives recreation; false limits the description to one line, and each arrow tap inverts
    // it.
    var isExpanded by rememberSaveable {
        mutableStateOf(false)
    }
    val title = detail.title
    val description = getDescription(detail)
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(themeColor))
            .padding(horizontal = 10.dp)
            .defaultMinSize(minHeight = 62.dp)
    ) {
        // With a null or empty title, only the padded, coloured box of at least 62dp is drawn; the
        // arrow is skipped as well because it comes later in this lambda.
        if (title.isNullOrEmpty()) {
            return@BoxWithConstraints
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.size(9.dp))
            // The end padding keeps the one-line title clear of the arrow overlaid at TopEnd.
            Text(
                text = title,
                modifier = Modifier.padding(end = 25.dp),
                color = ecsuper_fuji_white,
                fontSize = 16.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(modifier = Modifier.size(5.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.shp_ic_clock_white),
                    contentDescription = null
                )
                // When either timestamp is missing, the row holds only the clock icon, without the
                // 6dp gap.
                getTimeFormat(detail)?.let { time ->
                    Spacer(modifier = Modifier.size(6.dp))
                    Text(
                        text = time,
                        color = ecsuper_fuji_white,
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            Spacer(modifier = Modifier.size(5.dp))
            // maxLines switches between 1 and unlimited, while the arrow's rotation animates the
            // same flag.
            Text(
                text = description,
                color = ecsuper_fuji_white,
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (isExpanded) Int.MAX_VALUE else 1,
                lineHeight = 20.sp
            )
            Spacer(modifier = Modifier.size(9.dp))
        }
        // constraints.maxWidth is the box width minus the 10dp horizontal padding, which is the
        // width the description Text also gets, so the arrow's line count matches what is drawn.
        ExpandedArrow(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 5.dp),
            description = description,
            maxWidthInPx = constraints.maxWidth,
            isExpanded = isExpanded,
            onExpandedClick = { isExpanded = !isExpanded }
        )
    }
}

/**
 * Returns an empty string for a null or empty description. Otherwise it returns the flattened
 * description, with bold rule text appended when the first promotion rule is
 * NTH_ITEM_REDUCED_PERCENTAGE.
 */
@Composable
private fun getDescription(promotionDetail: ShpPromotionDetail): AnnotatedString {
    val originDescription = promotionDetail.description ?: ""
    if (originDescription.isEmpty()) {
        return AnnotatedString("")
    }
    // Only CRLF pairs become spaces; a lone \n stays in the text.
    val formattedDescription = Regex("\r\n").replace(originDescription, " ")
    val firstPromotionRule = promotionDetail.firstPromotionRule
    if (firstPromotionRule?.type == ShpPromotionRuleType.NTH_ITEM_REDUCED_PERCENTAGE) {
        val nthItemRule = promotionDetail.firstPromotionRule
        // A missing quantity limit falls back to 0, and a missing discount falls back to an empty
        // string.
        val quantity = nthItemRule?.quantityLimit ?: 0
        val firstPromotionDiscount = nthItemRule?.discount?.toString() ?: ""
        // The format arguments are quantity, discount, twice the quantity, and the discount again;
        // for example, quantityLimit 2 and discount 5 give 2, "5", 4, "5".
        val fullDescription = formattedDescription + "  " + stringResource(
            id = R.string.shp_promotion_nth_item_reduced_percentage,
            quantity,
            firstPromotionDiscount,
            quantity * 2,
            firstPromotionDiscount
        )
        // The rule text after the two separating spaces is shown in bold
        val boldStart = formattedDescription.length + 2
        val spannableString = SpannableString(fullDescription)
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            boldStart,
            fullDescription.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // For a flattened description "abc", boldStart is 3 + 2 = 5, so only the resource text is
        // bold and the two separating spaces stay regular.
        return AnnotatedString(
            fullDescription,
            listOf(
                AnnotatedString.Range(
                    SpanStyle(fontWeight = FontWeight.Bold),
                    boldStart,
                    fullDescription.length
                )
            )
        )
    } else {
        return AnnotatedString(formattedDescription)
    }
}

@Composable
private fun getTimeFormat(promotionDetail: ShpPromotionDetail): String? {
    // The pattern gives a 24-hour year/month/day hour:minute string, formatted in the device's
    // default time zone.
    val simpleDateFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
    val startTs = promotionDetail.startTs
    val endTs = promotionDetail.endTs
    // Both ends are required; a one-sided period yields null rather than a partial string.
    return if (startTs == null || endTs == null) {
        null
    } else {
        val startTime = simpleDateFormat.format(startTs)
        val endTime = simpleDateFormat.format(endTs)
        stringResource(id = R.string.shp_promotion_time_duration, startTime, endTime)
    }
}

/**
 * Draws the toggle arrow only when the description needs more than one line at the given width. It
 * rotates the arrow to show the state and forwards taps to onExpandedClick.
 */
@Composable
private fun ExpandedArrow(
    modifier: Modifier = Modifier,
    description: AnnotatedString,
    maxWidthInPx: Int,
    isExpanded: Boolean,
    onExpandedClick: () -> Unit
) {
    val interactionSource = remember {
        MutableInteractionSource()
    }
    val textMeasurer = rememberTextMeasurer()
    // Measured at 13sp like the description Text, and re-measured only when the description
    // changes.
    val textLayoutResult = remember(description) {
        textMeasurer.measure(
            text = description,
            TextStyle(fontSize = 13.sp),
            constraints = Constraints(
                maxWidth = maxWidthInPx
            )
        )
    }
    val rotateTransition = updateTransition(targetState = isExpanded, label = "updateTransition")
    // 0° while collapsed and 180° while expanded, animated over 200ms whenever isExpanded changes.
    val rotation by rotateTransition.animateFloat(
        transitionSpec = {
            tween(
                durationMillis = 200, easing = FastOutSlowInEasing
            )
        },
        label = "animateFloat"
    ) {
        if (it) {
            180f
        } else {
            0f
        }
    }
    // A one-line or empty description gets no arrow, so it cannot be expanded.
    if (textLayoutResult.lineCount > 1) {
        // Rotation is applied before clickable, so the whole tap area turns with the arrow;
        // indication = null suppresses the ripple.
        Box(
            modifier = modifier
                .rotate(rotation)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    role = null,
                    onClick = onExpandedClick
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // The 10dp padding inside a 32dp size enlarges the touch target around a smaller icon.
            Image(
                modifier = Modifier
                    .size(32.dp)
                    .padding(10.dp),
                painter = painterResource(id = R.drawable.shp_ic_arrow_up),
                contentDescription = null
            )
        }
    }
}
