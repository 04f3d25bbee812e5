package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCategoryPickerFragmentViewModel

@Preview
@Composable
private fun DropdownMenuAttributeItemPreview() {
    // LinkedHashMap keeps insertion order, so the preview lists options A to E in that order.
    // Every value is false, so no option starts selected.
    val options = LinkedHashMap<String, Boolean>()
    options["option A"] = false
    options["option B"] = false
    options["option C"] = false
    options["option D"] = false
    options["option E"] = false
    AuctionTheme {
        DropdownMenuAttributeItem(
            "\u7522\u5730",
            AucPostCategoryPickerFragmentViewModel.AttributeRecord.RadioBox(options)
        )
    }
}

@Composable
fun HeaderItem(
    title: String,
    modifier: Modifier = Modifier.Companion,
) {
    // The caller's modifier is applied before the padding. Because padding comes before
    // fillMaxWidth, the text area is the full width minus 16dp on each side. The height stays
    // fixed at 44dp.
    Row(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .height(44.dp)
            .background(color = Color.Transparent),
        verticalAlignment = Alignment.Companion.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
