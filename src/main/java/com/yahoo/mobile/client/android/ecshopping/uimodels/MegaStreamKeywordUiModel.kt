/*
 * Turns a mega stream and one of its keyword blocks into a single row model that holds a list of
 * keyword items. The row's shared fields are copied onto each item.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStream
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamKeyword

/**
 * Private constructor, so instances come only from fromDataModel.
 */
class MegaStreamKeywordUiModel private constructor(
    val keywords: List<MegaStreamKeywordItemUiModel>
) : DiffAbleUiModel {
    /**
     * Uses the class name, so every instance has the same id.
     */
    override val id: String = this::class.java.name
    override val viewType: Int = R.layout.shp_listitem_mega_stream_keyword

    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, model)
    }

    companion object {
        @JvmStatic
        fun fromDataModel(megaStream: MegaStream, megaStreamKeyword: MegaStreamKeyword, position: Int): MegaStreamKeywordUiModel {
            return MegaStreamKeywordUiModel(
                megaStreamKeyword.keyword?.keywords.orEmpty().map { keyword ->
                    MegaStreamKeywordItemUiModel(
                        position,
                        megaStreamKeyword.itemProperty ?: "na",
                        megaStreamKeyword.type?.serializedName ?: "na",
                        megaStreamKeyword.keyword?.id ?: "na",
                        keyword,
                        megaStream.requestId ?: "na",
                        megaStream.ccode ?: "na",
                        keyword
                    )
                }
            )
        }
    }
}
