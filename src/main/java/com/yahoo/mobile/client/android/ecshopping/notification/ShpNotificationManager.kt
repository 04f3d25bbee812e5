/*
 * Derives the notify code and tag for a local push from a ShpNotification's type. Reminder types
 * get a fixed small code, while flash-sale, product and promotion types compute theirs from the
 * notification's data; the tag is just the type's id.
 */
package com.yahoo.mobile.client.android.ecshopping.notification

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification

private const val TAG = "ShpNotificationManager"

/**
 * Fixed codes are 6 and 3 = 2 for payment, 5 and 3 = 1 for cart, 7 and 3 = 3 for wish, and 4 for
 * view. IDs that aren't valid Int strings throw NumberFormatException, and unsupported types throw
 * IllegalStateException.
 */
@Throws(NumberFormatException::class, IllegalStateException::class)
fun ShpNotification.getLocalPushNotifyCode(): Int {
    return when (typeOrDefault) {
        ShpNotification.NotificationType.PAYMENT_REMINDER -> {
            val tempCode = 6
            tempCode and 3
        }
        ShpNotification.NotificationType.CART_REMINDER -> {
            val tempCode = 5
            tempCode and 3
        }
        ShpNotification.NotificationType.PRODUCT_PROMOTION_REMINDER_WISH -> {
            val tempCode = 7
            tempCode and 3
        }
        ShpNotification.NotificationType.PRODUCT_PROMOTION_REMINDER_VIEW -> {
            val tempCode = 4
            tempCode
        }
        ShpNotification.NotificationType.FLASH_SALE_REMINDER -> {
            // With no data or start time, the code is 0 + 5 = 5.
            val tempCode = data?.startTime ?: 0
            tempCode.toInt() + 5
        }
        ShpNotification.NotificationType.PRODUCT_REMIND -> {
            val productID = data?.productId ?: ""
            productID.toInt()
        }
        ShpNotification.NotificationType.MIP_REMIND -> {
            val campID = data?.promotionId ?: ""
            campID.toInt()
        }
        ShpNotification.NotificationType.ITEM_IN_PRODUCT -> {
            val campID = data?.promotionId ?: ""
            campID.toInt()
        }

        else -> {
            throw IllegalStateException("${typeOrDefault.id} not support in local push!")
        }
    }
}

fun ShpNotification.getLocalPushNotifyTag(): String {
    return typeOrDefault.id
}
