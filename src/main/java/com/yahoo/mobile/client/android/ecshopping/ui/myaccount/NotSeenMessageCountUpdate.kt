package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import kotlinx.coroutines.CoroutineScope

// Coroutine block that shows the not-seen message count on the notification badge
internal class NotSeenMessageCountUpdate(val fragment: MyAccountFragment, val count: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // No-op when the fragment has no bubble view, such as before its view exists.
        fragment.notificationBubble?.setCount(count)
    }
}
