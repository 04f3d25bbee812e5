/*
 * Image URL paired with request headers, which default to empty.
 */
package com.yahoo.mobile.client.android.libs.ecmix.imageloader

data class ECSuperImageRequest(val url: String, val headers: Map<String, String> = mapOf())
