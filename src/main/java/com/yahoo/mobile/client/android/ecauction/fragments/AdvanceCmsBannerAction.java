/*
 * Receives the rotation flag from the fragment's auto-scroll pipeline and, when it is true, moves
 * the banner pager one page forward with animation.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import rx.functions.Action1;

class AdvanceCmsBannerAction implements Action1 {
    private ECMainFeedContentFragment fragment;

    AdvanceCmsBannerAction(ECMainFeedContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object shouldDoAnimation) {
        if((Boolean)shouldDoAnimation) {
            fragment.mCmsViewPager.setRealCurrentItem(fragment.mCmsViewPager.getRealCurrentItem() + 1, true);
        }
    }
}
