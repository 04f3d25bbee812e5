package com.yahoo.mobile.client.android.ecauction.models

/**
 * Wraps a raw string value.
 */

@JvmInline
value class MapiValue(val value: String)
