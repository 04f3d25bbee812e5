/*
 * Wraps the inflated shp_listitem_you_may_like layout, whose root is its only exposed view. The
 * root FrameLayout is stored twice, once as the private root and once as the public youMayLike
 * field. inflate creates the view tree and hands it to bind, which looks up no children, so its
 * only checks are a null test and the cast.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/** Generated class for R.layout.shp_listitem_you_may_like. */
public final class ShpListitemYouMayLikeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout youMayLike;

    private ShpListitemYouMayLikeBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout youMayLike) {
        this.rootView = rootView;
        this.youMayLike = youMayLike;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShpListitemYouMayLikeBinding bind(@NonNull View rootView) {
        // This null check replaces the child lookup other bindings use. Without it, a null root
        // would cast silently to null and yield a binding with null fields. A root that is not a
        // FrameLayout fails at the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        FrameLayout youMayLike = (FrameLayout) rootView;

        return new ShpListitemYouMayLikeBinding((FrameLayout) rootView,youMayLike
        );
    }

    @NonNull
    public static ShpListitemYouMayLikeBinding inflate(
            @NonNull LayoutInflater inflater
    ) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShpListitemYouMayLikeBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        View rootView = inflater.inflate(R.layout.shp_listitem_you_may_like, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }


}
