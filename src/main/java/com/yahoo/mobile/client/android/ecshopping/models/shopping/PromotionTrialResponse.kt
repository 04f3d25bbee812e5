/*
 * A Gson model that pairs the per-item trial line results with one billing object for a promotion
 * trial.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

import kotlin.jvm.JvmField

class PromotionTrialResponse(
    @JvmField val itemLines: List<TrialItemLineResponse>,
    @JvmField val billing: TrialBilling
) : GsonDataModel()
