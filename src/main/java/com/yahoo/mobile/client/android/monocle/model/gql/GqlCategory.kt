/*
 * Holds a category name and its isAdult flag, which is false when absent.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

data class GqlCategory(val name: String? = null,
                       val isAdult: Boolean = false)
