/*
 * Describes one setting; value is the only mutable field and may be null.
 */
package com.yahoo.mobile.client.android.ecauction.models

data class Config(val title: String, val name: String, val preferenceKey: String,
                  val service: String?, val streamServerUrl: String? = null, var value: String? = null)
