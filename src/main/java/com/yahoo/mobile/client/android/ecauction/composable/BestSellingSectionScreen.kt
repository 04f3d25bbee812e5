/*
 * Builds a clickable best-selling banner in Compose: a fixed label, a trophy icon, the product
 * title, a rank text and an arrow, laid out left to right. BestSellingSectionScreen reads the view
 * model's bestSellingProduct LiveData, derives a title and rank with fallbacks, and shows the row
 * only when the model reports itself valid. The preview draws the row inside AuctionTheme with
 * sample values.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BestSellingProductUiModel
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucItemPageViewModelV2
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_cheetos
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_mimosa_10

/**
 * Stateless row. The caller supplies the title, rank and click action, and the default click does
 * nothing.
 */
@Composable
fun BestSellingSectionRow(
    title: String,
    rank: Int,
    onClick: () -> Unit = {},
) {
    // The height comes from a dimension resource and clickable sits on the Row, so a tap anywhere
    // in the banner triggers onClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.auc_item_page_best_selling_section_height))
            .background(color = ecsuper_mimosa_10)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The leading label is a fixed string resource, kept to one line and ellipsized.
        Text(
            text = stringResource(R.string.auc_product_item_best_selling_title),
            modifier = Modifier.padding(start = 16.dp),
            style = MaterialTheme.typography.titleSmall
                .copy(
                    color = ecsuper_fuji_cheetos,
                    fontWeight = FontWeight.SemiBold,
                ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )

        Image(
            modifier = Modifier
                .wrapContentSize()
                .padding(start = 4.dp, end = 8.dp),
            painter = painterResource(R.drawable.auc_vt_ic_trophy),
            contentDescription = null,
        )

        // weight(1f) gives the title whatever width the unweighted children leave. A long title is
        // therefore ellipsized before the label, icons or rank text get squeezed, and
        // TextAlign.End keeps it next to the rank.
        Text(
            modifier = Modifier
                .weight(1f),
            color = ecsuper_fuji_cheetos,
            fontSize = 14.sp,
            text = title,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.End,
        )

        Text(
            modifier = Modifier
                .padding(start = 4.dp)
                .wrapContentWidth(),
            color = ecsuper_fuji_cheetos,
            fontSize = 14.sp,
            text = if (rank > 10) {
                // Ranks above 10 show a generic description with no number. For example, rank 11
                // gives the generic text, while rank 10 or 3 goes to the formatted branch below.
                stringResource(R.string.auc_product_item_best_selling_desc)
            } else {
                stringResource(R.string.auc_product_item_best_selling_rank_desc, rank)
            },
            maxLines = 1,
        )

        // ContentScale.FillHeight scales the arrow to fill its measured height.
        Image(
            modifier = Modifier
                .wrapContentSize()
                .padding(start = 4.dp, end = 16.dp),
            painter = painterResource(R.drawable.auc_vt_ic_popular_item_arow),
            contentDescription = null,
            contentScale = ContentScale.FillHeight,
        )
    }
}

@Composable
fun BestSellingSectionScreen(
    viewModel: AucItemPageViewModelV2,
    onClick: () -> Unit = {}
) {
    // observeAsState starts as null until the LiveData emits, so nothing renders before the first
    // value arrives.
    val data: BestSellingProductUiModel? by viewModel.bestSellingProduct.observeAsState()

    // Keyed on the field, so the fallback is recomputed only when that value changes. A null model
    // yields an empty title and rank -1.
    val title = remember(data?.title) { data?.title ?: "" }
    val rank = remember(data?.ranking) { data?.ranking ?: -1 }

    // When data is null or isValid returns false, nothing is emitted and the section takes no
    // space.
    if (data?.isValid() == true) {
        BestSellingSectionRow(
            title = title,
            rank = rank,
            onClick = onClick
        )
    }
}

// region Previews
@Composable
@Preview(showBackground = true)
fun BestSellingSectionRowPreview() {
    // Rank 10 is the largest value that still takes the numbered rank text.
    AuctionTheme {
        BestSellingSectionRow(
            title = "Title",
            rank = 10
        )
    }
}
// endregion
