/*
 * Gives typed access to a layout whose root is a single radio button with no children to look up;
 * the inflate overloads build it, and bind only checks for null and casts.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpFilterItemCategoryButtonBinding implements ViewBinding {
    @NonNull
    private final RadioButton rootView;

    private ShpFilterItemCategoryButtonBinding(@NonNull RadioButton rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RadioButton getRoot() {
        return rootView;
    }

    @NonNull
    public static ShpFilterItemCategoryButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShpFilterItemCategoryButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the radio button itself is returned and can be cast
        // in bind; attaching happens below and needs a non-null parent.
        View root = inflater.inflate(R.layout.shp_filter_item_category_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShpFilterItemCategoryButtonBinding bind(@NonNull View rootView) {
        // Guards the explicit null case, naming the parameter; a non-null view that is not a
        // RadioButton fails at the cast with a ClassCastException instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ShpFilterItemCategoryButtonBinding((RadioButton) rootView);
    }
}
