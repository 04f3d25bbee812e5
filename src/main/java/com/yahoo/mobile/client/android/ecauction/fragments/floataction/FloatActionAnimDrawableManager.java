/*
 * Picks an animation drawable by activity id. The switch has only a default branch, so
 * getAnimationDrawable returns null for every non-null id.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

public class FloatActionAnimDrawableManager {

    private final String mActivityId;
    private final Context mContext;

    public FloatActionAnimDrawableManager(String activityId, Context context) {
        this.mActivityId = activityId;
        this.mContext = context;
    }


    public AnimationDrawable getAnimationDrawable() {
        AnimationDrawable drawable = null;
        // No activity id currently has an animation
        switch (mActivityId) {
            default:
                break;
        }
        return drawable;
    }
}
