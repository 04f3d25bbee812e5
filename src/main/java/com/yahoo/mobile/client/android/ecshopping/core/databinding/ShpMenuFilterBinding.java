/*
 * Binds the shp_menu_filter layout, a FrameLayout root that holds the menuFilterIcon ImageView.
 * Callers either call inflate, which builds the tree and then calls bind, or call bind on a view
 * they already have. In both paths bind resolves the icon by id and throws a NullPointerException
 * naming that id when it is missing.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/** Generated class for R.layout.shp_menu_filter. */
public final class ShpMenuFilterBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView menuFilterIcon;

    private ShpMenuFilterBinding(@NonNull FrameLayout rootView, @NonNull ImageView menuFilterIcon) {
        this.rootView = rootView;
        this.menuFilterIcon = menuFilterIcon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShpMenuFilterBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            ImageView menuFilterIcon = ViewBindings.findChildViewById(rootView, R.id.menu_filter_icon);
            if (menuFilterIcon == null) {
                id = R.id.menu_filter_icon;
                break missingId;
            }

            return new ShpMenuFilterBinding((FrameLayout) rootView,menuFilterIcon
            );
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ShpMenuFilterBinding inflate(
            @NonNull LayoutInflater inflater
    ) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShpMenuFilterBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // Passing false as the third argument lets parent supply layout parameters for the root
        // without attaching it. When attaching is requested, addView below does it separately.
        View rootView = inflater.inflate(R.layout.shp_menu_filter, parent, false);
        // If attachToParent is true and parent is null, addView throws NullPointerException, so
        // that case requires a parent.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }


}
