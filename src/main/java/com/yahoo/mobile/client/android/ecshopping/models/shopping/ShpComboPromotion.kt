/*
 * Holds one combo promotion's fields, each nullable, so callers must handle any missing title,
 * rules, images, delivery types, or start and end times.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens
import java.util.Date

class ShpComboPromotion(
        val deliveryTypes: List<String>?,
        val description: String?,
        val endTs: Date?,
        val id: String?,
        val images: List<ShpImageDimens>?,
        val rules: List<ShpPromotionRules>?,
        val startTs: Date?,
        val title: String?
)
