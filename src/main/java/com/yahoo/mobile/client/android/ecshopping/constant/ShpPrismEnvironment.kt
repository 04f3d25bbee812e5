/*
 * Lists base URLs per tier. Only PRODUCTION uses HTTPS, and both numbered BETA entries add port
 * 4080.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

enum class ShpPrismEnvironment(val url: String) {
    PRODUCTION("https://prism.ec.yahoo.com"),
    BETA("http://sb-prism.ec.yahoo.com"),
    BETA_1("http://b-api1.prism.ect.tw1.yahoo.com:4080"),
    BETA_2("http://b-api2.prism.ect.tw1.yahoo.com:4080")
}
