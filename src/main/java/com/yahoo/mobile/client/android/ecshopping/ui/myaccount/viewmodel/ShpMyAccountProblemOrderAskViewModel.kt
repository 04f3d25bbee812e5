/*
 * Exposes a ShpMyAccountProblemOrderAskTracker and nothing more. It is created fresh unless the
 * caller provides one.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking.ShpMyAccountProblemOrderAskTracker

class ShpMyAccountProblemOrderAskViewModel(
    val tracker: ShpMyAccountProblemOrderAskTracker = ShpMyAccountProblemOrderAskTracker()
) : ViewModel()
