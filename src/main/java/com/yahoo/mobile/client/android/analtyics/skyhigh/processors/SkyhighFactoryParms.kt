package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

/**
 * Parameters for the Skyhigh processors.
 * @property [appName] The application name
 * @property [networkHeaders] An optional map of http headers to add to the http network send requests.
 *      Must be a map of string -> string
 * */
data class SkyhighFactoryParms @JvmOverloads constructor(
    val appName: String,
    val thunderballAdsEndpoint: String,
    val thunderballAdbreaksEndpoint: String,
    val skyhighNetworkPolicyConfig: SkyhighNetworkPolicyConfig,
    val networkHeaders: Map<String, String> = mapOf(),
    val region: String,
    val devType: String,
    val pbckt: String,
    val site: String,
    val vsdkVersion: String = "8.10.7.0",
    val asdkVer: String = "8.10.7.0",
    val os: String = "android"
)
