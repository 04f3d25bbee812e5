package com.yahoo.mobile.client.android.ecshopping.uimodels

/**
 * The change payload of Shopping models that have no partial update: none. DiffUtil then hands the
 * adapter an empty payload list, and the row is bound again in full with the new model.
 */
object ShpDiffPayloadHelper {

    fun diffPayload(oldItem: ShpDiffAbleUiModel, newItem: ShpDiffAbleUiModel?): Any? = null

    fun changePayload(oldItem: ShpDiffAbleUiModel, newItem: ShpDiffAbleUiModel?): Any? =
        diffPayload(oldItem, newItem)

    fun computeChangePayload(oldItem: ShpDiffAbleUiModel, newItem: ShpDiffAbleUiModel?): Any? =
        diffPayload(oldItem, newItem)

    fun diff(oldItem: ShpDiffAbleUiModel, newItem: ShpDiffAbleUiModel?): Any? =
        diffPayload(oldItem, newItem)

    fun fromModel(oldItem: ShpDiffAbleUiModel, newItem: ShpDiffAbleUiModel?): Any? =
        diffPayload(oldItem, newItem)
}
