package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * The grid of the my-account list; its span count comes from the adapter's delegates.
 */
internal class MyAccountGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
