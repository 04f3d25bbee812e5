/*
 * Binds the color lookbook row layout, whose root is a HorizontalScrollView, to a click zone view,
 * a RecyclerView and a nested header binding. Both inflate overloads end in bind, which looks up
 * the three children in order. bind hands the header view to
 * ShpAiMagazineSubColorLookBookHeaderViewBinding.bind and keeps the resulting binding object
 * rather than the raw view. The first missing id ends the lookup with a NullPointerException that
 * names it.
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

public final class ShpListitemAiMagazineColorLookbookRowBinding implements ViewBinding {
    @NonNull
    private final HorizontalScrollView rootView;

    @NonNull
    public final View shpListitemAiMagazineColorLookBookRowClickZone;

    /**
     * Holds the nested binding made from the view found under the header id, not that view itself.
     */
    @NonNull
    public final ShpAiMagazineSubColorLookBookHeaderViewBinding shpListitemAiMagazineColorLookBookRowHeaderView;

    @NonNull
    public final RecyclerView shpListitemAiMagazineColorLookBookRowRecyclerView;

    private ShpListitemAiMagazineColorLookbookRowBinding(@NonNull HorizontalScrollView rootView,
            @NonNull View shpListitemAiMagazineColorLookBookRowClickZone,
            @NonNull ShpAiMagazineSubColorLookBookHeaderViewBinding shpListitemAiMagazineColorLookBookRowHeaderView,
            @NonNull RecyclerView shpListitemAiMagazineColorLookBookRowRecyclerView) {
        this.rootView = rootView;
        this.shpListitemAiMagazineColorLookBookRowClickZone = shpListitemAiMagazineColorLookBookRowClickZone;
        this.shpListitemAiMagazineColorLookBookRowHeaderView = shpListitemAiMagazineColorLookBookRowHeaderView;
        this.shpListitemAiMagazineColorLookBookRowRecyclerView = shpListitemAiMagazineColorLookBookRowRecyclerView;
    }

    @Override
    @NonNull
    public HorizontalScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ShpListitemAiMagazineColorLookbookRowBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShpListitemAiMagazineColorLookbookRowBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false builds layout params for it and keeps the inflated
        // view as the return value; a true flag then needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.shp_listitem_ai_magazine_color_lookbook_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShpListitemAiMagazineColorLookbookRowBinding bind(@NonNull View rootView) {
        // A missing child breaks out of the block with its id left in "id" for the error below.
        int id;
        missingId: {
            id = R.id.shp_listitem_ai_magazine_color_look_book_row_click_zone;
            View shpListitemAiMagazineColorLookBookRowClickZone = ViewBindings.findChildViewById(rootView, id);
            if (shpListitemAiMagazineColorLookBookRowClickZone == null) {
                break missingId;
            }

            id = R.id.shp_listitem_ai_magazine_color_look_book_row_header_view;
            // The header is found as a plain View because only the nested binding needs its
            // concrete type.
            View shpListitemAiMagazineColorLookBookRowHeaderView = ViewBindings.findChildViewById(rootView, id);
            if (shpListitemAiMagazineColorLookBookRowHeaderView == null) {
                break missingId;
            }
            // The nested bind runs before the recycler lookup, so anything it throws comes first,
            // even when the recycler id is also missing.
            ShpAiMagazineSubColorLookBookHeaderViewBinding binding_shpListitemAiMagazineColorLookBookRowHeaderView = ShpAiMagazineSubColorLookBookHeaderViewBinding.bind(shpListitemAiMagazineColorLookBookRowHeaderView);

            id = R.id.shp_listitem_ai_magazine_color_look_book_row_recycler_view;
            RecyclerView shpListitemAiMagazineColorLookBookRowRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (shpListitemAiMagazineColorLookBookRowRecyclerView == null) {
                break missingId;
            }

            // The cast requires the layout root to be a HorizontalScrollView; any other root type
            // fails here with ClassCastException.
            return new ShpListitemAiMagazineColorLookbookRowBinding((HorizontalScrollView) rootView, shpListitemAiMagazineColorLookBookRowClickZone, binding_shpListitemAiMagazineColorLookBookRowHeaderView, shpListitemAiMagazineColorLookBookRowRecyclerView);
        }
        // Reached only through break, with id still holding the value set just before the failing
        // lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
