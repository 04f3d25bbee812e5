/*
 * Wraps a layout whose root is a Tag and which has no child views to bind, so the binding exposes
 * only that root. inflate builds the view, and bind checks it for null and casts it, with no
 * per-view lookups.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.mango.Tag;

import java.util.Objects;

public final class AucListitemMyOrdersOrderRecordItemDebugTagBinding implements ViewBinding {
    // region Fields
    @NonNull
    private final Tag rootView;
    // endregion
    
    // region Constructors
    private AucListitemMyOrdersOrderRecordItemDebugTagBinding(@NonNull Tag rootView) {
        this.rootView = rootView;
    }
    // endregion
    
    // region Override methods
    @Override
    @NonNull
    public Tag getRoot() {
        return this.rootView;
    }
    // endregion
    
    // region Public methods
    @NonNull
    public static AucListitemMyOrdersOrderRecordItemDebugTagBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucListitemMyOrdersOrderRecordItemDebugTagBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. Attaching is done by hand below and needs a
        // non-null parent when the flag is true.
        View root = inflater.inflate(R.layout.auc_listitem_my_orders_order_record_item_debug_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucListitemMyOrdersOrderRecordItemDebugTagBinding bind(@NonNull View rootView) {
        // A null root fails here with a NullPointerException whose message is rootView, before the
        // cast is attempted.
        Objects.requireNonNull(rootView, "rootView");

        // A root that is not a Tag throws ClassCastException.
        return new AucListitemMyOrdersOrderRecordItemDebugTagBinding((Tag) rootView);
    }
    // endregion
}
