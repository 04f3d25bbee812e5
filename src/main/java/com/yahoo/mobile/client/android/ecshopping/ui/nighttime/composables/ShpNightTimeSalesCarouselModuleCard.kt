/*
 * Renders a horizontally scrolling carousel of night-time sale promotion cards with Int.MAX_VALUE
 * virtual slots. Each slot maps back to the given list by modulo, so the user can scroll in either
 * direction. The module card first measures its width. It then scrolls once to the middle of that
 * index range, with a card centred. Each card is scaled by how far its centre is from the row's
 * centre. Taps are passed to an optional listener with the tapped promotion. Previews and a
 * fake-data builder feed sample promotions into both composables.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nighttime.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.google.android.material.math.MathUtils
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpNightTimeSalesUiModel
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_batcave
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_dory
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_shp_sub
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_shp_sub_35
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.min

/**
 * Draws one promotion as a rounded card: a gradient column with a round image, the name and the
 * subtitle. Before the sale starts, a coloured start-time badge is overlaid on the top-left
 * corner. The caller's modifier sets the size; the carousel passes 148x240 dp.
 */
@Composable
private fun ShpNightTimeSalesCarouselItem(
    modifier: Modifier = Modifier,
    listener: OnNightTimeSalesEventListener? = null,
    info: ShpNightTimeSalesUiModel.PromotionInfo
) {
    // The click handler forwards the whole PromotionInfo. With a null listener the card is still
    // clickable, but the tap does nothing.
    Card(
        modifier = modifier
            .clickable {
                listener?.onClickItem(info)
            },
        shape = RoundedCornerShape(8.dp)
    ) {
        // TopStart alignment lets the optional badge, composed after the column, sit over the
        // card's top-left corner.
        Box(
            contentAlignment = Alignment.TopStart
        ) {

            // The gradient runs from ecsuper_shp_sub_35 at the top to white at the bottom, behind
            // centred content.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                ecsuper_shp_sub_35,
                                Color.White
                            )
                        )
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // The image is cropped into a 132 dp circle. A white painter fills the space until
                // the image loads.
                AsyncImage(
                    model = info.icon,
                    contentDescription = null,
                    modifier = Modifier
                        .size(132.dp)
                        .clip(CircleShape),
                    placeholder = ColorPainter(Color.White),
                    contentScale = ContentScale.Crop
                )

                // softWrap false plus maxLines 1 keeps long names on one line, ending in an
                // ellipsis, so every card keeps the same layout.
                Text(
                    modifier = Modifier.padding(
                        horizontal = 6.dp,
                        vertical = 8.dp
                    ),
                    text = info.name,
                    color = ecsuper_fuji_batcave,
                    fontSize = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )

                Text(
                    modifier = Modifier.padding(
                        horizontal = 6.dp
                    ),
                    text = info.subtitle,
                    color = ecsuper_shp_sub,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }

            // The start time label is shown only before the sale starts
            val startInstant = ECSuperInstant.ofEpochMilli(info.startTime.time)
            // The badge shows only while the current time is before the start and the description
            // has visible text. The check runs only when this composable recomposes, so nothing
            // here removes the badge at the exact start moment.
            val startTimeLabel = if (ECSuperInstant.now().isBefore(startInstant) &&
                info.startTimeDescription.isNotBlank()
            ) {
                info.startTimeDescription
            } else {
                ""
            }
            // An empty label means no badge node at all, not an empty box.
            if (startTimeLabel.isNotBlank()) {
                // IntrinsicSize.Max makes the badge as large as its text. The modifier order
                // matters here. The outer 4 dp padding moves the badge in from the card corner.
                // The border is drawn inside that, in the same colour as the text background. The
                // inner 4 dp horizontal padding matches the border width, so the badge reads as
                // one solid block.
                Box(
                    modifier = Modifier
                        .height(IntrinsicSize.Max)
                        .width(IntrinsicSize.Max)
                        .padding(
                            start = 4.dp,
                            top = 4.dp
                        )
                        .border(
                            width = 4.dp,
                            color = ecsuper_fuji_dory,
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 4.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The text shown is info.startTimeDescription. It is identical to
                    // startTimeLabel here, because this branch only runs when that label is not
                    // blank.
                    Text(
                        modifier = Modifier
                            .background(
                                color = ecsuper_fuji_dory
                            ),
                        text = info.startTimeDescription,
                        color = Color.White,
                        fontSize = 14.sp,
                        overflow = TextOverflow.Clip,
                        softWrap = false,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Previews a single card at the carousel's item size, using a start time in the future so the
 * badge appears.
 */
@Preview(showBackground = true)
@Composable
fun ShpNightTimeSalesCarouselItemPreview() {
    ShpTheme {
        ShpNightTimeSalesCarouselItem(
            info = ShpNightTimeSalesUiModel.PromotionInfo(
                "1",
                "1",
                name = "name1",
                icon = "https://images.shop.example/merchandise/sample.jpg",
                subtitle = "subtitle1",
                startTime = Calendar.getInstance().apply {
                    // Sixty seconds ahead keeps ECSuperInstant.now() before the start when the
                    // preview renders, so the badge branch is taken.
                    add(Calendar.SECOND, 60)
                }.time,
                startTimeDescription = "todo",
                endTime = Calendar.getInstance().apply {
                    add(Calendar.SECOND, 90)
                }.time,
                url = "https://shop.example/gdsale/gdsale.asp?gdid=10783416"
            ),
            modifier = Modifier.size(
                width = 148.dp,
                height = 240.dp
            )
        )
    }
}

/**
 * Shows the promotions as a snapping, looping carousel, 240 dp tall and full width. Precondition:
 * items must not be empty, because both the initial index and the per-slot index divide by
 * items.size.
 */
@Composable
fun ShpNightTimeSalesCarouselModuleCard(
    items: List<ShpNightTimeSalesUiModel.PromotionInfo>,
    onNightTimeSalesEventListener: OnNightTimeSalesEventListener? = null
) {
    // Density converts the dp item width into pixels for the initial scroll offset.
    val density = LocalDensity.current
    val listState = rememberLazyListState()
    // Holds half the row width in pixels and stays 0 until BoxWithConstraints measures. It serves
    // as both the centring target and the divisor for scaling.
    val halfLazyRowWidth = remember { mutableFloatStateOf(0f) }
    // rememberSaveable keeps the "already centred" flag across recreation. rememberLazyListState
    // also restores the scroll position, so the jump is not repeated.
    val initScroll = rememberSaveable { mutableStateOf(false) }
    val itemWidth = 148.dp
    val itemHeight = 240.dp
    val itemSpacing = 8.dp
    // Center the carousel once, after the row width is known
    if (halfLazyRowWidth.floatValue != 0f && !initScroll.value) {
        // Keyed on Unit, the effect runs once while this branch stays in composition. The
        // surrounding if gates it until the width is known and only until the first centring.
        LaunchedEffect(Unit) {
            // Int.MAX_VALUE / 2 is 1073741823. With 8 items, 1073741823 mod 8 is 7, so the index
            // is 1073741830, which maps to items[6]. The offset is half an item minus half the
            // row. For example, 148 dp at density 2 is 296 px, and in a 1080 px row the offset is
            // 148 - 540 = -392. That places the item's left edge at 392 px and its centre at 540
            // px.
            listState.scrollToItem(
                index = (Int.MAX_VALUE / 2).mod(items.size) + Int.MAX_VALUE / 2,
                scrollOffset = (with(density) { itemWidth.toPx() } * 0.5f - halfLazyRowWidth.floatValue).toInt()
            )
            // Setting the flag turns the gate false on later recompositions, so the user's scroll
            // position is never reset.
            initScroll.value = true
        }
    }

    // BoxWithConstraints exposes the incoming maximum width in pixels before the row is laid out.
    BoxWithConstraints(
        modifier = Modifier
            .height(itemHeight)
            .fillMaxWidth()
    ) {
        // This write happens during composition. On the first pass it changes the value from 0,
        // which recomposes the reader above and starts the centring effect.
        halfLazyRowWidth.floatValue = this@BoxWithConstraints.constraints.maxWidth * 0.5f

        // The snap fling behaviour makes a fling end with an item aligned, not at an arbitrary
        // pixel offset.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth(),
            state = listState,
            horizontalArrangement = Arrangement.spacedBy(itemSpacing),
            flingBehavior = rememberSnapFlingBehavior(
                lazyListState = listState
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each virtual index wraps to a real item. Because the lazy row only composes visible
            // slots, the huge count costs nothing beyond the visible cards.
            items(
                count = Int.MAX_VALUE
            ) { infinityIdx ->
                val idx = infinityIdx % items.size
                // derivedStateOf reads layoutInfo on every scroll but only triggers a
                // recomposition when the computed factor changes. The remembered state belongs to
                // this slot's index.
                val scale = remember {
                    derivedStateOf {
                        listState.layoutInfo.visibleItemsInfo.firstOrNull {
                            infinityIdx == it.index
                        }?.let {
                            // This is the item's centre in pixels, measured from the start of the
                            // viewport.
                            val offsetPosition = it.offset + it.size / 2
                            // The factor is 1 minus distance/half, clamped at 0, mapped onto
                            // 0.95..1. With half = 540, a centre at 540 gives 1.0; at 270 or 810
                            // gives 0.975; at 0 or beyond the edge gives 0.95. A slot not in
                            // visibleItemsInfo falls back to 1.
                            MathUtils.lerp(
                                0.95f,
                                1f,
                                (1f - min(
                                    1f,
                                    abs(offsetPosition - halfLazyRowWidth.floatValue) / halfLazyRowWidth.floatValue
                                ))
                            )
                        } ?: 1f
                    }
                }
                // Both scale and graphicsLayer apply the same factor and multiply together. A 0.95
                // factor therefore draws the card at about 0.9025 of its laid-out size. Layout
                // still reserves the full 148x240 dp, so spacing between cards does not change.
                ShpNightTimeSalesCarouselItem(
                    modifier = Modifier
                        .width(itemWidth)
                        .height(itemHeight)
                        .scale(
                            scale = scale.value
                        )
                        .graphicsLayer(
                            scaleX = scale.value,
                            scaleY = scale.value
                        ),
                    listener = onNightTimeSalesEventListener,
                    info = items[idx]
                )
            }
        }
    }
}

/**
 * Previews the whole carousel with the eight fake promotions.
 */
@Preview(showBackground = true)
@Composable
fun ShpNightTimeSalesCarouselModuleCardPreview() {
    ShpTheme {
        ShpNightTimeSalesCarouselModuleCard(
            items = createNightTimeTestData().promotionInfo
        )
    }
}

// Fake test data
private fun createNightTimeTestData() = ShpNightTimeSalesUiModel(
    banner = null,
    promotionInfo = listOf(
        ShpNightTimeSalesUiModel.PromotionInfo(
            "1",
            "1",
            name = "name1",
            icon = "https://images.shop.example/merchandise/sample.jpg",
            subtitle = "subtitle1",
            startTime = Calendar.getInstance().apply {
                // Adding 60 s places this start in the future, which the badge check requires.
                add(Calendar.SECOND, 60)
            }.time,
            startTimeDescription = "23:30 開賣",
            endTime = Calendar.getInstance().apply {
                add(Calendar.SECOND, 90)
            }.time,
            url = "https://shop.example/gdsale/gdsale.asp?gdid=10783416"
        ),
        ShpNightTimeSalesUiModel.PromotionInfo(
            "2",
            "2",
            name = "name2",
            icon = "https://images.shop.example/merchandise/sample.jpg",
            subtitle = "subtitle2",
            startTime = Calendar.getInstance().apply {
                add(Calendar.SECOND, 60)
            }.time,
            startTimeDescription = "23:30 開賣",
            endTime = Calendar.getInstance().apply {
                add(Calendar.SECOND, 90)
            }.time,
            url = "https://shop.example/gdsale/gdsale.asp?gdid=10783416"
        ),
        ShpNightTimeSalesUiModel.PromotionInfo(
            "3",
            "3",
            name = "name3",
            icon = "https://images.shop.example/merchandise/sample.jpg",
            subtitle = "subtitle3",
            startTime = Calendar.getInstance().time,
            startTimeDescription = "",
            endTime = Calendar.getInstance().apply {
                // A one-minute end after a start of now keeps this sale currently running during
                // the preview.
                add(Calendar.MINUTE, 1)
            }.time,
            url = "https://shop.example/gdsale/gdsale.asp?gdid=10783416"
        ),
        ShpNightTimeSalesUiModel.PromotionInfo(
            "4",
            "4",
            name = "name4",
            icon = "https://images.shop.example/merchandise/sample.jpg",
            subtitle = "subtitle4",
            startTime = Calendar.getInstance().time,
            startTimeDescription = "23:30 開賣",
            endTime = Calendar.getInstance().apply {
                add(Calendar.MINUTE, 1)
            }.time,
            url = "https://shop.example/gdsale/gdsale.asp?gdid=10783416"
        ),
        ShpNightTimeSalesUiModel.PromotionInfo(
            "5",
            "5",
            name = "name5",
            icon = "https://images.shop.example/merchandise/sample.jpg",
            subtitle = "subtitle1",
            startTime = Calendar.getInstance().time,
            startTimeDescription = "23:30 開賣",
            endTime = Calendar.getInstance().apply {
                add(Calendar.MINUTE, 1)
            }.time,
            url = "https://shop.example/gdsale/gdsale.asp?gdid=10783416"
        ),
        ShpNightTimeSalesUiModel.PromotionInfo(
            "6",
            "6",
            name = "name6",
            icon = "https://images.shop.example/merchandise/sample.jpg",
            subtitle = "subtitle6",
            startTime = Calendar.getInstance().time,
            startTimeDescription = "23:30 開賣",
            endTime = Calendar.getInstance().apply {
                add(Calendar.MINUTE, 1)
            }.time,
            url = "https://shop.example/gdsale/gdsale.asp?gdid=10783416"
        ),
        ShpNightTimeSalesUiModel.PromotionInfo(
            "7",
            "7",
            name = "name7",
            icon = "https://images.shop.example/merchandise/sample.jpg",
            subtitle = "subtitle7",
            startTime = Calendar.getInstance().time,
            startTimeDescription = "23:30 開賣",
            endTime = Calendar.getInstance().apply {
                add(Calendar.MINUTE, 1)
            }.time,
            url = "https://shop.example/gdsale/gdsale.asp?gdid=10783416"
        ),
        ShpNightTimeSalesUiModel.PromotionInfo(
            "8",
            "8",
            name = "name8",
            icon = "https://images.shop.example/merchandise/sample.jpg",
            subtitle = "subtitle1",
            startTime = Calendar.getInstance().time,
            startTimeDescription = "23:30 開賣",
            endTime = Calendar.getInstance().apply {
                add(Calendar.MINUTE, 1)
            }.time,
            url = "https://shop.example/gdsale/gdsale.asp?gdid=10783416"
        )
    ),
    startTime = Calendar.getInstance().time,
    endTime = Calendar.getInstance().apply {
        // The module-level window also spans one minute from data creation. Neither composable in
        // this file reads it.
        add(Calendar.MINUTE, 1)
    }.time
)
