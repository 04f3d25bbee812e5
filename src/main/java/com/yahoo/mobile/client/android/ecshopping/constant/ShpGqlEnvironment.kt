package com.yahoo.mobile.client.android.ecshopping.constant

/**
 * Each url is a base address with no trailing slash.
 */
enum class ShpGqlEnvironment(val url: String) {
    PRODUCTION("https://graphql.ec.yahoo.com"),
    STAGE("https://canary-graphql.ec.yahoo.com"),
    DEVELOPMENT("https://staging-graphql.ec.yahoo.com"),
    LOCALHOST("http://10.0.2.2:4080") // host machine as seen from the Android emulator
}
