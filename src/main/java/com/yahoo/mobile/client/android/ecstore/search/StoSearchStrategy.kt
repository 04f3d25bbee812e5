package com.yahoo.mobile.client.android.ecstore.search

/**
 * Turns the conditions of a [StoSearchDataModel] into the query of one search API form: as a
 * key-value filter map or as one predicate string.
 */
interface StoSearchStrategy {
    fun getFilters(model: StoSearchDataModel): Map<String, String>

    fun getPredicate(model: StoSearchDataModel): String
}
