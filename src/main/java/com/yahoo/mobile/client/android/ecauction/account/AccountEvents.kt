/*
 * Event names passed to the telemetry and error-tracking calls in AccountListenerImpl.
 */
package com.yahoo.mobile.client.android.ecauction.account

/**
 * Telemetry event names.
 */
const val LOGIN_FAILED_EVENT = "loginFailed"
const val COOKIE_REFRESH_FAILED_EVENT = "cookieRefreshFailed"
const val LOGGED_IN_WITHOUT_USER_NAME_EVENT = "loggedInWithoutUserName"
