/*
 * Holds the OS, app id and SDK version that become query parameters in the sync socket's URL.
 */
package com.dratemex.video.serverSync.publisher

data class WebSocketConfig @JvmOverloads constructor(val vsdkVersion: String = "8.10.7.0",
                           val appId: String = "com.example.video.server",
                           val os: String = "android")
