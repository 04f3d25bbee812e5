/*
 * Wraps a list of Config entries; unlike the other models, it is not Parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models

data class StreamRelayKeyConfig(val configs: List<Config>)
