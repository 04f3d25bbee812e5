/*
 * Forwards an NPS close-view click to the fragment's presenter, and does nothing while presenter
 * is null.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View

internal class NpsCloseClickListener(private val fragment: AucLandingPageFragment) : (View) -> Unit {

    override fun invoke(it: View) {
        fragment.presenter?.onOnNpsCloseClicked()
    }
}
