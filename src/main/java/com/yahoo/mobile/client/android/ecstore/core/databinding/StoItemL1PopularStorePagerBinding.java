/*
 * Holds the views of a section that stacks a title label and a pager layout in a LinearLayout
 * root. inflate builds the tree from its layout resource and hands it to bind. bind requires both
 * ids to be present under the root before creating the binding; otherwise it throws with the name
 * of the first missing id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoL1PopularStorePagerLayout;

public final class StoItemL1PopularStorePagerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * A nested custom layout found by id, unlike the grid binding, where the custom layout is the
     * root itself.
     */
    @NonNull
    public final StoL1PopularStorePagerLayout l1PopularStorePagerLayout;

    @NonNull
    public final TextView l1PopularStoreTitle;

    private StoItemL1PopularStorePagerBinding(@NonNull LinearLayout rootView,
            @NonNull StoL1PopularStorePagerLayout l1PopularStorePagerLayout,
            @NonNull TextView l1PopularStoreTitle) {
        this.rootView = rootView;
        this.l1PopularStorePagerLayout = l1PopularStorePagerLayout;
        this.l1PopularStoreTitle = l1PopularStoreTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoItemL1PopularStorePagerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller must add the returned root to a
        // container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoItemL1PopularStorePagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sto_item_l1_popular_store_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoItemL1PopularStorePagerBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is then reported.
        int id;
        // The pager is searched before the title, so a layout missing both reports
        // l1_popular_store_pager_layout.
        missingId: {
            id = R.id.l1_popular_store_pager_layout;
            StoL1PopularStorePagerLayout l1PopularStorePagerLayout = ViewBindings.findChildViewById(rootView, id);
            if (l1PopularStorePagerLayout == null) {
                break missingId;
            }

            id = R.id.l1_popular_store_title;
            TextView l1PopularStoreTitle = ViewBindings.findChildViewById(rootView, id);
            if (l1PopularStoreTitle == null) {
                break missingId;
            }

            // A root that is not a LinearLayout causes a ClassCastException here, after both
            // lookups have succeeded.
            return new StoItemL1PopularStorePagerBinding((LinearLayout) rootView,
                    l1PopularStorePagerLayout, l1PopularStoreTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
