/*
 * Completable that slides a view horizontally in or out and completes when the animation's end
 * action runs. Slide-in starts the view one width plus margin past the left edge and moves it to
 * zero. Slide-out waits SLIDE_OUT_DELAY, moves the view to that offscreen spot and then hides it.
 * The work starts at subscription, so each subscribe resets the translation and starts a new
 * animation.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.yahoo.mobile.client.android.ecauction.core.R;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LiveBannerViewOnSubscribe implements CompletableOnSubscribe {
    public static final int SLIDE_IN = 1;
    public static final int SLIDE_OUT = -1;

    /**
     * In milliseconds, as setStartDelay takes it, so slide-out begins ten seconds after
     * subscription.
     */
    private static final long SLIDE_OUT_DELAY = 10000;
    private final View mView;
    private final @LiveBannerAnimationType
    long mAnimationType;
    private final long mDuration;
    private final int mMargin;
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    @Retention(RetentionPolicy.CLASS)
    @IntDef({SLIDE_IN, SLIDE_OUT})
    public @interface LiveBannerAnimationType {

    }

    public LiveBannerViewOnSubscribe(@NonNull View view, @LiveBannerAnimationType int animationType, long duration) {
        mView = view;
        mAnimationType = animationType;
        mDuration = duration;
        // Read once here; this gap is added to the view's width so the view ends up fully
        // offscreen.
        mMargin = view.getResources().getDimensionPixelOffset(R.dimen.common_space_8);
    }

    private void finishAnimation(CompletableEmitter emitter) {
        if (mAnimationType == SLIDE_OUT) {
            mView.setVisibility(View.INVISIBLE);
        }
        emitter.onComplete();
    }

    @Override
    public void subscribe(CompletableEmitter emitter) throws Exception {
        // With width 300 and margin 16, slide-in animates from -316 to 0 and slide-out from 0 to
        // -316; a view not yet laid out has width 0, so the offset is just the margin.
        int start = mAnimationType == SLIDE_IN ? -(mView.getWidth() + mMargin) : 0;
        int end = mAnimationType == SLIDE_IN ? 0 : -(mView.getWidth() + mMargin);
        long startDelay = mAnimationType == SLIDE_IN ? 0 : SLIDE_OUT_DELAY;
        mView.setTranslationX(start);
        mView.setVisibility(View.VISIBLE);
        ViewCompat.animate(mView)
                .setStartDelay(startDelay)
                .translationX(end)
                .setDuration(mDuration)
                .setInterpolator(mInterpolator)
                .withEndAction(() -> finishAnimation(emitter))
                .start();
    }
}
