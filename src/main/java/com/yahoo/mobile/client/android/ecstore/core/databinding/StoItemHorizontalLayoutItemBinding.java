/*
 * Wraps an inflated horizontal list item, a FrameLayout root holding an image view and two text
 * views, so callers reach those children through typed fields instead of repeated lookups. Either
 * inflate overload builds the view tree and hands it to bind. bind finds each child by id and
 * fails with an exception naming the first absent one; otherwise it builds an immutable holder
 * whose fields are all non-null.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemHorizontalLayoutItemBinding implements ViewBinding {
    /**
     * Held as the FrameLayout type so getRoot returns it without a cast; bind performs the one
     * cast when constructing.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ECSuperImageView horizontalLayoutItemImage;

    @NonNull
    public final TextView horizontalLayoutItemName;

    @NonNull
    public final TextView horizontalLayoutItemPrice;

    private StoItemHorizontalLayoutItemBinding(@NonNull FrameLayout rootView,
            @NonNull ECSuperImageView horizontalLayoutItemImage,
            @NonNull TextView horizontalLayoutItemName, @NonNull TextView horizontalLayoutItemPrice) {
        this.rootView = rootView;
        this.horizontalLayoutItemImage = horizontalLayoutItemImage;
        this.horizontalLayoutItemName = horizontalLayoutItemName;
        this.horizontalLayoutItemPrice = horizontalLayoutItemPrice;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoItemHorizontalLayoutItemBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent with attach off, so the root still gets layout params from the
     * parent, then attaches separately. parent must be non-null whenever attachToParent is true,
     * or addView throws a NullPointerException.
     */
    @NonNull
    public static StoItemHorizontalLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sto_item_horizontal_layout_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoItemHorizontalLayoutItemBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is then reported.
        int id;
        // Lookups run image, name, price, and id always holds the id of the last lookup tried. For
        // example, if the image and name are found but the price is not, the break leaves id at
        // horizontal_layout_item_price, and that resource name is reported.
        missingId: {
            id = R.id.horizontal_layout_item_image;
            ECSuperImageView horizontalLayoutItemImage = ViewBindings.findChildViewById(rootView, id);
            if (horizontalLayoutItemImage == null) {
                break missingId;
            }

            id = R.id.horizontal_layout_item_name;
            TextView horizontalLayoutItemName = ViewBindings.findChildViewById(rootView, id);
            if (horizontalLayoutItemName == null) {
                break missingId;
            }

            id = R.id.horizontal_layout_item_price;
            TextView horizontalLayoutItemPrice = ViewBindings.findChildViewById(rootView, id);
            if (horizontalLayoutItemPrice == null) {
                break missingId;
            }

            // A root that is not a FrameLayout passes every lookup and then fails this cast with a
            // ClassCastException rather than the missing-view error.
            return new StoItemHorizontalLayoutItemBinding((FrameLayout) rootView,
                    horizontalLayoutItemImage, horizontalLayoutItemName, horizontalLayoutItemPrice);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
