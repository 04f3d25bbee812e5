/*
 * Wraps the row item layout, whose root is itself the single ECSuperImageView, so no child lookup
 * is needed. Both inflate overloads end in bind. bind casts the root and stores it twice, as the
 * private root and as the public product item field.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemAiMagazineColorLookbookRowItemBinding implements ViewBinding {
    @NonNull
    private final ECSuperImageView rootView;

    @NonNull
    public final ECSuperImageView shpListitemAiMagazineColorLookBookRowProductItem;

    private ShpListitemAiMagazineColorLookbookRowItemBinding(@NonNull ECSuperImageView rootView,
            @NonNull ECSuperImageView shpListitemAiMagazineColorLookBookRowProductItem) {
        this.rootView = rootView;
        this.shpListitemAiMagazineColorLookBookRowProductItem = shpListitemAiMagazineColorLookBookRowProductItem;
    }

    @Override
    @NonNull
    public ECSuperImageView getRoot() {
        return rootView;
    }

    @NonNull
    public static ShpListitemAiMagazineColorLookbookRowItemBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShpListitemAiMagazineColorLookbookRowItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.shp_listitem_ai_magazine_color_lookbook_row_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShpListitemAiMagazineColorLookbookRowItemBinding bind(@NonNull View rootView) {
        // The check is written out because @NonNull does not stop a Java caller from passing null;
        // the message is just the parameter name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The field and the root are the same object, so a change through either affects one view.
        // A root of any other class fails here with ClassCastException.
        ECSuperImageView shpListitemAiMagazineColorLookBookRowProductItem = (ECSuperImageView) rootView;

        return new ShpListitemAiMagazineColorLookbookRowItemBinding((ECSuperImageView) rootView, shpListitemAiMagazineColorLookBookRowProductItem);
    }
}
