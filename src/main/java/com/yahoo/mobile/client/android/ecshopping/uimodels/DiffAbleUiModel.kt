/*
 * A list model with an id for diffing and, by default, no change payload.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

interface DiffAbleUiModel : UIModel<Any> {
    val id: String?

    fun getChangePayload(newUiModel: DiffAbleUiModel): Any? = null
}
