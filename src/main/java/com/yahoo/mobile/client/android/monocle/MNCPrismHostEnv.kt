package com.yahoo.mobile.client.android.monocle

/**
 * Hosts of the recommendation API; [endPoint] is the base URL its Retrofit service is built on.
 */
enum class MNCPrismHostEnv(val endPoint: String) {
    Production("https://prism.example"),
    ;
}
