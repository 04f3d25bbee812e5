/*
 * Suspend block that shows a CMS popup dialog through the fragment's parent fragment manager once
 * the lifecycle owner is resumed.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed

import com.yahoo.mobile.client.android.libs.mango.Dialogue

import kotlinx.coroutines.CoroutineScope

class CmsPopupResumedCoroutine(
    private val owner: LifecycleOwner,
    private val dialog: Dialogue,
    private val fragment: AucLandingPageFragment
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Wait until the owner is at least resumed before showing the dialog
        owner.lifecycle.withResumed {}
        // If the coroutine is cancelled while withResumed is waiting, it throws and the dialog is
        // never shown.
        dialog.show(
            fragment.parentFragmentManager,
            "LandingPageFragment"
        )
    }
}
