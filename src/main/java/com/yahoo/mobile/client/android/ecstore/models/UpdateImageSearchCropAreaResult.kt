/*
 * Result of a crop-area update, with an optional id that defaults to null.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class UpdateImageSearchCropAreaResult(@JvmField val id: String? = null)
