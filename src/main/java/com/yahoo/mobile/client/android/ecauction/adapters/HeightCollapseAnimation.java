/*
 * Animates the collapse of the adapter's last clicked row, shrinking it from its starting height
 * to zero and then hiding it. Each frame reads the row through the adapter's clickedLayout field,
 * so that field must keep pointing at the same row until the animation ends.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightCollapseAnimation extends Animation {
    final int initialHeight;
    final PostItemListAdapter adapter;

    public HeightCollapseAnimation(final PostItemListAdapter adapter, final int initialHeight) {
        this.adapter = adapter;
        this.initialHeight = initialHeight;
    }

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        if (Float.compare(interpolatedTime, 1f) == 0) {
            adapter.clickedLayout.setVisibility(View.GONE);
        } else {
            // The row's height falls linearly with interpolated time. For example, a start height
            // of 200 at time 0.25 gives 200 - 50 = 150 pixels.
            adapter.clickedLayout.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
            adapter.clickedLayout.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
