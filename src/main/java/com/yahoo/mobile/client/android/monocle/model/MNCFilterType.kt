package com.yahoo.mobile.client.android.monocle.model

/**
 * Which part of the filter UI confirmed a change.
 */
enum class MNCFilterType(val i13nValue: String) {
    Filter("filter"),
    Cluster("cluster"),
    Sort("sort"),
    Attribute("attribute"),
    ;
}
