/*
 * Wraps the root of the action layout, which is itself an ECSuperMenuActionLayout with no child
 * views to look up, so binding reduces to a null check and a cast. Both inflate overloads end in
 * bind, and callers holding an existing view can call bind directly.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperMenuActionLayout;

public final class EcsuperActionLayoutActionBinding implements ViewBinding {

    @NonNull
    private final ECSuperMenuActionLayout rootView;

    private EcsuperActionLayoutActionBinding(@NonNull ECSuperMenuActionLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ECSuperMenuActionLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EcsuperActionLayoutActionBinding bind(@NonNull View rootView) {
        // A null root would pass the cast unnoticed and be stored, so it is rejected here with the
        // argument's name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new EcsuperActionLayoutActionBinding((ECSuperMenuActionLayout) rootView);
    }

    @NonNull
    public static EcsuperActionLayoutActionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EcsuperActionLayoutActionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root's layout params are built for it, and the adding
        // happens below. With attachToParent true and a null parent, the call fails at addView.
        View root = inflater.inflate(R.layout.ecsuper_action_layout_action, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
