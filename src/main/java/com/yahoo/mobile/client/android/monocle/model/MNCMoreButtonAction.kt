package com.yahoo.mobile.client.android.monocle.model

/**
 * Actions offered by the "more" button of a listing item.
 */
enum class MNCMoreButtonAction {
    Similar,
    ;
}
