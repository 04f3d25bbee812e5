/*
 * Models sign-in status: either logged in, carrying an account that may be null, or logged out.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.quatador.mobile.platform.phoenix.core.IAccount

sealed class LoginState {

    data class LoggedIn(val account: IAccount?) : LoginState()

    data object LoggedOut : LoginState() {
        override fun toString(): String {
            return "LoggedOut"
        }
    }
}
