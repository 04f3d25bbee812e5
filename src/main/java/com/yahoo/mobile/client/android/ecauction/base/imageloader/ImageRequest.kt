/*
 * Pairs an image URL with a map of request headers.
 */
package com.yahoo.mobile.client.android.ecauction.base.imageloader

data class ImageRequest(val url: String, val headers: Map<String, String>)
