package com.syvatix.sdk.utils.extensions

/**
 * if string is null or empty
 */
fun String?.isNullOrEmpty() = this == null || this.isEmpty()
