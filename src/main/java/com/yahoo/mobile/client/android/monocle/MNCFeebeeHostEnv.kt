package com.yahoo.mobile.client.android.monocle

/**
 * Hosts of the price comparison API; [endPoint] has no trailing slash.
 */
enum class MNCFeebeeHostEnv(val endPoint: String) {
    Production("https://feebee.example"),
    Staging("https://feebee-staging.example"),
    ;
}

/**
 * The price comparison host follows the search listing host: staging with staging, production
 * otherwise.
 */
fun toFeebeeEnv(utherHostEnv: MNCUtherHostEnv): MNCFeebeeHostEnv = when (utherHostEnv) {
    MNCUtherHostEnv.Staging -> MNCFeebeeHostEnv.Staging
    else -> MNCFeebeeHostEnv.Production
}
