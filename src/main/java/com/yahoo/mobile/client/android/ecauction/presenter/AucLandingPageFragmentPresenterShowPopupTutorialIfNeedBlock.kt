package com.yahoo.mobile.client.android.ecauction.presenter

/**
 * Empty, so withResumed with it only waits for the resumed state.
 */
class AucLandingPageFragmentPresenterShowPopupTutorialIfNeedBlock : () -> Unit {
    // Nothing to run once the lifecycle state is reached
    override fun invoke() {
    }
}
