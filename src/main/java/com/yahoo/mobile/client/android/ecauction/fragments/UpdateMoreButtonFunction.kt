/*
 * Forwards each nullable Boolean it receives to the booth fragment's updateMoreButton.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

internal class UpdateMoreButtonFunction(private val fragment: AucBoothFragment) :
    (Boolean?) -> Unit {

    override fun invoke(p1: Boolean?) {
        fragment.updateMoreButton(p1)
    }
}
