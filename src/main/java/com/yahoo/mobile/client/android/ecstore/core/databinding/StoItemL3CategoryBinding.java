/*
 * Binds a third-level category tile: a FrameLayout root holding a LinearLayout card, an icon
 * image, an icon text label and a name label. Either inflate overload builds the tree and
 * delegates to bind. bind resolves each child by id in a fixed order and constructs the binding
 * only when all four are found; the first absent id is named in the thrown exception.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemL3CategoryBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout l3CategoryCard;

    @NonNull
    public final ECSuperImageView l3CategoryIcon;

    /**
     * A text view distinct from l3CategoryName, found under its own id.
     */
    @NonNull
    public final TextView l3CategoryIconText;

    @NonNull
    public final TextView l3CategoryName;

    private StoItemL3CategoryBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout l3CategoryCard, @NonNull ECSuperImageView l3CategoryIcon,
            @NonNull TextView l3CategoryIconText, @NonNull TextView l3CategoryName) {
        this.rootView = rootView;
        this.l3CategoryCard = l3CategoryCard;
        this.l3CategoryIcon = l3CategoryIcon;
        this.l3CategoryIconText = l3CategoryIconText;
        this.l3CategoryName = l3CategoryName;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoItemL3CategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoItemL3CategoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach off gives the root layout params from the parent without
        // adding it. Attachment follows only if attachToParent is true, which then needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.sto_item_l3_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoItemL3CategoryBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is then reported.
        int id;
        // Lookups run card, icon, icon text, name. For example, a layout with the card and icon
        // but no icon text breaks on the third lookup with id set to l3_category_icon_text, and
        // l3_category_name is never searched.
        missingId: {
            id = R.id.l3_category_card;
            LinearLayout l3CategoryCard = ViewBindings.findChildViewById(rootView, id);
            if (l3CategoryCard == null) {
                break missingId;
            }

            id = R.id.l3_category_icon;
            ECSuperImageView l3CategoryIcon = ViewBindings.findChildViewById(rootView, id);
            if (l3CategoryIcon == null) {
                break missingId;
            }

            id = R.id.l3_category_icon_text;
            TextView l3CategoryIconText = ViewBindings.findChildViewById(rootView, id);
            if (l3CategoryIconText == null) {
                break missingId;
            }

            id = R.id.l3_category_name;
            TextView l3CategoryName = ViewBindings.findChildViewById(rootView, id);
            if (l3CategoryName == null) {
                break missingId;
            }

            // The FrameLayout cast happens last, so a layout with all four ids but another root
            // type fails with a ClassCastException rather than the missing-view error.
            return new StoItemL3CategoryBinding((FrameLayout) rootView, l3CategoryCard,
                    l3CategoryIcon, l3CategoryIconText, l3CategoryName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
