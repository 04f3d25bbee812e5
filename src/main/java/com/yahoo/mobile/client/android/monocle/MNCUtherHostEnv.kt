package com.yahoo.mobile.client.android.monocle

/**
 * Hosts of the search listing API; [endPoint] is the base URL its Retrofit service is built on.
 */
enum class MNCUtherHostEnv(val endPoint: String) {
    Production("https://uther.example/"),
    PP("https://uther-pp.example/"),
    Staging("https://uther-staging.example/"),
    ;
}
