package com.yahoo.mobile.client.android.monocle.model

/**
 * Kind of a toast the search SDK asks the host app's toast delegate to show.
 */
enum class MNCToastType {
    Info,
    Success,
    Warning,
    Error,
    FeatureCue,
    ;
}
