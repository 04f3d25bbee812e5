/*
 * Holds a single environment, production, paired with its widget base URL.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

enum class ShpCriteoEnvironment(val url: String) {
    PRODUCTION("https://widget.criteo.com")
}
