/*
 * Converts an auction seller into a monocle seller tagged with the Auction property. A missing
 * count, id, name or rating becomes zero or empty, while both URLs pass through unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.models.ECSeller
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCSeller

internal fun ECSeller.toMNCSeller(): MNCSeller = MNCSeller.buildSeller {
    setProperty(MNCProperty.Auction)
    setProductCount(productCount ?: 0)
    setId(id ?: "")
    setName(storeName ?: "")
    setUrl(url)
    setLogoUrl(logoUrl)
    setRatingCount(ratingCount ?: 0)
    setRatingAvg(ratingAvg?.toFloat() ?: 0f)
}
