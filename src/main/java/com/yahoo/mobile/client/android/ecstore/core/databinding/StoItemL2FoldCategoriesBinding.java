/*
 * Binds a row of two folded categories inside a ConstraintLayout, where each side is a nested
 * layout with its own binding. bind finds each side's root by id and passes it to the nested
 * binding's bind. A missing side is reported here, while failures inside a side come from that
 * nested bind. The result exposes the two nested bindings rather than raw views.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemL2FoldCategoriesBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The left side's nested binding, created from the view found under left_fold_category.
     */
    @NonNull
    public final StoL2FoldCategoryBinding leftFoldCategory;

    @NonNull
    public final StoL2FoldCategoryBinding rightFoldCategory;

    private StoItemL2FoldCategoriesBinding(@NonNull ConstraintLayout rootView,
            @NonNull StoL2FoldCategoryBinding leftFoldCategory,
            @NonNull StoL2FoldCategoryBinding rightFoldCategory) {
        this.rootView = rootView;
        this.leftFoldCategory = leftFoldCategory;
        this.rightFoldCategory = rightFoldCategory;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoItemL2FoldCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoItemL2FoldCategoriesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sto_item_l2_fold_categories, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoItemL2FoldCategoriesBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is then reported.
        int id;
        // The order is left lookup, left bind, right lookup, right bind. A failure in the left
        // nested bind therefore stops the method before the right side is searched.
        missingId: {
            id = R.id.left_fold_category;
            View leftFoldCategory = ViewBindings.findChildViewById(rootView, id);
            if (leftFoldCategory == null) {
                break missingId;
            }
            // Any exception from the nested bind propagates as is, not through the missing-id
            // report below.
            StoL2FoldCategoryBinding binding_leftFoldCategory = StoL2FoldCategoryBinding.bind(leftFoldCategory);

            id = R.id.right_fold_category;
            View rightFoldCategory = ViewBindings.findChildViewById(rootView, id);
            if (rightFoldCategory == null) {
                break missingId;
            }
            StoL2FoldCategoryBinding binding_rightFoldCategory = StoL2FoldCategoryBinding.bind(rightFoldCategory);

            // A root that is not a ConstraintLayout fails with a ClassCastException here, after
            // both nested binds have run.
            return new StoItemL2FoldCategoriesBinding((ConstraintLayout) rootView,
                    binding_leftFoldCategory, binding_rightFoldCategory);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
