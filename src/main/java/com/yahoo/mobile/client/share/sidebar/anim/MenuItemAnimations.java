package com.yahoo.mobile.client.share.sidebar.anim;

import android.animation.TypeEvaluator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers for the expand and collapse animations of menu items.
 */
public final class MenuItemAnimations {

    private MenuItemAnimations() {
    }

    /**
     * Evaluates a height between the start and end values and applies it to the view, so that a
     * ValueAnimator over it grows or shrinks the view.
     */
    public static class ViewHeightEvaluator implements TypeEvaluator<Integer> {

        private final View view;

        public ViewHeightEvaluator(View view) {
            this.view = view;
        }

        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            int height = Math.round(startValue + fraction * (endValue - startValue));
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = height;
                view.setLayoutParams(params);
            }
            return height;
        }
    }
}
