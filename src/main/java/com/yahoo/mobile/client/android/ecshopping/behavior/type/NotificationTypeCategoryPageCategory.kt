package com.yahoo.mobile.client.android.ecshopping.behavior.type

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECNotification
import com.yahoo.mobile.client.android.monocle.model.MNCCategory

/**
 * Copies the category title and level from a notification into a category builder.
 */
internal class NotificationTypeCategoryPageCategory(private val notification: ECNotification) : Function1<MNCCategory.Builder, Unit> {
    /**
     * Both title and level are read from the notification when invoked, not at construction, so
     * later changes to its data show up in the builder.
     */
    override fun invoke(buildCategory: MNCCategory.Builder) {
        buildCategory.apply {
            setTitle(notification.data.category_title)
            setLevel(notification.data.category_level)
        }
    }
}
