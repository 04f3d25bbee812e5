/*
 * Wraps one CoverImage, which may be null.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class CoverImageData(val coverImage: CoverImage? = null)
