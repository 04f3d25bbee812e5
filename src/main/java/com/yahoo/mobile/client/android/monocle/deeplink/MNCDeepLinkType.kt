package com.yahoo.mobile.client.android.monocle.deeplink

/**
 * What a parsed deep link opens: a search result page, or a listing whose data source is given in
 * the query string.
 */
enum class MNCDeepLinkType {
    SearchResult,
    DataSourceFromQueryString,
    ;
}
