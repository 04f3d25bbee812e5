package com.yahoo.mobile.client.android.monocle.model.uther

/**
 * Search response of the v2 listing API: the total hit count and the result sections. Gson fills
 * it, so absent keys stay null.
 */
data class UtherSearchResult(
    val result: Result? = null,
    val totalHitCount: Int = 0,
) {
    data class Result(
        val search: UtherEcSearch? = null,
        val backfill: List<UtherBackfill>? = null,
        val queryRefine: List<QueryRefine>? = null,
        val relatedSearch: List<RelatedSearch>? = null,
    )

    data class QueryRefine(
        val keyword: String? = null,
    )

    data class RelatedSearch(
        val term: String? = null,
    )
}
