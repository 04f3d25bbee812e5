/*
 * Renders a full-width quantity picker for one promotion product, with a decrease button, the
 * current count and an increase button. getPickState reduces the count and the maximum to one
 * PickState, which both buttons receive, so they share the same view of whether none, some or the
 * maximum is picked. The composable keeps no state of its own. Clicks send back only the product
 * and its position, so the caller must pass the new pickCount for the display to change.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpDecreaseQuantityButton
import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpIncreaseQuantityButton
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageSet
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpQuantityPickerUnfold(
    product: ShpPromotionProduct,
    position: Int,
    pickCount: Int,
    modifier: Modifier = Modifier,
    onClickIncrease: (ShpPromotionProduct, Int) -> Unit = { _, _ -> },
    onClickDecrease: (ShpPromotionProduct, Int) -> Unit = { _, _ -> },
    maxValue: Int = Int.MAX_VALUE
) {
    // Worked out again on every recomposition from the inputs alone. With maxValue 3, a count of 0
    // gives NONE, 2 gives AT_LEAST_ONE and 3 gives MAX.
    val pickState = getPickState(pickCount, maxValue)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                top = 8.dp,
                bottom = 12.dp
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        ShpDecreaseQuantityButton(
            pickState = pickState,
            modifier = Modifier,
        ) { onClickDecrease(product, position) }

        // Zero is shown in the inactive colour and any other count in the highlight colour.
        val itemCountColor = if (pickCount == 0) {
            ShpTheme.colors.shpIconInactive
        } else {
            ShpTheme.colors.shpIconHighlight
        }
        Text(
            text = pickCount.toString(),
            color = itemCountColor,
            fontSize = 24.sp
        )
        ShpIncreaseQuantityButton(
            pickState = pickState,
            modifier = Modifier,
        ) { onClickIncrease(product, position) }
    }
}

@Preview(name = "Light", showBackground = true, widthDp = 180, uiMode = UI_MODE_NIGHT_NO)
@Preview(name = "Dark", showBackground = true, widthDp = 180, uiMode = UI_MODE_NIGHT_YES, backgroundColor = 0xFF101518)
@Composable
fun ShpQuantityPickerUnfoldPreview() {
    val images = listOf(
        ShpImageDimens(
            url = "https://cdn.example/merchandise/sample-product.jpg",
            width = 400,
            height = 400
        )
    )
    // The same image set is repeated four times to fill the product's image list for the preview.
    val image = ShpImageSet().apply {
        this.images = images
    }

    val product = ShpPromotionProduct(
        12345,
        "Trailhead男款棕色拼接防水透氣衝鋒衣外套｜7QR5KOM",
        "最高送990購物金",
        null,
        null,
        (0 until 4).map { image },
        "8304",
        "10380"
    )
    ShpTheme {
        ShpQuantityPickerUnfold(product = product, position = 0, pickCount = 0)
    }
}

/**
 * The checks run in order, so a count of zero is NONE even when maxValue is 0 or less.
 */
fun getPickState(pickCount: Int, maxValue: Int) =
    when {
        pickCount == 0 -> PickState.NONE
        // With the default maxValue of Int.MAX_VALUE, MAX is reached only when the count equals
        // Int.MAX_VALUE. A negative count also lands here and gives AT_LEAST_ONE.
        pickCount < maxValue -> PickState.AT_LEAST_ONE
        else -> PickState.MAX
    }
