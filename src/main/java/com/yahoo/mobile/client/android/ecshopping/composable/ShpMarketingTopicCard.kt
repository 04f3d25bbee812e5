package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * UI for a marketing topic card.
 *
 * @param imageUrl The Url of the image of the card.
 * @param title The title of the topic.
 * @param subTitle The subtitle of the topic.
 * @param themeColor The background color of the card.
 * @param textColor The topic text color of the card.
 * @param placeholderColor Placeholder color before loading the image.
 * @param modifier Modifier for customizing the layout.
 * @param onClick Click action for the card.
 */
@Composable
fun ShpMarketingTopicCard(
    imageUrl: String,
    title: String,
    subTitle: String,
    themeColor: Color,
    textColor: Color,
    placeholderColor: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // The clickable is appended after the caller's modifier, so the touch area matches the size
    // set by the caller and lies inside any padding the caller adds. The default empty onClick
    // still makes the card clickable.
    ShpOvalMaskCard(
        imageUrl = imageUrl,
        themeColor = themeColor,
        placeholderColor = placeholderColor,
        modifier = modifier.clickable(onClick = onClick)
    ) {
        Text(
            text = title,
            color = textColor,
            fontSize = 16.sp
        )
        Text(
            text = subTitle,
            color = textColor,
            fontSize = 16.sp
        )
    }
}

/**
 * A height of 300 leaves room for the 214dp card.
 */
@Preview(showBackground = true, heightDp = 300, widthDp = 360)
@Composable
private fun PreviewShpMarketingTopicCard() {
    // MaterialTheme supplies the text style the Text calls fall back on for everything except
    // color and font size.
    MaterialTheme {
        ShpMarketingTopicCard(
            imageUrl = "https://images.example/be/3a32ab52e49f",
            themeColor = Color.Yellow,
            placeholderColor = Color.White,
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 16.dp)
                .height(214.dp),
            title = "Promotion",
            subTitle = "Info",
            textColor = Color.Black
        )
    }
}
