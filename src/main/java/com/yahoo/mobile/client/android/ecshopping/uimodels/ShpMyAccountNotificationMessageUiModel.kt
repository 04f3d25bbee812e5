/*
 * A hint-style My Account promotion row that shows the given title, with its button label taken
 * from one fixed string resource.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShpMyAccountNotificationMessageUiModel(title: String) : ShpMyAccountHintStylePromotionUiModel(
    title = title,
    btnText = string(R.string.shp_notification_checker_dialog_enable_app_internal_settings)
)
