/*
 * Gives typed access to the made-for-you list item: a LinearLayout root holding a title, a
 * subtitle and a RecyclerView for its items. Both inflate overloads end in bind. bind resolves the
 * three children by id in the order items, subtitle, title, and builds the binding only when all
 * three are present. Otherwise the first missing id is named in a NullPointerException.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemAiMagazineMadeForYouBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * bind only locates this RecyclerView; its adapter and contents are left to the caller.
     */
    @NonNull
    public final RecyclerView madeForYouItems;

    @NonNull
    public final MaterialTextView madeForYouSubtitle;

    @NonNull
    public final MaterialTextView madeForYouTitle;

    private ShpListitemAiMagazineMadeForYouBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView madeForYouItems, @NonNull MaterialTextView madeForYouSubtitle,
            @NonNull MaterialTextView madeForYouTitle) {
        this.rootView = rootView;
        this.madeForYouItems = madeForYouItems;
        this.madeForYouSubtitle = madeForYouSubtitle;
        this.madeForYouTitle = madeForYouTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShpListitemAiMagazineMadeForYouBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShpListitemAiMagazineMadeForYouBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false in the inflate call so the inflated view, not the parent, is
        // returned. addView below attaches it when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.shp_listitem_ai_magazine_made_for_you, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShpListitemAiMagazineMadeForYouBinding bind(@NonNull View rootView) {
        // A missing child breaks out of the block with its id left in "id" for the error below.
        int id;
        missingId: {
            // Because items is checked first, a layout missing both items and title reports
            // made_for_you_items.
            id = R.id.made_for_you_items;
            RecyclerView madeForYouItems = ViewBindings.findChildViewById(rootView, id);
            if (madeForYouItems == null) {
                break missingId;
            }

            id = R.id.made_for_you_subtitle;
            MaterialTextView madeForYouSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (madeForYouSubtitle == null) {
                break missingId;
            }

            id = R.id.made_for_you_title;
            MaterialTextView madeForYouTitle = ViewBindings.findChildViewById(rootView, id);
            if (madeForYouTitle == null) {
                break missingId;
            }

            // The cast needs a LinearLayout root; any other root type throws ClassCastException.
            return new ShpListitemAiMagazineMadeForYouBinding((LinearLayout) rootView, madeForYouItems, madeForYouSubtitle, madeForYouTitle);
        }
        // Reached only through break, where id holds the first id that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
