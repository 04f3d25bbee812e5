package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

open class ShpSpecClusterUiModel : ShpSpecUiModel {
    /**
     * Starts empty, and the declared List type gives callers read-only access.
     */
    val specGroups: List<ShpSpecGroupUiModel> = mutableListOf()
}
