/*
 * Returns a coroutine block that sets the fragment's notification bubble count, or does nothing
 * when the bubble is null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import kotlinx.coroutines.CoroutineScope

internal fun updateNotSeenMessageBubble(
    fragment: ShpMyAccountFragment,
    count: Int,
): suspend CoroutineScope.() -> Unit = {
    fragment.notificationBubble?.setCount(count)
}
