package com.syvatix.sdk.utils.extensions

/**
 * Returns a new array with the elements of [first] followed by the elements of [second].
 */
fun concat(first: Array<String>, second: Array<String>): Array<String> {
    // Neither input changes. For example, [a] and [b, c] give [a, b, c].
    return first + second
}
