package com.yahoo.mobile.client.android.monocle

/**
 * Hosts of the GraphQL search API; [endPoint] is the base URL its Retrofit service is built on.
 */
enum class MNCGqlHostEnv(val endPoint: String) {
    Production("https://graphql.example/"),
    ;
}
