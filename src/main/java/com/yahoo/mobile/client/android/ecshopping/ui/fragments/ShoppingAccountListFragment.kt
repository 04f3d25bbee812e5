/*
 * Subclasses the account list screen only to mark its created view as fitting system windows, so
 * system insets pad it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.View
import com.quatador.mobile.platform.phoenix.core.AccountListFragment

class ShoppingAccountListFragment : AccountListFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.fitsSystemWindows = true
    }
}
