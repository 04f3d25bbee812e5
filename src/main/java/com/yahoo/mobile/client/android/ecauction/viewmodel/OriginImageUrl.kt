/*
 * Picks the URL of the first image whose rule is ORIGIN, or null for an empty list or no match.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.AucImage

private object OriginImageUrl: (List<AucImage>) -> String? {
    override fun invoke(image: List<AucImage>): String? = image.firstOrNull { it.rule == AucImage.Rule.ORIGIN }?.url
}
