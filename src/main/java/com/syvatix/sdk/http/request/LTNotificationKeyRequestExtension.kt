/*
 * Extension that ignores its receiver and returns a new, empty LTNotificationKeyRequest.
 */
package com.syvatix.sdk.http.request

fun LTNotificationKeyRequest.extensionBuilder(): LTNotificationKeyRequest {
    return LTNotificationKeyRequest()
}
