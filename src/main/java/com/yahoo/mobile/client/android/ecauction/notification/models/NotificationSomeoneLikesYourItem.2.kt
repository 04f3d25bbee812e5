package com.yahoo.mobile.client.android.ecauction.notification.models

import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Clears all stored someone-likes-your-item notifications on the IO dispatcher without blocking
 * the caller, and catches any exception it throws.
 */
fun removeStoredNotifications() {
    GlobalScope.launch(Dispatchers.IO) {
        try {
            ECNotificationStorage.removeAllSomeoneLikesYourItemNotifications()
        } catch (e: Exception) {
            "remove SomeoneLikesYourItemNotification failed: $e"
        }
    }
}
