/*
 * Callback pair registered through AccountRepository to hear of login and logout.
 */
package com.yahoo.mobile.client.android.ecauction.account

interface AccountStatusListener {

    fun onLoggedIn()

    fun onLoggedOut()
}
