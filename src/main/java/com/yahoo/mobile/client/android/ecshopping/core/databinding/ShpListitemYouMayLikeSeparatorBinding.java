/*
 * Binds the shp_listitem_you_may_like_separator layout. inflate builds the view tree from the
 * layout resource, and bind looks up the one required TextView under the FrameLayout root. If that
 * child is absent, bind throws instead of returning a partial binding, so every field of a
 * returned instance is non-null.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/** Generated class for R.layout.shp_listitem_you_may_like_separator. */
public final class ShpListitemYouMayLikeSeparatorBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView dealsYouMayLikeSeparator;

    private ShpListitemYouMayLikeSeparatorBinding(@NonNull FrameLayout rootView, @NonNull TextView dealsYouMayLikeSeparator) {
        this.rootView = rootView;
        this.dealsYouMayLikeSeparator = dealsYouMayLikeSeparator;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShpListitemYouMayLikeSeparatorBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block ends in one of two ways. When the TextView is found, the return leaves
        // it. Otherwise break skips the return and falls through to the throw, with id naming the
        // missing view.
        missingId: {
            TextView dealsYouMayLikeSeparator = ViewBindings.findChildViewById(rootView, R.id.deals_you_may_like_separator);
            if (dealsYouMayLikeSeparator == null) {
                id = R.id.deals_you_may_like_separator;
                break missingId;
            }

            return new ShpListitemYouMayLikeSeparatorBinding((FrameLayout) rootView,dealsYouMayLikeSeparator
            );
        }
        // getResourceName yields the full package:type/entry name, so the message ends in
        // id/deals_you_may_like_separator.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ShpListitemYouMayLikeSeparatorBinding inflate(
            @NonNull LayoutInflater inflater
    ) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShpListitemYouMayLikeSeparatorBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        View rootView = inflater.inflate(R.layout.shp_listitem_you_may_like_separator, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }


}
