package com.yahoo.mobile.client.android.monocle.model

/**
 * Kind of a row in the search suggestion list.
 */
enum class MNCSuggestionType {
    History,
    Assist,
    Merchant,
    PopularKeyword,
    Custom,
    Action,
    Promotion,
    Category,
    SectionHeader,
    Personal,
    PriceCompare,
    ;
}
