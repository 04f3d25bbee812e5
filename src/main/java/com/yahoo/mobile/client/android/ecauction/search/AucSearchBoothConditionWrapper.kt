/*
 * Wraps a nullable MNCSearchConditionData in one read-only property.
 */
package com.yahoo.mobile.client.android.ecauction.search

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class AucSearchBoothConditionWrapper(
    val searchConditionData: MNCSearchConditionData?
)
