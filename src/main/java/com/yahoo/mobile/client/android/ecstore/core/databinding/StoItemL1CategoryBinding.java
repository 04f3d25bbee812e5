/*
 * Typed holder for a top-level category row: a FrameLayout root with an indicator view and a name
 * label. inflate creates the tree from its layout, and bind checks that both children exist before
 * storing them, so every instance has all fields non-null.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemL1CategoryBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Typed only as View, so callers get no widget-specific methods without a cast.
     */
    @NonNull
    public final View l1CategoryIndicator;

    @NonNull
    public final TextView l1CategoryName;

    private StoItemL1CategoryBinding(@NonNull FrameLayout rootView,
            @NonNull View l1CategoryIndicator, @NonNull TextView l1CategoryName) {
        this.rootView = rootView;
        this.l1CategoryIndicator = l1CategoryIndicator;
        this.l1CategoryName = l1CategoryName;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoItemL1CategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoItemL1CategoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent here lets the root's layout attributes resolve against it, while this
        // method keeps control of attachment.
        View root = inflater.inflate(R.layout.sto_item_l1_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoItemL1CategoryBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is then reported.
        int id;
        // The indicator is checked first, so if both children are missing the reported name is
        // l1_category_indicator.
        missingId: {
            id = R.id.l1_category_indicator;
            View l1CategoryIndicator = ViewBindings.findChildViewById(rootView, id);
            if (l1CategoryIndicator == null) {
                break missingId;
            }

            id = R.id.l1_category_name;
            TextView l1CategoryName = ViewBindings.findChildViewById(rootView, id);
            if (l1CategoryName == null) {
                break missingId;
            }

            // The root must be a FrameLayout; a different root type passes the lookups and then
            // fails with a ClassCastException here.
            return new StoItemL1CategoryBinding((FrameLayout) rootView, l1CategoryIndicator,
                    l1CategoryName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
