/*
 * Base for classes that name one animation drawable resource. getAnimationDrawable loads that
 * resource anew from the stored context on each call and returns it as an AnimationDrawable, or
 * null when it is of another type.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public abstract class AbsFloatActionAnimationDrawable {

    private final static String TAG = "AbsFloatActionAnimationDrawable";
    private final Context mContext;
    private Drawable drawable;

    public AbsFloatActionAnimationDrawable(@NonNull Context context) {
        this.mContext = context;
    }

    @DrawableRes
    abstract int getAnimationDrawableId();

    private void prepareDrawable() {
        drawable = ContextCompat.getDrawable(mContext, getAnimationDrawableId());
    }

    /**
     * Casting a null drawable yields null, and the catch turns a drawable of the wrong type into a
     * null result.
     */
    public AnimationDrawable getAnimationDrawable() {
        prepareDrawable();
        try {
            return (AnimationDrawable) drawable;
        } catch (ClassCastException ex) {
            ex.getMessage();
        }
        return null;
    }

}
