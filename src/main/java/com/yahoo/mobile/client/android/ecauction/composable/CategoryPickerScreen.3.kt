package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.NevecCategoryAttributes
import com.yahoo.mobile.client.android.ecauction.models.NevecCustomData
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme

// Preview of the attribute screen for a sample leaf category with one attribute of each input type.
@Preview(showSystemUi = false, showBackground = true, backgroundColor = 0xF1F1F5)
@Composable
private fun CategoryAttributeScreenPreview() {
    // Covers every input type with both required and optional entries; seq runs 0 to 4 in list
    // order. Only the Text entry sets minRange 1 and maxRange 12 instead of options.
    val sampleAttributes = NevecCategoryAttributes(
        listOf(
            NevecCategoryAttributes.Attribute(
                seq = 0,
                isRequired = false,
                name = "功能",
                type = NevecCategoryAttributes.Attribute.Type.CheckBox,
                options = listOf(
                    "含鋼圈",
                    "附胸墊/襯墊",
                    "可調整肩帶",
                    "防水材質",
                    "可泡溫泉/SPA",
                    "集中深V設計",
                ),
            ),
            NevecCategoryAttributes.Attribute(
                seq = 1,
                isRequired = false,
                name = "尺寸規格",
                type = NevecCategoryAttributes.Attribute.Type.Text,
                minRange = 1,
                maxRange = 12,
            ),
            NevecCategoryAttributes.Attribute(
                seq = 2,
                isRequired = true,
                name = "肩帶款式",
                type = NevecCategoryAttributes.Attribute.Type.RadioBox,
                options = listOf(
                    "平行肩帶",
                    "交叉肩帶",
                    "繞頸綁脖",
                ),
            ),
            NevecCategoryAttributes.Attribute(
                seq = 3,
                isRequired = true,
                name = "胸下圍設計",
                type = NevecCategoryAttributes.Attribute.Type.RadioBox,
                options = listOf(
                    "鬆緊帶",
                    "後綁帶",
                    "前扣式",
                    "後扣式",
                ),
            ),
            NevecCategoryAttributes.Attribute(
                seq = 4,
                isRequired = false,
                name = "花邊裝飾",
                type = NevecCategoryAttributes.Attribute.Type.RadioBox,
                options = listOf(
                    "蕾絲",
                    "滾邊/荷葉邊",
                    "水鑽",
                    "亮片",
                    "串珠",
                ),
            ),
        ),
    )
    // One LEAF node whose id and key hold the same value, with sampleAttributes attached to it.
    val sampleCategoryPath = listOf(
        NevecCategory(
            id = "2092106015",
            parentId = "2092106005",
            name = "三件式比基尼",
            createdTime = "1678352198",
            updatedTime = "1678352198",
            nodeType = NevecCategory.NodeType.LEAF,
            categoryAttributes = sampleAttributes,
            customData = NevecCustomData(
                mapOf(
                    "br" to "0",
                    "isR18" to "0",
                ),
            ),
            key = "2092106015",
        ),
    )

    AuctionTheme {
        val sampleViewModel = previewViewModel()
        CategoryAttributeScreen(
            categoryPath = sampleCategoryPath,
            viewModel = sampleViewModel,
        )
    }
}

/**
 * No backgroundColor is set here, unlike the attribute preview, so the default preview background
 * shows around the 200 dp box.
 */
@Preview(showSystemUi = false, showBackground = true)
@Composable
private fun CategoryHeaderPreview() {
    AuctionTheme {
        // Box draws its children in declaration order, so the centred 36 dp icon is painted over
        // the text, which stays at the top-start corner.
        Box(
            modifier = Modifier
                .size(200.dp)
                .background(Color.DarkGray),
        ) {
            Text(
                text = "Actual content",
                color = Color.White,
                modifier = Modifier.wrapContentSize()
            )
            // A Drawable is passed as the model rather than a URL. ContextCompat.getDrawable
            // returns null when the resource cannot be loaded.
            RemoteImage(
                model = ContextCompat.getDrawable(LocalContext.current, R.drawable.nvc_category_ic),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(36.dp),
            )
        }

    }

}
