/*
 * Supplies a landing-page resume callback whose body does nothing when invoked.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

private inline fun AucLandingPageFragment.CmsLandingPopupResumeBlock(): () -> Unit {
    return {
    }
}
