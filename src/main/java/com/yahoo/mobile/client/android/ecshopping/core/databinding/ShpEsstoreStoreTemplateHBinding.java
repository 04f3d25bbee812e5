/*
 * Wraps the views of the store template H layout, so callers get typed references to its root
 * frame, four image views and four touch-area frames without repeated lookups. Either inflate
 * overload builds the view tree from the layout resource and passes it to bind. bind casts the
 * root, looks up each of the eight children by ID in a fixed order, and hands them all to the
 * private constructor. A binding exists only when every child was found; the first missing one
 * stops the lookup and raises an exception naming its ID.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRectangularFrameLayout;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * View Binding for shp_esstore_store_template_h.xml.
 */
public final class ShpEsstoreStoreTemplateHBinding implements ViewBinding {
    @NonNull
    private final ShpRectangularFrameLayout rootView;

    /**
     * Holds the root view itself, cast in bind rather than looked up, so it cannot be missing;
     * rootView above is the same object, returned by getRoot.
     */
    @NonNull
    public final ShpRectangularFrameLayout storeTemplateH;

    /**
     * This and the seven view fields after it are non-null once a binding exists, because bind
     * throws before construction if any lookup returns null.
     */
    @NonNull
    public final ECSuperImageView storeTemplateImage1;

    @NonNull
    public final ECSuperImageView storeTemplateImage2;

    @NonNull
    public final ECSuperImageView storeTemplateImage3;

    @NonNull
    public final ECSuperImageView storeTemplateImage4;

    @NonNull
    public final ShpRectangularFrameLayout storeTemplateTouchArea1;

    @NonNull
    public final ShpRectangularFrameLayout storeTemplateTouchArea2;

    @NonNull
    public final ShpRectangularFrameLayout storeTemplateTouchArea3;

    @NonNull
    public final ShpRectangularFrameLayout storeTemplateTouchArea4;

    private ShpEsstoreStoreTemplateHBinding(@NonNull ShpRectangularFrameLayout rootView,
            @NonNull ShpRectangularFrameLayout storeTemplateH,
            @NonNull ECSuperImageView storeTemplateImage1, @NonNull ECSuperImageView storeTemplateImage2,
            @NonNull ECSuperImageView storeTemplateImage3, @NonNull ECSuperImageView storeTemplateImage4,
            @NonNull ShpRectangularFrameLayout storeTemplateTouchArea1,
            @NonNull ShpRectangularFrameLayout storeTemplateTouchArea2,
            @NonNull ShpRectangularFrameLayout storeTemplateTouchArea3,
            @NonNull ShpRectangularFrameLayout storeTemplateTouchArea4) {
        this.rootView = rootView;
        this.storeTemplateH = storeTemplateH;
        this.storeTemplateImage1 = storeTemplateImage1;
        this.storeTemplateImage2 = storeTemplateImage2;
        this.storeTemplateImage3 = storeTemplateImage3;
        this.storeTemplateImage4 = storeTemplateImage4;
        this.storeTemplateTouchArea1 = storeTemplateTouchArea1;
        this.storeTemplateTouchArea2 = storeTemplateTouchArea2;
        this.storeTemplateTouchArea3 = storeTemplateTouchArea3;
        this.storeTemplateTouchArea4 = storeTemplateTouchArea4;
    }

    @Override
    @NonNull
    public ShpRectangularFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShpEsstoreStoreTemplateHBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so layout attributes on the layout's root are not turned into
        // LayoutParams and the view is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShpEsstoreStoreTemplateHBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the returned view is the layout's own root, which
        // bind requires; a given parent still supplies LayoutParams, and attaching is done by hand
        // below.
        View root = inflater.inflate(R.layout.shp_esstore_store_template_h, parent, false);
        // When attachToParent is true the parent must be non-null, as addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShpEsstoreStoreTemplateHBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress; after a break it names the view that was not
        // found.
        int id;
        missingId:
        {
            // The root itself is the template frame, so it is cast rather than looked up; a root
            // of another type fails here with a ClassCastException before any child lookup.
            ShpRectangularFrameLayout storeTemplateH = (ShpRectangularFrameLayout) rootView;
            // Lookups run image1 to image4, then touch areas 1 to 4, and the first null breaks
            // out; if image2 and touch area 3 are both absent, only image2 is reported.
            id = R.id.store_template_image1;
            ECSuperImageView storeTemplateImage1 = ViewBindings.findChildViewById(rootView, id);
            if (storeTemplateImage1 == null) {
                break missingId;
            }

            id = R.id.store_template_image2;
            ECSuperImageView storeTemplateImage2 = ViewBindings.findChildViewById(rootView, id);
            if (storeTemplateImage2 == null) {
                break missingId;
            }

            id = R.id.store_template_image3;
            ECSuperImageView storeTemplateImage3 = ViewBindings.findChildViewById(rootView, id);
            if (storeTemplateImage3 == null) {
                break missingId;
            }

            id = R.id.store_template_image4;
            ECSuperImageView storeTemplateImage4 = ViewBindings.findChildViewById(rootView, id);
            if (storeTemplateImage4 == null) {
                break missingId;
            }

            id = R.id.store_template_touch_area1;
            ShpRectangularFrameLayout storeTemplateTouchArea1 = ViewBindings.findChildViewById(rootView, id);
            if (storeTemplateTouchArea1 == null) {
                break missingId;
            }

            id = R.id.store_template_touch_area2;
            ShpRectangularFrameLayout storeTemplateTouchArea2 = ViewBindings.findChildViewById(rootView, id);
            if (storeTemplateTouchArea2 == null) {
                break missingId;
            }

            id = R.id.store_template_touch_area3;
            ShpRectangularFrameLayout storeTemplateTouchArea3 = ViewBindings.findChildViewById(rootView, id);
            if (storeTemplateTouchArea3 == null) {
                break missingId;
            }

            id = R.id.store_template_touch_area4;
            ShpRectangularFrameLayout storeTemplateTouchArea4 = ViewBindings.findChildViewById(rootView, id);
            if (storeTemplateTouchArea4 == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeeded; rootView is cast again to match the
            // constructor's root parameter.
            return new ShpEsstoreStoreTemplateHBinding((ShpRectangularFrameLayout) rootView, storeTemplateH,
                    storeTemplateImage1, storeTemplateImage2, storeTemplateImage3, storeTemplateImage4,
                    storeTemplateTouchArea1, storeTemplateTouchArea2, storeTemplateTouchArea3,
                    storeTemplateTouchArea4);
        }
        // Turns the numeric ID into its resource name, of the form package:id/entry (for example
        // ending in id/store_template_image3 when that view is absent), so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
