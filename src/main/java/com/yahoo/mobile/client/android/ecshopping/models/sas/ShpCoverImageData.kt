/*
 * Wraps one optional cover image, which stays null when absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpCoverImageData(
        val coverImage: ShpCoverImage? = null
)
