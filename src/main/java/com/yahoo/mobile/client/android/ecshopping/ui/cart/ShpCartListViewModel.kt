/*
 * Holds a cart-list tracker and creates a new one when none is passed in.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.cart

import androidx.lifecycle.ViewModel

class ShpCartListViewModel(val tracker: ShpCartListTracker = ShpCartListTracker()) : ViewModel()
