package com.yahoo.mobile.client.android.ecauction.ui;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The entry loading animation of the discovery stream: the layout given (init_ani_layout) is shown
 * over the stream while its first page loads, and any animated image in it runs only while shown.
 */
public class DiscoveryStreamLoadingAnimation {

    private final View mLayout;

    public DiscoveryStreamLoadingAnimation(View layout) {
        mLayout = layout;
    }

    public void show() {
        if (mLayout != null) {
            mLayout.setVisibility(View.VISIBLE);
            setAnimationsRunning(mLayout, true);
        }
    }

    public void hide() {
        if (mLayout != null) {
            setAnimationsRunning(mLayout, false);
            mLayout.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return mLayout != null && mLayout.getVisibility() == View.VISIBLE;
    }

    private static void setAnimationsRunning(View view, boolean running) {
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof Animatable) {
                if (running) {
                    ((Animatable) drawable).start();
                } else {
                    ((Animatable) drawable).stop();
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setAnimationsRunning(group.getChildAt(i), running);
            }
        }
    }
}
