/*
 * Its only member is a ShpMyAccountProblemItemAskTracker, newly built by default, which callers
 * may swap for their own.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking.ShpMyAccountProblemItemAskTracker

class ShpMyAccountProblemItemAskViewModel(
    val tracker: ShpMyAccountProblemItemAskTracker = ShpMyAccountProblemItemAskTracker()
) : ViewModel()
