/*
 * Wraps a required rush-buy error as a Gson data model response.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ShpRushBuyFailResponse(
    val error: ShpRushBuyError
) : GsonDataModel()
