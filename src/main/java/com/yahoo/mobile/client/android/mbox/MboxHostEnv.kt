/*
 * Server base addresses for each host environment.
 */
package com.yahoo.mobile.client.android.mbox

enum class MboxHostEnv(val endPoint: String) {
    Production("https://messages.example"),
    Staging("https://sb-messages.example");
}
