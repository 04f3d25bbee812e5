/*
 * Binds the shp_menu_item_page_share layout, exposing its FrameLayout root and the menuShareIcon
 * ImageView found under it by id. inflate turns the layout resource into views and passes the root
 * to bind. bind either returns a binding with both references set or throws with the absent id's
 * name.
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

/** Generated class for R.layout.shp_menu_item_page_share. */
public final class ShpMenuItemPageShareBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView menuShareIcon;

    private ShpMenuItemPageShareBinding(@NonNull FrameLayout rootView, @NonNull ImageView menuShareIcon) {
        this.rootView = rootView;
        this.menuShareIcon = menuShareIcon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The root must be a FrameLayout that contains a view with id menu_share_icon of ImageView
     * type. A child of the wrong type fails with ClassCastException at the assignment. An absent
     * child takes the break to the NullPointerException below.
     */
    @NonNull
    public static ShpMenuItemPageShareBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            ImageView menuShareIcon = ViewBindings.findChildViewById(rootView, R.id.menu_share_icon);
            if (menuShareIcon == null) {
                id = R.id.menu_share_icon;
                break missingId;
            }

            return new ShpMenuItemPageShareBinding((FrameLayout) rootView,menuShareIcon
            );
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ShpMenuItemPageShareBinding inflate(
            @NonNull LayoutInflater inflater
    ) {
        // With no parent, the root's own layout attributes do not become layout parameters, and
        // the root stays detached, so callers must add it to a hierarchy themselves.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShpMenuItemPageShareBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        View rootView = inflater.inflate(R.layout.shp_menu_item_page_share, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }


}
