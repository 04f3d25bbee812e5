package com.yahoo.mobile.client.android.ecshopping.inappupdate

/**
 * Runs [block] and gives its result, or null when it throws, like the request in
 * ShpAppVersionsRepository.getAppVersions.
 */
internal suspend fun <T> safeCall(block: suspend () -> T): T? =
    try {
        block()
    } catch (e: Throwable) {
        null
    }
