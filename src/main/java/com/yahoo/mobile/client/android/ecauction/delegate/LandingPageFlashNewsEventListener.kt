/*
 * Callback for a tapped flash-news headline, given its link and title.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

interface LandingPageFlashNewsEventListener {

    fun onFlashNewsClicked(link: String, title: String)
}
