/*
 * A see-more row whose view type is supplied by the caller.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

class ShpSeeMoreUiModel(
    override val viewType: Int
) : ShpDiffAbleUiModel {
    /**
     * The id is the class name, so every instance shares one id whatever its view type.
     */
    override val id: String
        get() = ShpSeeMoreUiModel::class.java.name

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.changePayload(this, model)
    }
}
