/*
 * Declares the navigation, auto-scroll and first-page animation calls a landing tutorial screen
 * must accept.
 */
package com.yahoo.mobile.client.android.ecauction.view;

public interface LandingTutorialView {
    void headToMainFeedFragment();
    void startOneTimeAutoScroll();
    void stopOneTimeAutoScroll();
    void startAnimationOnPage1();
}
