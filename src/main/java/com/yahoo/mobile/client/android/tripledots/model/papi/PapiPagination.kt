/*
 * Carries optional paging data: a next offset and a results total.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

class PapiPagination(
    val nextOffset: Int? = null,
    val resultsTotal: Int? = null
)
