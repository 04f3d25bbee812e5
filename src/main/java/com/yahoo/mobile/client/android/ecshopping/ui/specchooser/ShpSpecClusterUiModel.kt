package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

open class ShpSpecClusterUiModel : ShpSpecUiModel {
    /**
     * Starts empty; the config builder adds the groups.
     */
    val specGroups: MutableList<ShpSpecGroupUiModel> = mutableListOf()
}
