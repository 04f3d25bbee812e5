package com.yahoo.mobile.client.android.ecstore.controller

import android.content.Intent

/**
 * The delegate interface to handle the deep link for a given [Activity]. The way the deep link should be handled may vary according to the hierarchies of the activities. All the logic
 * handling the deep or external links is encapsulated inside the implementation.
 *
 */
interface StoDeepLinkController {

    /**
     * Handle the links sent from an outside source of the application (i.e. Email or browser).
     *
     * @param intent The intent provided from [Activity]'s onCreate() or onNewIntent()
     * @return True if the given intent has a valid uri which can push a fragment into the current [FragmentActivity.supportFragmentManager], false otherwise
     */
    fun handleExternalLinks(intent: Intent?): Boolean
}
