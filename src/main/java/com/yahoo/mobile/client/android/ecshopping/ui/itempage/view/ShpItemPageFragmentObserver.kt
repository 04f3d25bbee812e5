package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import androidx.lifecycle.Observer

// Wraps a function as an Observer; equality follows the wrapped function.
@Suppress("FunctionName")
internal fun <T> ShpItemPageFragmentObserver(
    onChanged: (T) -> Unit
) = Observer<T>(onChanged)
