/*
 * Wraps a layout whose root is itself the header view, so binding needs no child lookup and cannot
 * report a missing view. bind checks and casts the given view, and the root and the public field
 * end up pointing at the same object.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ImageSearchResultHeaderLayout;

import java.util.Objects;

public final class StoItemImageSearchResultHeaderBinding implements ViewBinding {
    @NonNull
    private final ImageSearchResultHeaderLayout rootView;

    @NonNull
    public final ImageSearchResultHeaderLayout imageSearchResultHeaderLayout;

    private StoItemImageSearchResultHeaderBinding(
            @NonNull ImageSearchResultHeaderLayout rootView,
            @NonNull ImageSearchResultHeaderLayout imageSearchResultHeaderLayout) {
        this.rootView = rootView;
        this.imageSearchResultHeaderLayout = imageSearchResultHeaderLayout;
    }

    @Override
    @NonNull
    public ImageSearchResultHeaderLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoItemImageSearchResultHeaderBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoItemImageSearchResultHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params; addView attaches afterwards, so a null parent
        // with attachToParent true throws.
        View root = inflater.inflate(R.layout.sto_item_image_search_result_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoItemImageSearchResultHeaderBinding bind(@NonNull View rootView) {
        // Rejects a null view up front with a NullPointerException whose message is "rootView",
        // before the cast below runs.
        Objects.requireNonNull(rootView, "rootView");
        // Any other view type fails here with a ClassCastException.
        ImageSearchResultHeaderLayout imageSearchResultHeaderLayout = (ImageSearchResultHeaderLayout) rootView;

        return new StoItemImageSearchResultHeaderBinding((ImageSearchResultHeaderLayout) rootView, imageSearchResultHeaderLayout);
    }
}
