package com.yahoo.mobile.client.android.monocle.model

/**
 * Which part of the filter UI confirmed a change.
 */
enum class MNCFilterType {
    Filter,
    Cluster,
    Sort,
    Attribute,
    ;
}
