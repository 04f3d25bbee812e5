/*
 * Binds the shp_musked_thumbnails_previews layout, a FrameLayout root containing an
 * ECSuperImageView and a MaterialTextView for overlay text. Callers get an instance either through
 * inflate, which creates the view tree from the layout and then calls bind, or by calling bind
 * directly on an existing view. bind resolves the image first and the text second and returns only
 * when both are present. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/** Generated class for R.layout.shp_musked_thumbnails_previews. */
public final class ShpMuskedThumbnailsPreviewsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ECSuperImageView shpMuskedThumbnailsPreviewImageView;

    @NonNull
    public final MaterialTextView shpMuskedThumbnailsPreviewOverlayText;

    private ShpMuskedThumbnailsPreviewsBinding(@NonNull FrameLayout rootView, @NonNull ECSuperImageView shpMuskedThumbnailsPreviewImageView, @NonNull MaterialTextView shpMuskedThumbnailsPreviewOverlayText) {
        this.rootView = rootView;
        this.shpMuskedThumbnailsPreviewImageView = shpMuskedThumbnailsPreviewImageView;
        this.shpMuskedThumbnailsPreviewOverlayText = shpMuskedThumbnailsPreviewOverlayText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShpMuskedThumbnailsPreviewsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // If both children are absent, the break from this check wins and the message names
            // shp_musked_thumbnails_preview_imageView. The overlay text is then never searched.
            ECSuperImageView shpMuskedThumbnailsPreviewImageView = ViewBindings.findChildViewById(rootView, R.id.shp_musked_thumbnails_preview_imageView);
            if (shpMuskedThumbnailsPreviewImageView == null) {
                id = R.id.shp_musked_thumbnails_preview_imageView;
                break missingId;
            }
            MaterialTextView shpMuskedThumbnailsPreviewOverlayText = ViewBindings.findChildViewById(rootView, R.id.shp_musked_thumbnails_preview_overlay_text);
            if (shpMuskedThumbnailsPreviewOverlayText == null) {
                id = R.id.shp_musked_thumbnails_preview_overlay_text;
                break missingId;
            }

            // Both children have been found by this point, so the only remaining requirement is
            // the root type. A root that is not a FrameLayout throws ClassCastException at this
            // cast.
            return new ShpMuskedThumbnailsPreviewsBinding((FrameLayout) rootView,shpMuskedThumbnailsPreviewImageView
            ,shpMuskedThumbnailsPreviewOverlayText
            );
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ShpMuskedThumbnailsPreviewsBinding inflate(
            @NonNull LayoutInflater inflater
    ) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShpMuskedThumbnailsPreviewsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // When a parent is given, it only informs the new root's layout parameters here. Adding
        // the root is left to the attachToParent check, which requires parent to be non-null.
        View rootView = inflater.inflate(R.layout.shp_musked_thumbnails_previews, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }


}
