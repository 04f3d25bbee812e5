/*
 * Extends ShpUiModel with an id for diffing and an optional change payload that defaults to null.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

interface ShpDiffAbleUiModel : ShpUiModel<Any> {
    val id: String?

    fun getChangePayload(newItem: ShpDiffAbleUiModel): Any? = null
}
