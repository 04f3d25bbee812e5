package com.dratemex.mobile.client.android.comscore.data

/**
 * What a comScore metadata record describes: content, a client-side inserted ad or a server-side
 * inserted ad.
 */
enum class ComscoreDataType {
    CONTENT,
    CSAI_AD,
    SSAI_AD
}
