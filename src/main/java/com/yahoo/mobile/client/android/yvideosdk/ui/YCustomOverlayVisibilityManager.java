/*
 * Shows and hides one custom overlay's view by fading its alpha; the instant variants run the same
 * fade with zero duration. If show is asked for before the overlay has a view, an inflation
 * runnable is posted to a Handler instead of animating. Hide and remove both cancel any such
 * pending post. The second constructor lets the Handler and runnable be passed in.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.os.Handler;
import android.view.View;

public class YCustomOverlayVisibilityManager {
    /**
     * Fade length in milliseconds, as given to ViewPropertyAnimator.setDuration.
     */
    private static final int CROSSFADE_DURATION = 500;

    private final YCustomOverlay customOverlay;

    private final Handler handler;
    private final Runnable inflationRunnable;

    YCustomOverlayVisibilityManager(YCustomOverlayWrapper.YCustomOverlayInflater inflater, YCustomOverlay customOverlay, YCustomOverlayType customOverlayType) {
        // A no-argument Handler binds to the calling thread's Looper, so this constructor needs a
        // thread that has one.
        this(
                customOverlay,
                new Handler(),
                new YCustomOverlayInflationRunnable(inflater, customOverlay, customOverlayType)
        );
    }

    YCustomOverlayVisibilityManager(YCustomOverlay customOverlay, Handler handler, Runnable inflationRunnable) {
        this.handler = handler;
        this.inflationRunnable = inflationRunnable;
        this.customOverlay = customOverlay;
    }

    void hide() {
        hideWithAnimation(0);
    }

    public void remove() {
        handler.removeCallbacks(inflationRunnable);
    }

    public void show() {
        showWithAnimation(0);
    }

    void hideWithAnimation() {
        hideWithAnimation(CROSSFADE_DURATION);
    }

    private void hideWithAnimation(int duration) {
        // Cancelling first keeps a queued inflation from bringing the overlay up after it was
        // hidden.
        handler.removeCallbacks(inflationRunnable);
        final View view = customOverlay.getView();
        if (view != null) {
            view.animate()
                    .alpha(0f)
                    .setDuration(duration)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // GONE is set only once the fade ends, so the view stays laid out
                            // while it fades.
                            view.setVisibility(View.GONE);
                        }
                    })
                    .start();
        }
    }

    void showWithAnimation() {
        showWithAnimation(CROSSFADE_DURATION);
    }

    private void showWithAnimation(int duration) {

        final View view = customOverlay.getView();
        if (view == null) {
            // Not inflated yet: schedule inflation instead of animating
            handler.removeCallbacks(inflationRunnable);
            handler.post(inflationRunnable);
        } else {
            // A view hidden earlier is GONE at alpha 0, so it must be made VISIBLE before fading
            // back in.
            view.setVisibility(View.VISIBLE);
            view.animate()
                    .alpha(1f)
                    .setDuration(duration)
                    .start();
        }
    }

}
