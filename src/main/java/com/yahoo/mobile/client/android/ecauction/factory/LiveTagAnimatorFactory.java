/*
 * Builds a flashing animator that fades a view's alpha from 1 to 0.3, holds, and reverses every
 * 800 ms without end, using an anticipate curve that first pulls slightly backward; callers start
 * and cancel it.
 */
package com.yahoo.mobile.client.android.ecauction.factory;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AnticipateInterpolator;

public class LiveTagAnimatorFactory {
    private LiveTagAnimatorFactory() {
    }

    public static ObjectAnimator createLiveTagAnimator(View targetView) {
        final ObjectAnimator flashAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0.3f, 0.3f);
        flashAnimator.setDuration(800);
        flashAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        flashAnimator.setInterpolator(new AnticipateInterpolator());
        flashAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        return flashAnimator;
    }
}
