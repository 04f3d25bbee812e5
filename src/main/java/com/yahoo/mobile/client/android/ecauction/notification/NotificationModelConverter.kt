/*
 * Implementers produce a NotificationModel from themselves, or null when no model results.
 */
package com.yahoo.mobile.client.android.ecauction.notification

import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel

interface NotificationModelConverter {
    fun toNotificationModel(): NotificationModel?
}
