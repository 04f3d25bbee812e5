/*
 * Wraps the editor-pick bids module layout, a ConstraintLayout root with a banner image, a title,
 * a divider, a list and a view-all text. The inflate overloads produce the root view and pass it
 * to bind, which checks the five children in a fixed order and either builds the binding with all
 * of them or throws a NullPointerException naming the first ID it could not find. Callers reach
 * the child views only through the public final fields of a returned binding.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucLandingPageEditorPickBidsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final ECSuperImageView ivModuleBanner;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvModuleTitle;

    @NonNull
    public final TextView tvViewAll;

    private AucLandingPageEditorPickBidsBinding(@NonNull ConstraintLayout rootView,
            @NonNull View divider, @NonNull ECSuperImageView ivModuleBanner,
            @NonNull RecyclerView recyclerView, @NonNull TextView tvModuleTitle,
            @NonNull TextView tvViewAll) {
        this.rootView = rootView;
        this.divider = divider;
        this.ivModuleBanner = ivModuleBanner;
        this.recyclerView = recyclerView;
        this.tvModuleTitle = tvModuleTitle;
        this.tvViewAll = tvViewAll;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AucLandingPageEditorPickBidsBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Neither supplies a parent nor attaches; layout params from the root's XML are dropped
        // until the caller adds it to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucLandingPageEditorPickBidsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false means the inflater returns the inflated root, which bind expects, instead of the
        // parent.
        View root = inflater.inflate(R.layout.auc_landing_page_editor_pick_bids, parent, false);
        if (attachToParent) {
            // parent is @Nullable, yet with attachToParent true a null parent throws a
            // NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucLandingPageEditorPickBidsBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // Checked first, so when divider and tv_view_all are both absent the error names
            // divider.
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.iv_module_banner;
            ECSuperImageView ivModuleBanner = ViewBindings.findChildViewById(rootView, id);
            if (ivModuleBanner == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tv_module_title;
            TextView tvModuleTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvModuleTitle == null) {
                break missingId;
            }

            id = R.id.tv_view_all;
            TextView tvViewAll = ViewBindings.findChildViewById(rootView, id);
            if (tvViewAll == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded; a root that is not a ConstraintLayout
            // throws a ClassCastException at this cast.
            return new AucLandingPageEditorPickBidsBinding((ConstraintLayout) rootView, divider,
                    ivModuleBanner, recyclerView, tvModuleTitle, tvViewAll);
        }
        // Turns the failed numeric ID into its resource name, for example
        // package:id/tv_module_title, so the error message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
