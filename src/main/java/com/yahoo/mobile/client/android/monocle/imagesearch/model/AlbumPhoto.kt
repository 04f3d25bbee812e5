/*
 * Holds a photo's numeric id together with its local file path.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.model

data class AlbumPhoto(val id: Long, val localFilePath: String)
