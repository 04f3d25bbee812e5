package com.yahoo.mobile.client.android.ecauction.models

/**
 * Which of the listing questions to fetch: all of them, the ones without a reply (NO_REPY) or the
 * replied ones.
 */
enum class ECListingQAFilterType {
    ALL,
    NO_REPY,
    REPLY
}
