/*
 * Lays out a label tag and a single-line title side by side, both centered vertically in one Row.
 * The tag always uses the filled preset at 14sp, and the title is fixed at 16sp. Two private
 * previews show the row in light mode and in night mode.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * Only the color and fontWeight of textStyle reach the title. Its other fields, such as fontSize,
 * are ignored, because the size is hard-coded.
 */
@Composable
fun ShpTagTextView(
    tagName: String,
    title: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyle(color = ShpTheme.colors.shpTextPrimary)
) {
    // The caller's modifier applies to the Row alone. Centering keeps the 14sp tag and the 16sp
    // title on one midline.
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // The tag style can't be changed from outside, because it always calls filled() with the
        // theme defaults.
        ShpTag(
            text = tagName,
            fontSize = 14.sp,
            style = ShpTagStyle.filled()
        )

        // The Spacer has no size of its own, so its 8dp start padding sets the gap between tag and
        // title.
        Spacer(modifier = Modifier.padding(start = 8.dp))

        // Long titles are cut to one line and end with an ellipsis instead of wrapping.
        Text(
            text = title,
            color = textStyle.color,
            fontSize = 16.sp,
            fontWeight = textStyle.fontWeight,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * The night-mode preview sets its own opaque background color, because showBackground alone would
 * not follow the theme.
 */
@Preview(showBackground = true, uiMode = UI_MODE_NIGHT_NO)
@Preview(backgroundColor = 0xFF101518, showBackground = true, uiMode = UI_MODE_NIGHT_YES)
@Composable
private fun ShpTagTextViewPreview() {
    ShpTheme {
        ShpTagTextView(
            tagName = "Tag",
            title = "Title"
        )
    }
}

@Preview(showBackground = true, uiMode = UI_MODE_NIGHT_NO)
@Preview(backgroundColor = 0xFF101518, showBackground = true, uiMode = UI_MODE_NIGHT_YES)
@Composable
private fun ShpActivityPromotionTagTextViewPreview() {
    ShpTheme {
        ShpTagTextView(
            tagName = "Tag",
            title = "Title"
        )
    }
}
