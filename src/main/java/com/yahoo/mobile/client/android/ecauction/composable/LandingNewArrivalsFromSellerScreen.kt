/*
 * Shows a block with a header row (a title and a clickable "view all" label), a horizontally
 * scrolling row of product cards from `uiModule.dataModel`, and a divider. The screen reads
 * today's date once and passes it to each `NewArrivalItem`. That item wraps `MNCItem` with the
 * seller's store name as its subtitle and a `TimestampTag` built from the product's `startTime`.
 * The preview functions register the application context and initialise `AndroidThreeTen` before
 * rendering with mock products.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jakewharton.threetenabp.AndroidThreeTen
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.internal.NewArrivalsUIModule
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.util.localDateTime
import com.yahoo.mobile.client.android.libs.ecmix.composable.Tag
import com.yahoo.mobile.client.android.libs.ecmix.composable.TagStyle
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_dirty_seagull
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.monocle.compose.ui.MNCItem
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCExtra
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import java.lang.ref.WeakReference
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.Period

@Composable
fun LandingNewArrivalsFromSellerScreen(
    uiModule: NewArrivalsUIModule,
    onItemClick: (product: MNCProduct, position: Int) -> Unit,
    onViewAllClick: () -> Unit
) {
    // Read once per composition so every card measures its age against the same date, rather than
    // each card calling `now()` on its own.
    val today = LocalDate.now()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = stringResource(id = R.string.auc_new_arrivals_from_my_favorite_sellers),
                modifier = Modifier.wrapContentSize(),
                style = TextStyle(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 18.sp,
                    lineHeight = 24.sp,
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = stringResource(id = R.string.auc_view_all),
                modifier = Modifier
                    .wrapContentSize()
                    .clickable(onClick = onViewAllClick),
                style = TextStyle(
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 14.sp,
                    lineHeight = 18.sp,
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        LazyRow(
            modifier = Modifier.padding(bottom = 20.dp),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // `index` is the item's zero-based position in `dataModel`, and it is reported back
            // through `onItemClick` as the position.
            itemsIndexed(uiModule.dataModel) { index, item ->
                NewArrivalItem(
                    product = item,
                    today = today,
                    onClick = {
                        onItemClick(item, index)
                    }
                )
            }
        }

        Divider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = ecsuper_fuji_dirty_seagull,
            thickness = 1.dp
        )
    }
}

@Composable
@Preview(showBackground = true)
private fun LandingNewArrivalsFromSellerScreenPreview() {
    // Both set-up calls run before `AuctionTheme` content, because the screen calls
    // `LocalDate.now()`, and `AndroidThreeTen` must be initialised before ThreeTen date APIs load
    // their time-zone data.
    ContextRegistry.setApplicationContextRef(WeakReference(LocalContext.current.applicationContext))
    AndroidThreeTen.init(LocalContext.current)
    AuctionTheme {
        // The three mocks started two days ago, just now, and ten days ago, so their tags show "2
        // days ago", "today", and nothing.
        LandingNewArrivalsFromSellerScreen(
            uiModule = NewArrivalsUIModule(
                600,
                listOf(mockItem(), mockItem2(), mockItem3())
            ),
            onItemClick = { _, _ -> },
            onViewAllClick = {}
        )
    }
}

@Composable
private fun NewArrivalItem(
    product: MNCProduct,
    today: LocalDate,
    onClick: (product: MNCProduct) -> Unit
) {
    Column(
        modifier = Modifier
            .width(128.dp)
            .clickable { onClick(product) },
        verticalArrangement = Arrangement.Top
    ) {
        // `storeName` is null when the product has no extra or no seller.
        val storeName = product.extra?.seller?.storeName

        val storeNameAnnotatedString = buildAnnotatedString {
            // A null store name falls back to an empty string, so the subtitle `Text` is still
            // composed, just blank, instead of being left out.
            append(storeName?.decodeHtmlText() ?: "")
        }

        MNCItem(
            conditionData = MNCSearchConditionData(),
            product = product,
            subtitle = {
                Text(
                    text = storeNameAnnotatedString,
                    style = TextStyle(
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                        lineHeight = 12.sp,
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            },
            topInfo = {
                TimestampTag(today, product.startTime)
            },
            onProductClick = onClick
        )
    }
}

@Composable
@Preview(showBackground = true)
private fun NewArrivalItemPreview() {
    ContextRegistry.setApplicationContextRef(WeakReference(LocalContext.current.applicationContext))
    AndroidThreeTen.init(LocalContext.current)
    AuctionTheme {
        NewArrivalItem(
            product = mockItem(),
            today = LocalDate.now(),
            onClick = {}
        )
    }
}

/**
 * Display tag for
 *   - Today
 *   - 1 - 6 days ago
 */
@Composable
private fun TimestampTag(today: LocalDate, startTime: Long) {
    // `startTime` is read as seconds since the epoch, matching the mocks, which store
    // `epochSecond`.
    val instant = Instant.ofEpochSecond(startTime)
    // Whole dates are compared, so time of day is ignored. For example, a start two days before
    // today gives P2D. A start after today gives a negative period, which matches neither branch
    // below.
    val period = Period.between(instant.localDateTime().toLocalDate(), today)
    val tagText = when {
        // Only an exact zero period, meaning the same calendar date, shows the "today" text.
        period.isZero -> stringResource(id = R.string.auc_today)
        // The month check is needed because `days` holds only the leftover days. A start 1 month
        // and 3 days ago has `days` = 3 but `toTotalMonths()` = 1, so it gets no tag. Years count
        // toward total months too, so year-old products are excluded. A start 10 days ago has
        // `days` = 10, which is outside 1..6, so it also gets no tag.
        period.toTotalMonths() == 0L && period.days in 1..6 -> stringResource(id = R.string.auc_days_ago, period.days)
        else -> null
    }
    // When `tagText` is null, nothing is emitted, so older or future products show no tag at all.
    tagText?.also {
        Tag(
            style = TagStyle.FILLED,
            text = it,
            contentColor = Color.White,
            containerColor = Color(0x80000000)
        )
    }
}

/**
 * The base mock started two days before now and ends seven days after now, so it falls in the
 * "days ago" branch with 2.
 */
private fun mockItem(): MNCProduct {
    val instant = Instant.now()
    val startTime = instant.minus(Period.ofDays(2))
    val endTime = instant.plus(Period.ofDays(7))
    val extra = MNCExtra.buildExtra {
        setSeller(MNCSeller.buildSeller {
            setId("Y1234567890")
            setName("ABC運動用品")
        })
    }

    return MNCProduct.buildProduct {
        setProperty(MNCProperty.Auction)
        setId("123")
        setTitle("adidas 愛迪達 STARWARS 星際大戰聯名款 兒童運動鞋")
        setExtra(extra)
        setCurrentPrice(1999.0)
        setBuyPrice(1999.0)
        setStartTime(startTime.epochSecond)
        setEndTime(endTime.epochSecond)
        setLikeCount(10)
    }
}

private fun mockItem2(): MNCProduct {
    val now = Instant.now()
    val startedTime = now
    val product = mockItem()
    // Reuses the base mock but moves its start to the current instant, which gives a zero period
    // and the "today" tag.
    return product.copy(startTime = startedTime.epochSecond)
}

private fun mockItem3(): MNCProduct {
    val now = Instant.now()
    val startedTime = now.minus(Period.ofDays(10))
    val product = mockItem()
    // A start ten days back exceeds the six-day window, so this mock previews a card without any
    // timestamp tag.
    return product.copy(startTime = startedTime.epochSecond)
}
