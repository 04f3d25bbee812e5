package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.NevecCustomData
import com.yahoo.mobile.client.android.ecauction.ui.AsteriskLabelTextView
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.lang.ref.WeakReference

/**
 * Sample path in the leaf-to-root order that BreadCrumbItem expects, ending with the root id "0".
 */
private val categoryPath = listOf(
    NevecCategory(
        categoryId = "209215591",
        parentId = "23000",
        name = "O&#39;CLOCK",
        levelCode = "1677579589",
        levelCodeCat = "1677579589",
        treeNodeType = NevecCategory.NodeType.ALIAS,
        aliasId = "2092075516",
        categoryIdPath = "2092105591"
    ),
    NevecCategory(
        categoryId = "23000",
        parentId = "0",
        name = "女裝與服飾配件",
        levelCode = "1677579589",
        levelCodeCat = "1677579589",
        treeNodeType = NevecCategory.NodeType.GENERAL,
        customData = NevecCustomData(
            data = mapOf(
                "YsmBfKey" to "tw_auction_backfill_female",
                "br" to "0",
                "color" to "#FF002D",
                "isR18" to "0",
                "submitsubcats" to
                    "23288,2092075478,2092075501,2092075476,2092073445,2092073767",
                "Rulemessage" to "MERCHANDISE_RULEMESSAGE_23000",
                "ResubmitLimit" to "1",
                "free_image_campaign" to "0",
                "free_category_pics" to "0",
                "banner_cms_id" to "data_key=G1",
                "SuggestAttribute" to "顏色, 尺寸",
                "datakey" to "G1"
            )
        ),
        categoryIdPath = "2092043252"
    ),
    NevecCategory(
        categoryId = "0",
        parentId = "0",
        name = "全部分類",
        treeNodeType = NevecCategory.NodeType.GENERAL
    )
)

@Composable
fun AsteriskLabelTextView(
    modifier: Modifier = Modifier,
    label: String
) {
    val color = MaterialTheme.colorScheme.onSurface
    val textSize =
        dimensionResource(id = com.yahoo.mobile.client.android.ecauction.core.R.dimen.text_size_14).value
    // The factory runs once per view, so label, color and size are captured only when the view is
    // created.
    AndroidView(
        modifier = modifier.width(118.dp),
        factory = { context ->
            ContextRegistry.setApplicationContextRef(WeakReference(context.applicationContext))
            AsteriskLabelTextView(context).apply {
                text = label
                // The appearance is applied first so the explicit color and size below override
                // the style's values.
                setTextAppearance(
                    context,
                    com.yahoo.mobile.client.android.ecauction.core.R.style.AucMainPostTitle
                )
                setTextColor(color.toArgb())
                // The Dp's raw number is passed, and TextView.setTextSize(Float) reads it as sp,
                // so a dimension of N dp is shown at N sp.
                setTextSize(textSize)
                gravity = android.view.Gravity.CENTER_VERTICAL
            }
        }
    )
}

@Composable
fun BreadCrumbItem(
    categoryPath: List<NevecCategory>,
    onBreadCrumbSelected: (category: NevecCategory) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // add space between items， achieved by appending " 〉 " with non-breaking spaces
        val breadCrumbItemString = with(AnnotatedString.Builder()) {
            // categoryPath runs leaf first, root last, so it is reversed to print the root on the
            // left. After reversal the last index is the original first entry, the current
            // category, shown as plain text with no separator.
            categoryPath
                .reversed()
                .forEachIndexed { index, item ->
                    val lastItem = index == categoryPath.lastIndex

                    // Entries with a null categoryId are skipped entirely: no text, link or
                    // separator.
                    item.categoryId?.let {
                        if (lastItem) {
                            append(item.name.orEmpty())
                        } else {
                            // Each ancestor's id is attached as a "catId" annotation, which the
                            // click handler reads back at the tapped offset.
                            pushStringAnnotation("catId", it)
                            withStyle(
                                style = SpanStyle(
                                    color = MaterialTheme.colorScheme.primary,
                                )
                            ) {
                                append(
                                    if (it == "0") {
                                        string(com.yahoo.mobile.client.android.ecauction.core.R.string.auc_all_categories)
                                    } else {
                                        item.name.orEmpty()
                                    }
                                )
                            }
                            pop()
                            append("\u00a0\u3009\u00a0")
                        }
                    }
                }

            toAnnotatedString()
        }

        ClickableText(
            text = breadCrumbItemString,
            modifier = Modifier.padding(vertical = 14.dp),
            style = MaterialTheme.typography.bodyMedium,
            onClick = { offset ->
                breadCrumbItemString
                    .getStringAnnotations("catId", offset, offset)
                    .firstOrNull()
                    ?.let {
                        // Maps the tapped annotation back to its category. Taps on the plain
                        // current item or on a separator find no annotation and do nothing. If ids
                        // repeat, find returns the first match in leaf-first order.
                        categoryPath.find { category -> category.categoryId == it.item }?.let { category ->
                            onBreadCrumbSelected(category)
                        }
                    }
            }
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun BreadCrumbItemPreview() {
    AuctionTheme {
        BreadCrumbItem(categoryPath = categoryPath) {
        }
    }
}
