/*
 * Holds typed references to a skip button and two ECSuperImageViews, coverBackground and
 * coverForeground, found under a ConstraintLayout root. inflate creates the layout and always
 * finishes in bind, which looks up each required view in a fixed order. bind builds the binding
 * only when all three exist; otherwise it throws, naming the first absent id. The fields are
 * public and final, so callers read the views directly once bind has returned.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class EcsuperActivityCoverPageBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton btnSkip;

    @NonNull
    public final ECSuperImageView coverBackground;

    @NonNull
    public final ECSuperImageView coverForeground;

    private EcsuperActivityCoverPageBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton btnSkip, @NonNull ECSuperImageView coverBackground,
            @NonNull ECSuperImageView coverForeground) {
        this.rootView = rootView;
        this.btnSkip = btnSkip;
        this.coverBackground = coverBackground;
        this.coverForeground = coverForeground;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EcsuperActivityCoverPageBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by name.
        int id;
        // A break from this labeled block skips the return and lands on the throw below, with id
        // still holding the lookup that failed. For example, if cover_background is absent,
        // btn_skip's id has already been overwritten, and cover_background is what gets reported.
        missingId: {
            id = R.id.btn_skip;
            MaterialButton btnSkip = ViewBindings.findChildViewById(rootView, id);
            if (btnSkip == null) {
                break missingId;
            }

            id = R.id.cover_background;
            ECSuperImageView coverBackground = ViewBindings.findChildViewById(rootView, id);
            if (coverBackground == null) {
                break missingId;
            }

            id = R.id.cover_foreground;
            ECSuperImageView coverForeground = ViewBindings.findChildViewById(rootView, id);
            if (coverForeground == null) {
                break missingId;
            }

            // This return is reached only after all three lookups succeed. The cast assumes the
            // layout's top element is a ConstraintLayout and throws ClassCastException otherwise.
            return new EcsuperActivityCoverPageBinding((ConstraintLayout) rootView, btnSkip,
                    coverBackground, coverForeground);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static EcsuperActivityCoverPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EcsuperActivityCoverPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout's own root rather than the parent, which
        // the cast in bind depends on.
        View root = inflater.inflate(R.layout.ecsuper_activity_cover_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
