package com.yahoo.mobile.client.share.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.yahoo.mobile.client.android.libs.account.R;

/**
 * Custom {@link ViewPager.PageTransformer} for the avatar ViewPager in the edit screen
 */
public class AvatarPageTransformer implements ViewPager.PageTransformer {

    // How much a page shrinks when it is one full position away from the center
    private static final float SCALE_FACTOR = 0.32f;

    @Override
    public final void transformPage(View view, float position) {
        View indicator;
        // The indicator view is cached in the page's tag so findViewById runs once per page.
        if (view.getTag() == null) {
            indicator = view.findViewById(R.id.account_change_avatar_indicator);
            view.setTag(indicator);
        } else {
            indicator = (View) view.getTag();
        }

        // Positions are offset by one so that position 1 is the centered page; anything outside
        // 0..2 gets the fully shrunk look.
        if (position < 0 || position > 2) {
            // Outside the visible range: minimum size, hidden indicator
            view.setScaleX(1 - SCALE_FACTOR);
            view.setScaleY(1 - SCALE_FACTOR);
            indicator.setAlpha(0);
            view.invalidate();
        } else {
            // Scale and fade based on the distance from the center
            float relativePos = position - 1;
            // For example position 1.5 gives relativePos 0.5, scale 1 - 0.32 * 0.5 = 0.84 and
            // indicator alpha 0.5; at 0 or 2 scale is 0.68 and alpha 0.
            float scale = 1 - SCALE_FACTOR * Math.abs(relativePos);
            float indAlpha = 1 - 1 * Math.abs(relativePos);
            view.setScaleX(scale);
            view.setScaleY(scale);
            indicator.setAlpha(indAlpha);
            view.invalidate();
        }
    }
}
