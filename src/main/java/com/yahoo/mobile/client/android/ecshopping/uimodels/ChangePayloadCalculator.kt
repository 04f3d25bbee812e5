package com.yahoo.mobile.client.android.ecshopping.uimodels

/**
 * The change payload of models that have no partial update: none. DiffUtil then hands the adapter
 * an empty payload list, and the row is bound again in full with the new model.
 */
object ChangePayloadCalculator {

    @JvmStatic
    fun calculate(oldUiModel: DiffAbleUiModel, newUiModel: DiffAbleUiModel?): Any? = null

    @JvmStatic
    fun calculateChangePayload(oldUiModel: DiffAbleUiModel, newUiModel: DiffAbleUiModel?): Any? =
        calculate(oldUiModel, newUiModel)
}
