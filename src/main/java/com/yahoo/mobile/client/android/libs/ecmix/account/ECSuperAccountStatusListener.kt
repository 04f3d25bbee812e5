package com.yahoo.mobile.client.android.libs.ecmix.account

/**
 * Every callback has an empty default body, so implementers override only the events they need.
 */
interface ECSuperAccountStatusListener {
    /**
     * triggered when user has signed into their account successfully
     */
    fun onLoggedIn() {}

    /**
     * triggered when user has dismissed the sign in flow.
     */
    fun onLoginCancelled() {}

    /**
     * triggered when user has logged out.
     * this could be from explicit user action such as "sign out" button or
     * an implicit result of switching between accounts
     */
    fun onLoggedOut(isSwitchAccount: Boolean) {}
}
