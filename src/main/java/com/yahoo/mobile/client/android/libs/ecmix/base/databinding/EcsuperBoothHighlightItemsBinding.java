/*
 * Binds a ConstraintLayout root with a divider, an ECSuperRVPager and a title TextView. bind looks
 * the three up in order and constructs the binding only if all are found; otherwise it throws,
 * naming the first missing id. The inflate overloads create the tree, optionally attach it, and
 * defer to bind.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperRVPager;

public final class EcsuperBoothHighlightItemsBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final ECSuperRVPager highlightRvPager;

    @NonNull
    public final TextView title;

    private EcsuperBoothHighlightItemsBinding(@NonNull ConstraintLayout rootView,
            @NonNull View divider, @NonNull ECSuperRVPager highlightRvPager,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.divider = divider;
        this.highlightRvPager = highlightRvPager;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EcsuperBoothHighlightItemsBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by name.
        int id;
        missingId: {
            // divider is typed as a plain View, so any widget with that id is accepted. For
            // highlightRvPager and title, a view of another class would fail with
            // ClassCastException at the assignment.
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.highlight_rv_pager;
            ECSuperRVPager highlightRvPager = ViewBindings.findChildViewById(rootView, id);
            if (highlightRvPager == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Reached only when all three views were found. The root must be a ConstraintLayout
            // for this cast to succeed.
            return new EcsuperBoothHighlightItemsBinding((ConstraintLayout) rootView, divider,
                    highlightRvPager, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static EcsuperBoothHighlightItemsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflater ignores the root's own layout_ attributes, so the
        // caller must supply layout params when adding the view later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EcsuperBoothHighlightItemsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ecsuper_booth_highlight_items, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
