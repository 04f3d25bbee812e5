package com.valsatec.mobile.vrm.redux.utils

import kotlin.random.Random

/**
 * Gives a fresh random number for each pixel URL, so no cache answers the request.
 */
open class CacheBuster {
    open fun get(): String = Random.nextLong(10_000_000L, 100_000_000L).toString()
}
