/*
 * Holds one spec group's title, title style, dimension and item models; specItems is filled in
 * place.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import androidx.annotation.StyleRes

open class ShpSpecGroupUiModel : ShpSpecUiModel {

    val specItems = mutableListOf<ShpSpecItemUiModel>()


    var groupTitle: String? = null

    var dimension: Int = 0

    @StyleRes
    var groupTitleStyleRes: Int = ShpSpecGroup.getDefaultTitleStyleRes()
}
