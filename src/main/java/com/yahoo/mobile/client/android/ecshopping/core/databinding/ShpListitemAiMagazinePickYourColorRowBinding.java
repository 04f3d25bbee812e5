/*
 * Binds the pick-your-color row layout, rooted at a HorizontalScrollView, to a RecyclerView and to
 * two nested bindings for the palette footer and header. bind looks up footer, header and recycler
 * in that order. Each palette view goes at once to its own binding class's bind, and only those
 * nested objects are kept. Both inflate overloads inflate the layout and finish in bind; the first
 * id not found aborts with a NullPointerException carrying its resource name.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemAiMagazinePickYourColorRowBinding implements ViewBinding {
    @NonNull
    private final HorizontalScrollView rootView;

    /**
     * Holds the nested binding object built from the footer view, not the footer view itself.
     */
    @NonNull
    public final ShpAiMagazineColorPaletteFooterViewBinding shpListitemAiMagazinePickYourColorFooterView;

    @NonNull
    public final ShpAiMagazineColorPaletteHeaderViewBinding shpListitemAiMagazinePickYourColorHeaderView;

    @NonNull
    public final RecyclerView shpListitemAiMagazinePickYourColorRecyclerView;

    private ShpListitemAiMagazinePickYourColorRowBinding(@NonNull HorizontalScrollView rootView,
            @NonNull ShpAiMagazineColorPaletteFooterViewBinding shpListitemAiMagazinePickYourColorFooterView,
            @NonNull ShpAiMagazineColorPaletteHeaderViewBinding shpListitemAiMagazinePickYourColorHeaderView,
            @NonNull RecyclerView shpListitemAiMagazinePickYourColorRecyclerView) {
        this.rootView = rootView;
        this.shpListitemAiMagazinePickYourColorFooterView = shpListitemAiMagazinePickYourColorFooterView;
        this.shpListitemAiMagazinePickYourColorHeaderView = shpListitemAiMagazinePickYourColorHeaderView;
        this.shpListitemAiMagazinePickYourColorRecyclerView = shpListitemAiMagazinePickYourColorRecyclerView;
    }

    @Override
    @NonNull
    public HorizontalScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ShpListitemAiMagazinePickYourColorRowBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShpListitemAiMagazinePickYourColorRowBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given for layout params with attach false, so the inflated view is
        // returned. A true flag then requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.shp_listitem_ai_magazine_pick_your_color_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShpListitemAiMagazinePickYourColorRowBinding bind(@NonNull View rootView) {
        // A missing child breaks out of the block with its id left in "id" for the error below.
        int id;
        missingId: {
            id = R.id.shp_listitem_ai_magazine_pick_your_color_footer_view;
            // The footer is resolved first, so when both palette views are missing the error names
            // the footer id.
            View shpListitemAiMagazinePickYourColorFooterView = ViewBindings.findChildViewById(rootView, id);
            if (shpListitemAiMagazinePickYourColorFooterView == null) {
                break missingId;
            }
            // The footer's nested bind runs before the header is looked up, so any exception it
            // raises comes before a missing-header error.
            ShpAiMagazineColorPaletteFooterViewBinding binding_shpListitemAiMagazinePickYourColorFooterView = ShpAiMagazineColorPaletteFooterViewBinding.bind(shpListitemAiMagazinePickYourColorFooterView);

            id = R.id.shp_listitem_ai_magazine_pick_your_color_header_view;
            View shpListitemAiMagazinePickYourColorHeaderView = ViewBindings.findChildViewById(rootView, id);
            if (shpListitemAiMagazinePickYourColorHeaderView == null) {
                break missingId;
            }
            ShpAiMagazineColorPaletteHeaderViewBinding binding_shpListitemAiMagazinePickYourColorHeaderView = ShpAiMagazineColorPaletteHeaderViewBinding.bind(shpListitemAiMagazinePickYourColorHeaderView);

            id = R.id.shp_listitem_ai_magazine_pick_your_color_recycler_view;
            RecyclerView shpListitemAiMagazinePickYourColorRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (shpListitemAiMagazinePickYourColorRecyclerView == null) {
                break missingId;
            }

            // The constructor takes the footer before the header; swapping those two arguments
            // would not compile, since their types differ.
            return new ShpListitemAiMagazinePickYourColorRowBinding((HorizontalScrollView) rootView, binding_shpListitemAiMagazinePickYourColorFooterView, binding_shpListitemAiMagazinePickYourColorHeaderView, shpListitemAiMagazinePickYourColorRecyclerView);
        }
        // Only reached through break; id still holds the value set just before the failing lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
