/*
 * Predicate that delegates to CoverImage.isValid, for filtering cover images by validity.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.CoverImage

internal object IsValidCoverImage : (CoverImage) -> Boolean {
    override fun invoke(it: CoverImage) = it.isValid()
}
