/*
 * Binds an already-inflated view to the search fragment's generated binding through its bind
 * method.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.view.View
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentSearchBinding

internal object SearchFragmentBinder : (View) -> YmncFragmentSearchBinding by YmncFragmentSearchBinding::bind
