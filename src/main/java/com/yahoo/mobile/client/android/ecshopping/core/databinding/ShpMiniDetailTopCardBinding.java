/*
 * Binds the shp_mini_detail_top_card layout: a MaterialCardView root holding an ECSuperImageView,
 * a title, a price, a ShpStrikeoutTextView for the origin price, a FlexboxLayout tag container and
 * a bottom bar. bind resolves each view by id in a fixed order and stops at the first one absent,
 * throwing a NullPointerException with that id's resource name, so a returned binding has every
 * field set. The bottom bar is kept as a nested ShpLayoutItemPageBottomBarBinding built from the
 * found child, not as a raw view. The root is stored twice, as the private root and as
 * shpMiniDetailTopCardRootview, and inflate creates the tree and delegates to bind.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpStrikeoutTextView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/** Generated class for R.layout.shp_mini_detail_top_card. */
public final class ShpMiniDetailTopCardBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    /**
     * Wraps the child found under id shp_mini_detail_top_card_bottom_bar. It is built by
     * ShpLayoutItemPageBottomBarBinding.bind inside this class's bind.
     */
    @NonNull
    public final ShpLayoutItemPageBottomBarBinding shpMiniDetailTopCardBottomBar;

    @NonNull
    public final ECSuperImageView shpMiniDetailTopCardImage;

    @NonNull
    public final ShpStrikeoutTextView shpMiniDetailTopCardOriginPrice;

    @NonNull
    public final MaterialTextView shpMiniDetailTopCardPrice;

    /**
     * This is the same object as rootView, because bind assigns the cast root to both.
     */
    @NonNull
    public final MaterialCardView shpMiniDetailTopCardRootview;

    @NonNull
    public final FlexboxLayout shpMiniDetailTopCardTagContainer;

    @NonNull
    public final MaterialTextView shpMiniDetailTopCardTitle;

    private ShpMiniDetailTopCardBinding(@NonNull MaterialCardView rootView, @NonNull ShpLayoutItemPageBottomBarBinding shpMiniDetailTopCardBottomBar, @NonNull ECSuperImageView shpMiniDetailTopCardImage, @NonNull ShpStrikeoutTextView shpMiniDetailTopCardOriginPrice, @NonNull MaterialTextView shpMiniDetailTopCardPrice, @NonNull MaterialCardView shpMiniDetailTopCardRootview, @NonNull FlexboxLayout shpMiniDetailTopCardTagContainer, @NonNull MaterialTextView shpMiniDetailTopCardTitle) {
        this.rootView = rootView;
        this.shpMiniDetailTopCardBottomBar = shpMiniDetailTopCardBottomBar;
        this.shpMiniDetailTopCardImage = shpMiniDetailTopCardImage;
        this.shpMiniDetailTopCardOriginPrice = shpMiniDetailTopCardOriginPrice;
        this.shpMiniDetailTopCardPrice = shpMiniDetailTopCardPrice;
        this.shpMiniDetailTopCardRootview = shpMiniDetailTopCardRootview;
        this.shpMiniDetailTopCardTagContainer = shpMiniDetailTopCardTagContainer;
        this.shpMiniDetailTopCardTitle = shpMiniDetailTopCardTitle;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ShpMiniDetailTopCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The bottom bar is looked up as a plain View because it is handed to
            // ShpLayoutItemPageBottomBarBinding.bind rather than stored directly.
            View shpMiniDetailTopCardBottomBar = ViewBindings.findChildViewById(rootView, R.id.shp_mini_detail_top_card_bottom_bar);
            if (shpMiniDetailTopCardBottomBar == null) {
                id = R.id.shp_mini_detail_top_card_bottom_bar;
                break missingId;
            }
            // This nested bind runs before the remaining lookups, so any exception it throws
            // propagates before a missing image, price, tag container or title can be reported.
            ShpLayoutItemPageBottomBarBinding shpMiniDetailTopCardBottomBar1 = ShpLayoutItemPageBottomBarBinding.bind(shpMiniDetailTopCardBottomBar);
            ECSuperImageView shpMiniDetailTopCardImage = ViewBindings.findChildViewById(rootView, R.id.shp_mini_detail_top_card_image);
            if (shpMiniDetailTopCardImage == null) {
                id = R.id.shp_mini_detail_top_card_image;
                break missingId;
            }
            ShpStrikeoutTextView shpMiniDetailTopCardOriginPrice = ViewBindings.findChildViewById(rootView, R.id.shp_mini_detail_top_card_origin_price);
            if (shpMiniDetailTopCardOriginPrice == null) {
                id = R.id.shp_mini_detail_top_card_origin_price;
                break missingId;
            }
            MaterialTextView shpMiniDetailTopCardPrice = ViewBindings.findChildViewById(rootView, R.id.shp_mini_detail_top_card_price);
            if (shpMiniDetailTopCardPrice == null) {
                id = R.id.shp_mini_detail_top_card_price;
                break missingId;
            }
            // This field needs no lookup, since the card root is the view itself. The cast assumes
            // the layout's top element is a MaterialCardView.
            MaterialCardView shpMiniDetailTopCardRootview = (MaterialCardView) rootView;
            // Checks continue in declaration order. For example, if both the tag container and the
            // title are absent, the break here leaves id at
            // shp_mini_detail_top_card_tag_container, and the title is never searched.
            FlexboxLayout shpMiniDetailTopCardTagContainer = ViewBindings.findChildViewById(rootView, R.id.shp_mini_detail_top_card_tag_container);
            if (shpMiniDetailTopCardTagContainer == null) {
                id = R.id.shp_mini_detail_top_card_tag_container;
                break missingId;
            }
            MaterialTextView shpMiniDetailTopCardTitle = ViewBindings.findChildViewById(rootView, R.id.shp_mini_detail_top_card_title);
            if (shpMiniDetailTopCardTitle == null) {
                id = R.id.shp_mini_detail_top_card_title;
                break missingId;
            }

            return new ShpMiniDetailTopCardBinding((MaterialCardView) rootView,shpMiniDetailTopCardBottomBar1
            ,shpMiniDetailTopCardImage
            ,shpMiniDetailTopCardOriginPrice
            ,shpMiniDetailTopCardPrice
            ,shpMiniDetailTopCardRootview
            ,shpMiniDetailTopCardTagContainer
            ,shpMiniDetailTopCardTitle
            );
        }
        // This is reached only through a break. The resource name is in package:type/entry form,
        // so the message ends with the id part, such as id/shp_mini_detail_top_card_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ShpMiniDetailTopCardBinding inflate(
            @NonNull LayoutInflater inflater
    ) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShpMiniDetailTopCardBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // The layout is inflated detached and bound before any optional addView, so bind sees the
        // same tree whether or not attachToParent is set.
        View rootView = inflater.inflate(R.layout.shp_mini_detail_top_card, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }


}
