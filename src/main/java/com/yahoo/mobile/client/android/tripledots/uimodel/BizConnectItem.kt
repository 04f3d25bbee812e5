/*
 * Pairs a BizConnect entity with a selection flag; the title, avatar URL and badge icon URLs
 * default to the entity's values, and badges without an icon URL are dropped.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity

data class BizConnectItem(
    val entity: TDSBizConnectEntity,
    val title: String? = entity.title,
    val imageUrl: String? = entity.avatar?.url,
    val badges: List<String>? = entity.badges?.mapNotNull { it.iconUrl },
    val isSelected: Boolean = false
)
