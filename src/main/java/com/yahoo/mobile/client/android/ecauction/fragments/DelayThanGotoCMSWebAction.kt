/*
 * Shows a promotion web page for the url on the fragment after waiting delayTime milliseconds.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.delay

internal suspend fun delayThanGotoCMSWebAction(delayTime: Long, fragment: AucLandingPageFragment, url: String) {
    // If the coroutine is cancelled during the delay, the page is never shown.
    delay(delayTime)
    val webPageFragment = AucPromotionWebPageFragment.newInstance(
        url,
        "",
        false
    )
    fragment.showFragment(webPageFragment)

}
