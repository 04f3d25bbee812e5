/*
 * Holds the account values from before and after a current-account change.
 */
package com.quatador.mobile.platform.phoenix.core

data class CurrentAccountUpdatedUserInfo (
    val oldCurrentAccount: String?,
    val newCurrentAccount: String?
)
