/*
 * Wraps the promotion total, held in a Compose State, in a composable class that the LazyItemScope
 * extension below builds and invokes at once; reading total.value inside invoke makes the header
 * recompose when that state changes.
 */
package com.yahoo.mobile.client.android.monocle.compose.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class PromotionCountHeader(
    private val total: State<Int?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        PromotionCount(
            modifier = Modifier.Companion.padding(
                start = 16.dp,
                end = 16.dp,
                top = 12.dp
            ),
            count = total.value ?: 0
        )
    }
}

/**
 * Draws the count of matched promotions above the list.
 */
@Composable
internal fun LazyItemScope.PromotionsScreenHeader(total: State<Int?>) {
    PromotionCountHeader(total)(this)
}
