/*
 * Keeps a ShpMyAccountProblemOrderQnaTracker as its only field. By default it builds a new one,
 * and callers may inject another.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking.ShpMyAccountProblemOrderQnaTracker

class ShpMyAccountProblemOrderQnaViewModel(
    val tracker: ShpMyAccountProblemOrderQnaTracker = ShpMyAccountProblemOrderQnaTracker()
) : ViewModel()
