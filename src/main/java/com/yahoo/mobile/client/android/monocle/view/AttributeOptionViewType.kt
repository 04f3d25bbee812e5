package com.yahoo.mobile.client.android.monocle.view

/** How an attribute option is shown; the ordinal is the adapter's view type. */
enum class AttributeOptionViewType {
    Cluster,
    CheckBox,
    Color
}
