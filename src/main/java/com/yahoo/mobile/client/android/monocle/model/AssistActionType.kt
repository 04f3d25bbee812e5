package com.yahoo.mobile.client.android.monocle.model

/**
 * Actions of a search-assist section header.
 */
enum class AssistActionType {
    More,
    DeleteAll,
    ;
}
