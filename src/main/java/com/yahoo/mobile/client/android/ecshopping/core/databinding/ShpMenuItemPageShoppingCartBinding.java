/*
 * Binds the shp_menu_item_page_shopping_cart layout: a FrameLayout root with a ShpBadgeView count
 * and an ImageView icon beneath it. bind looks the two up by id in a fixed order, count first, and
 * returns a binding only when both exist. Otherwise it throws a NullPointerException carrying the
 * resource name of the first id not found. Both inflate overloads build the view tree from the
 * layout and route it through the same bind.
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
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBadgeView;

/** Generated class for R.layout.shp_menu_item_page_shopping_cart. */
public final class ShpMenuItemPageShoppingCartBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ShpBadgeView menuShoppingCartCount;

    @NonNull
    public final ImageView menuShoppingCartIcon;

    private ShpMenuItemPageShoppingCartBinding(@NonNull FrameLayout rootView, @NonNull ShpBadgeView menuShoppingCartCount, @NonNull ImageView menuShoppingCartIcon) {
        this.rootView = rootView;
        this.menuShoppingCartCount = menuShoppingCartCount;
        this.menuShoppingCartIcon = menuShoppingCartIcon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShpMenuItemPageShoppingCartBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookup order decides the error message. If both count and icon are missing, the
            // message names menu_shopping_cart_count, because the first break ends the search.
            ShpBadgeView menuShoppingCartCount = ViewBindings.findChildViewById(rootView, R.id.menu_shopping_cart_count);
            if (menuShoppingCartCount == null) {
                id = R.id.menu_shopping_cart_count;
                break missingId;
            }
            ImageView menuShoppingCartIcon = ViewBindings.findChildViewById(rootView, R.id.menu_shopping_cart_icon);
            if (menuShoppingCartIcon == null) {
                id = R.id.menu_shopping_cart_icon;
                break missingId;
            }

            // This cast assumes the layout's top view is a FrameLayout. Any other root type throws
            // ClassCastException here, after both children have already been found.
            return new ShpMenuItemPageShoppingCartBinding((FrameLayout) rootView,menuShoppingCartCount, menuShoppingCartIcon
            );
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ShpMenuItemPageShoppingCartBinding inflate(
            @NonNull LayoutInflater inflater
    ) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShpMenuItemPageShoppingCartBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // The layout is inflated detached even when attachToParent is true, so bind runs on the
        // same root whether or not it is later added to parent.
        View rootView = inflater.inflate(R.layout.shp_menu_item_page_shopping_cart, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }


}
