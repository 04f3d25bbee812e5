/*
 * Hint-style promotion row whose title comes from the caller. Its button text is a fixed string
 * read through the application context, and it has no link.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.core.R

class MyAccountNotificationMessageUiModel(title: String) : MyAccountHintStylePromotionUiModel(
    title,
    ECShoppingApplication.context.getString(R.string.shp_notification_checker_dialog_enable_app_internal_settings)
)
