/*
 * Binds a layout whose root view is the grid layout itself, so bind performs no child searches and
 * only checks and casts its argument. The root field and the public grid field refer to the same
 * object.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoL1PopularStoreGridLayout;

import java.util.Objects;

public final class StoItemL1PopularStoreGridBinding implements ViewBinding {
    @NonNull
    private final StoL1PopularStoreGridLayout rootView;

    @NonNull
    public final StoL1PopularStoreGridLayout l1PopularStoreGridLayout;

    private StoItemL1PopularStoreGridBinding(@NonNull StoL1PopularStoreGridLayout rootView,
            @NonNull StoL1PopularStoreGridLayout l1PopularStoreGridLayout) {
        this.rootView = rootView;
        this.l1PopularStoreGridLayout = l1PopularStoreGridLayout;
    }

    @Override
    @NonNull
    public StoL1PopularStoreGridLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoItemL1PopularStoreGridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoItemL1PopularStoreGridBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach off and then calling addView keeps attachment explicit; a null
        // parent with attachToParent true throws in addView.
        View root = inflater.inflate(R.layout.sto_item_l1_popular_store_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoItemL1PopularStoreGridBinding bind(@NonNull View rootView) {
        // A null input stops here with a NullPointerException carrying the message "rootView".
        Objects.requireNonNull(rootView, "rootView");
        StoL1PopularStoreGridLayout l1PopularStoreGridLayout = (StoL1PopularStoreGridLayout) rootView;

        // The same cast is repeated for the root field; a view of another type has already failed
        // the cast above.
        return new StoItemL1PopularStoreGridBinding((StoL1PopularStoreGridLayout) rootView, l1PopularStoreGridLayout);
    }
}
