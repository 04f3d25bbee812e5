package com.yahoo.mobile.client.android.ecauction.fragments;

import rx.functions.Action1;

class ECMainFeedContentFragment$10 implements Action1 {
    private ECMainFeedContentFragment fragment;

    ECMainFeedContentFragment$10(ECMainFeedContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object shouldDoAnimation) {
        // Advances the banner by one real page with animation. The infinite pager wraps past the
        // last item.
        if((Boolean)shouldDoAnimation) {
            fragment.mCmsViewPager.setRealCurrentItem(fragment.mCmsViewPager.getRealCurrentItem() + 1, true);
        }
    }
}
