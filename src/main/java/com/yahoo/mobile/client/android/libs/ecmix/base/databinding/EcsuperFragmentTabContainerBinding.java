/*
 * Binds a layout whose root FrameLayout is itself the tab container. bind therefore performs no
 * child lookup, and the binding's tabContainer and root refer to the same view.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;

public final class EcsuperFragmentTabContainerBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout tabContainer;

    private EcsuperFragmentTabContainerBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout tabContainer) {
        this.rootView = rootView;
        this.tabContainer = tabContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EcsuperFragmentTabContainerBinding bind(@NonNull View rootView) {
        // With no lookup to fail on, this check is the only guard, since a null root would
        // otherwise pass both casts and be stored.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // This is the same object as rootView. A root that is not a FrameLayout throws
        // ClassCastException here.
        FrameLayout tabContainer = (FrameLayout) rootView;

        return new EcsuperFragmentTabContainerBinding((FrameLayout) rootView, tabContainer);
    }

    @NonNull
    public static EcsuperFragmentTabContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EcsuperFragmentTabContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, a null parent throws at addView.
        View root = inflater.inflate(R.layout.ecsuper_fragment_tab_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
