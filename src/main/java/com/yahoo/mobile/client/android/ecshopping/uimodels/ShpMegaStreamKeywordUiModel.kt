/*
 * Expands a mega stream keyword entry into one item per keyword string and wraps them in a single
 * diffable row. Every item shares the entry's position, property, type and target id and the
 * stream's request id and country code. The items differ only in their keyword text, which also
 * serves as their target name.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStream
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamKeyword

class ShpMegaStreamKeywordUiModel private constructor(
    val keywords: List<ShpMegaStreamKeywordItemUiModel>
) : ShpDiffAbleUiModel {

    companion object {
        fun fromDataModel(
            megaStream: ShpMegaStream,
            megaStreamKeyword: ShpMegaStreamKeyword,
            position: Int
        ): ShpMegaStreamKeywordUiModel {
            val keyword = megaStreamKeyword.keyword
            // A null keyword object or a null keyword list gives an empty list, which is still
            // wrapped in a row.
            val keywords = keyword?.keywords.orEmpty().map {
                val property = megaStreamKeyword.itemProperty ?: "na"
                val type = megaStreamKeyword.type?.serializedName ?: "na"
                val targetId = megaStreamKeyword.keyword?.id ?: "na"
                val targetName = it
                val requestId = megaStream.requestId ?: "na"
                val ccode = megaStream.ccode ?: "na"

                return@map ShpMegaStreamKeywordItemUiModel(
                    position = position,
                    property = property,
                    type = type,
                    targetId = targetId,
                    targetName = targetName,
                    requestId = requestId,
                    ccode = ccode,
                    keyword = it
                )
            }

            return ShpMegaStreamKeywordUiModel(keywords)
        }
    }

    /**
     * The id is the class name, so every instance diffs as the same row whatever keywords it
     * holds.
     */
    override val id: String = ShpMegaStreamKeywordUiModel::class.java.name
    override val viewType: Int = R.layout.shp_listitem_mega_stream_keyword
}
