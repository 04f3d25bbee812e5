package com.yahoo.mobile.client.android.monocle.model

/**
 * Which kind of query a tracked screen counts.
 */
enum class MNCQueryCountType {
    None,
    SearchListing,
    CategoryListing,
    HashtagListing,
    NoResult,
    Error,
    ;
}
