/*
 * Binds a ConstraintLayout root holding a LinearLayout, an ImageView and three TextViews (tvTitle,
 * tvDesc, tvHint). bind checks five ids in a fixed order and returns only when every one resolves,
 * so a layout lacking any of them fails at bind time rather than later at use. inflate builds the
 * view tree, optionally adds it to a parent afterwards, and hands the root to bind.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;

public final class EcsuperActivityMaintenanceBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout containerProperty;

    @NonNull
    public final ImageView ivMaintenance;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvHint;

    @NonNull
    public final TextView tvTitle;

    private EcsuperActivityMaintenanceBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout containerProperty, @NonNull ImageView ivMaintenance,
            @NonNull TextView tvDesc, @NonNull TextView tvHint, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.containerProperty = containerProperty;
        this.ivMaintenance = ivMaintenance;
        this.tvDesc = tvDesc;
        this.tvHint = tvHint;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EcsuperActivityMaintenanceBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by name.
        int id;
        missingId: {
            // The order of these five lookups decides which id is reported when several are
            // absent, because only the first missing one is named.
            id = R.id.container_property;
            LinearLayout containerProperty = ViewBindings.findChildViewById(rootView, id);
            if (containerProperty == null) {
                break missingId;
            }

            id = R.id.iv_maintenance;
            ImageView ivMaintenance = ViewBindings.findChildViewById(rootView, id);
            if (ivMaintenance == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_hint;
            TextView tvHint = ViewBindings.findChildViewById(rootView, id);
            if (tvHint == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new EcsuperActivityMaintenanceBinding((ConstraintLayout) rootView,
                    containerProperty, ivMaintenance, tvDesc, tvHint, tvTitle);
        }
        // getResourceName turns the numeric id into its resource name so the message is readable.
        // It throws Resources.NotFoundException if the id is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static EcsuperActivityMaintenanceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EcsuperActivityMaintenanceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and adding the view manually keeps the returned root
        // as the inflated layout itself rather than the parent, which bind needs for its cast.
        // With attachToParent true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.ecsuper_activity_maintenance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
