/*
 * Holds a crumb string and an ok flag, which defaults to false when absent.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

data class GqlCrumb(val crumb: String? = null,
                    val ok: Boolean = false)
