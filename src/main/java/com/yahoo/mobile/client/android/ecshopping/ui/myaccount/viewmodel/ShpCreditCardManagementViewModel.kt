/*
 * Holds the screen's ShpCreditCardManagementTracker as its only state. A new one is created unless
 * the caller passes one.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking.ShpCreditCardManagementTracker

class ShpCreditCardManagementViewModel(
    val tracker: ShpCreditCardManagementTracker = ShpCreditCardManagementTracker()
) : ViewModel()
