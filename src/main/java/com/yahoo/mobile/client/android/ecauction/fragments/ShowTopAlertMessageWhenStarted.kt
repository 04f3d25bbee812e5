/*
 * Waits until the owner is at least started, then shows the string in the fragment's top alert,
 * unless it is empty or already shown.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStateAtLeast

private suspend fun showTopAlertMessageWhenStarted(lifecycleOwner: LifecycleOwner, fragment: AucItemPageFragmentV2, @StringRes messageResId: Int) {
    // The block is empty because the call is used only to suspend until STARTED.
    lifecycleOwner.lifecycle.withStateAtLeast(Lifecycle.State.STARTED) {}
    fragment.messageAlertUtils?.let {
        val message = fragment.getString(messageResId)
        if (message.isEmpty() || message == it.content) return@let
        it.show(message)
    }
}
