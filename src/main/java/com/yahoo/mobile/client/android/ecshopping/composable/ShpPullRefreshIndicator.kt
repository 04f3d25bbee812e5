package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Wraps [content] so that pulling it down calls [onRefresh]; the refresh indicator shows while
 * [isRefreshing] is true.
 */
@Composable
fun ShpPullRefreshIndicator(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = modifier,
    ) {
        content()
    }
}
