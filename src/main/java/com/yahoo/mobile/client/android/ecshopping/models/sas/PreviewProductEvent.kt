/*
 * Tag with start and end timestamps kept as strings; all three default to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class PreviewProductEvent(@JvmField val tag: String? = null,
                                @JvmField val startTs: String? = null,
                                @JvmField val endTs: String? = null)
