/*
 * Carries a search condition, an optional flagship and module id, and a flag for opening from the
 * main fragment.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ShpFlagshipProductListArgs(
    val conditionData: MNCSearchConditionData,
    val flagship: ShpFlagship?,
    val moduleId: String?,
    val isFromMainFragment: Boolean
)
