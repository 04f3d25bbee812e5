/*
 * Holds a ShpMyAccountProblemItemQnaTracker as its only state. The default is a new instance, and
 * a different one can be passed in.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking.ShpMyAccountProblemItemQnaTracker

class ShpMyAccountProblemItemQnaViewModel(
    val tracker: ShpMyAccountProblemItemQnaTracker = ShpMyAccountProblemItemQnaTracker()
) : ViewModel()
