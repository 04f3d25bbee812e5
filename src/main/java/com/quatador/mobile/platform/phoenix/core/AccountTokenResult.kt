/*
 * Holds optional header and query-parameter maps, giving callers an empty map in place of each
 * null one.
 */
package com.quatador.mobile.platform.phoenix.core

class AccountTokenResult(private val headers: Map<String, String>?, private val params: Map<String, String>?) {

    val customHeaders: Map<String, String> = if (headers != null) {
        headers
    } else {
        emptyMap()
    }

    val queryParams: Map<String, String> = if (params != null) {
        params
    } else {
        emptyMap()
    }
}
