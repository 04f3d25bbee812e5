/*
 * Writes fixed auction search defaults into monocle extra criteria in place and returns that same
 * object. Custom fields are written afterwards with the Replace option, so they land after the
 * defaults and can share their keys.
 */
@file:JvmName("MNCExtraCriteriaFactory")

package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.monocle.criteria.MNCExtraCriteria
import com.yahoo.mobile.client.android.monocle.criteria.MNCSetOption

internal fun MNCExtraCriteria.withDefaults(
    customFieldMap: Map<String, String>
): MNCExtraCriteria = apply {
    put("searchChain", "auction")
    put("spaceId", "YOUR_SPACE_ID")
    put("enabled_ad", "0")
    put("isdedup", "0")

    if (customFieldMap.isEmpty()) {
        return@apply
    }

    // Make sure custom fields are always put at the end
    customFieldMap.forEach {
        put(it.key, it.value, MNCSetOption.Replace)
    }
}
