/*
 * Wraps an optional CoverImage, which defaults to null when none is given.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class CoverImageData(@JvmField val coverImage: CoverImage? = null)
