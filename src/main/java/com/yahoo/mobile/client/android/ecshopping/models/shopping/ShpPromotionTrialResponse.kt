/*
 * Gson-parsed result of a promotion trial: the results for each item line plus a billing summary.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ShpPromotionTrialResponse(
    val itemLines: List<ShpTrialItemLineResponse>,
    val billing: ShpTrialBilling,
) : GsonDataModel()
