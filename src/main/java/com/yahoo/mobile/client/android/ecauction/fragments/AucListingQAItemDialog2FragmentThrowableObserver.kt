/*
 * Forwards the Throwable inside an event to ErrorHandleUtils.handleFailure. Nothing is done when
 * contentIfNotHandled is null.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.Observer

import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

internal class AucListingQAItemDialog2FragmentThrowableObserver : Observer<Event<Throwable>> {
    override fun onChanged(value: Event<Throwable>) {
        value.contentIfNotHandled?.let {
            ErrorHandleUtils.handleFailure(it)
        }
    }
}
