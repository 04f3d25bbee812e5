/*
 * A singleton action whose invocation does nothing and returns Unit.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

private object ShpMyAccountFragmentUpdateAccountInfoAction : () -> Unit {
    override fun invoke() = Unit
}
