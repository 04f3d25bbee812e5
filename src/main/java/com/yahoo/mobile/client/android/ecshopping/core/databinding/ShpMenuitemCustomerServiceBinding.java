/*
 * Binds the shp_menuitem_customer_service layout, whose root is a single TextView with no children
 * to resolve. The binding therefore holds only the root, and getRoot returns it typed as TextView.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/** Generated class for R.layout.shp_menuitem_customer_service. */
public final class ShpMenuitemCustomerServiceBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private ShpMenuitemCustomerServiceBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ShpMenuitemCustomerServiceBinding bind(@NonNull View rootView) {
        // bind makes only two checks: a null root is rejected here, and a root that is not a
        // TextView fails at the cast with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ShpMenuitemCustomerServiceBinding((TextView) rootView);
    }

    @NonNull
    public static ShpMenuitemCustomerServiceBinding inflate(
            @NonNull LayoutInflater inflater
    ) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShpMenuitemCustomerServiceBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // The layout is inflated with attach set to false, then added to parent only when
        // attachToParent is true. That case requires a non-null parent.
        View rootView = inflater.inflate(R.layout.shp_menuitem_customer_service, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }


}
