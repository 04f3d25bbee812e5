/*
 * Drives the landing tutorial: starting it runs the first page's animation and a one-time auto
 * scroll, and both the skip and back buttons send the view to the main feed.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecauction.view.LandingTutorialView;

public class LandingTutorialPresenter implements Presenter<LandingTutorialView>{

    private LandingTutorialView mView;

    public void onSkipBtnClick(){
        headToLandingPage();
    }

    public void onBackBtnClick(){
        headToLandingPage();
    }

    /**
     * Skip and back share this path; like startPresenting and stopOneTimeAutoScroll, it requires
     * an attached view.
     */
    private void headToLandingPage() {
        mView.headToMainFeedFragment();
    }

    public void stopOneTimeAutoScroll() {
        mView.stopOneTimeAutoScroll();
    }

    //Lifecycle
    @Override
    public void attachView(@NonNull LandingTutorialView view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public void startPresenting() {
        mView.startAnimationOnPage1();
        mView.startOneTimeAutoScroll();
    }

    @Override
    public void stopPresenting() {
    }

}
