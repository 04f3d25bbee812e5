package com.yahoo.mobile.client.android.ecstore.search

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Hold the MNCSearchConditionData needed for find store search
 */
class StoFindStoreConditionData(val conditionData: MNCSearchConditionData)
