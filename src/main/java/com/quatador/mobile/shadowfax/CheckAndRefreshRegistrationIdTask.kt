package com.quatador.mobile.shadowfax

import android.net.Uri

/**
 * Registers again with every endpoint this app registered with before, when automatic
 * registration is on. A forced run sends the registration even if nothing changed.
 */
class CheckAndRefreshRegistrationIdTask {

    fun execute(appContext: android.content.Context, manager: ShadowfaxNotificationManager, isForced: Boolean) {
        if (!ShadowfaxEnvironment.automaticRegistrationEnabled(appContext)) {
            return
        }
        val callback = object : IRequestCallback {
            override fun onError(requestErrorCode: Int, errorMsg: String) {
                // the next app start tries again
            }

            override fun onSuccess() {
            }
        }
        for (endpoint in ShadowfaxCache.getAllEndpoints(appContext)) {
            val request = RegisterRequest.Builder()
                .enableAppNotification(manager.areNotificationsEnabled())
                .build()
            manager.internalRegister(Uri.parse(endpoint), request, isForced, callback)
        }
    }
}
