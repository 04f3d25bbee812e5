/*
 * A process-wide holder for a single footer view that can slide out downward and slide back in. It
 * keeps the view only through a WeakReference, so a footer that has been collected simply turns
 * every call into a no-op. Showing makes the view visible and animates translationY to 0. Hiding
 * either animates translationY to the view's height or sets the view GONE. isShown reads that
 * translation back to decide whether the footer is currently in place.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class TabMenuScrollManager {

    /**
     * Cleared by destroy, so the next getInstance builds a new manager with no footer set.
     */
    private static TabMenuScrollManager mSelf;

    private WeakReference<View> mFooterView;

    private TabMenuScrollManager() {}

    @NonNull
    public static TabMenuScrollManager getInstance() {
        if (mSelf == null) {
            synchronized (TabMenuScrollManager.class) {
                mSelf = new TabMenuScrollManager();
            }
        }
        return mSelf;
    }

    private void showChrome(final Animator.AnimatorListener listener) {
        if (mFooterView != null && mFooterView.get() != null) {
            mFooterView.get().setVisibility(View.VISIBLE);
            snapViewToBorder(mFooterView.get(), 0F, listener);
        }
    }

    private void snapViewToBorder(View view, float newVisibleDy, final Animator.AnimatorListener listener) {
        float startY = view.getTranslationY();
        if (Float.compare(startY, newVisibleDy) != 0) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", startY, newVisibleDy);
            // The duration scales with the share of the height still to travel. Example: moving
            // from translationY 50 to 0 on a 100 px view takes 500 * 50 / 100 = 250 ms. No
            // animator is created when the view is already at the target.
            animator.setDuration((long) (500 * Math.abs(startY - newVisibleDy) / view.getHeight()));
            // The wrapper forwards each event to the optional caller listener, which may be null.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationCancel(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationRepeat(animation);
                    }
                }
            });
            animator.start();
        }
    }

    public void destroy() {
        mSelf = null;
        if (mFooterView != null) {
            mFooterView.clear();
        }
    }

    public void hideFooter(boolean withAnimation) {
        if (mFooterView != null && mFooterView.get() != null) {
            // The slide-out is used only when the footer is currently shown; otherwise the view is
            // simply set GONE. After a slide-out the view stays VISIBLE but is shifted down by its
            // full height.
            if (isShown() && withAnimation) {
                snapViewToBorder(mFooterView.get(), mFooterView.get().getHeight(), null);
            } else {
                mFooterView.get().setVisibility(View.GONE);
            }
        }
    }

    public boolean isShown() {
        if (mFooterView == null || mFooterView.get() == null || mFooterView.get().getVisibility() == View.GONE) {
            return false;
        }

        // A view with no size yet, such as one not yet laid out, counts as not shown.
        if (mFooterView.get().getWidth() == 0 && mFooterView.get().getHeight() == 0) {
            return false;
        }

        // Rounds the translation to a whole multiple of the height, so the footer counts as shown
        // while it is less than half slid out. Example: with a height of 100, a translation of 40
        // rounds to 0 and counts as shown, while 60 rounds to 100 and does not.
        int offset = Math.round(mFooterView.get().getTranslationY() / mFooterView.get().getHeight()) * mFooterView.get().getHeight();
        return offset == 0;
    }

    public void setFooterView(View footerView) {
        this.mFooterView = new WeakReference<>(footerView);
    }

    public void showFooterWithAnimation() {
        showChrome(null);
    }

    public void showFooterWithAnimation(final Animator.AnimatorListener listener) {
        showChrome(listener);
    }

}
