/*
 * Holds typed references to the views of the color lookbook cover card, so callers need not look
 * each one up. Both inflate overloads end in bind. bind finds fourteen child views by id under the
 * root, in a fixed order, and passes them with the root to the private constructor. The first id
 * that cannot be found stops the lookup and is reported by resource name in a
 * NullPointerException, so an instance exists only when every child was found. Callers use getRoot
 * to place the card and the public fields to fill it.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Instances do not change after creation: every field is final and is set once by the private
 * constructor, which only bind calls.
 */
public final class ShpListitemAiMagazineColorLookbookCoverCardBinding implements ViewBinding {
    /**
     * The root that bind received, cast to ConstraintLayout; it is kept private and exposed only
     * through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView themesEnglishTitle;

    @NonNull
    public final TextView themesRefresh;

    @NonNull
    public final TextView themesTitle;

    @NonNull
    public final TextView yourStyleBannerTtlBottomTitle;

    @NonNull
    public final MaterialCardView yourStyleBannerTtlCardView;

    @NonNull
    public final View yourStyleBannerTtlDecorationBackground;

    /**
     * Four image slots, numbered 01 to 04, each bound to its own id; bind fails if any one of them
     * is absent.
     */
    @NonNull
    public final ECSuperImageView yourStyleBannerTtlImage01;

    @NonNull
    public final ECSuperImageView yourStyleBannerTtlImage02;

    @NonNull
    public final ECSuperImageView yourStyleBannerTtlImage03;

    @NonNull
    public final ECSuperImageView yourStyleBannerTtlImage04;

    @NonNull
    public final View yourStyleBannerTtlSolidBackground;

    @NonNull
    public final View yourStyleBannerTtlTopDivider;

    @NonNull
    public final TextView yourStyleBannerTtlTopTitle;

    @NonNull
    public final View yourStyleTitleVerticalBorder;

    /**
     * Stores the resolved views without checking them; the non-null guarantee comes from bind,
     * which calls this only after every lookup succeeded.
     */
    private ShpListitemAiMagazineColorLookbookCoverCardBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView themesEnglishTitle, @NonNull TextView themesRefresh,
            @NonNull TextView themesTitle, @NonNull TextView yourStyleBannerTtlBottomTitle,
            @NonNull MaterialCardView yourStyleBannerTtlCardView,
            @NonNull View yourStyleBannerTtlDecorationBackground,
            @NonNull ECSuperImageView yourStyleBannerTtlImage01,
            @NonNull ECSuperImageView yourStyleBannerTtlImage02,
            @NonNull ECSuperImageView yourStyleBannerTtlImage03,
            @NonNull ECSuperImageView yourStyleBannerTtlImage04,
            @NonNull View yourStyleBannerTtlSolidBackground,
            @NonNull View yourStyleBannerTtlTopDivider, @NonNull TextView yourStyleBannerTtlTopTitle,
            @NonNull View yourStyleTitleVerticalBorder) {
        this.rootView = rootView;
        this.themesEnglishTitle = themesEnglishTitle;
        this.themesRefresh = themesRefresh;
        this.themesTitle = themesTitle;
        this.yourStyleBannerTtlBottomTitle = yourStyleBannerTtlBottomTitle;
        this.yourStyleBannerTtlCardView = yourStyleBannerTtlCardView;
        this.yourStyleBannerTtlDecorationBackground = yourStyleBannerTtlDecorationBackground;
        this.yourStyleBannerTtlImage01 = yourStyleBannerTtlImage01;
        this.yourStyleBannerTtlImage02 = yourStyleBannerTtlImage02;
        this.yourStyleBannerTtlImage03 = yourStyleBannerTtlImage03;
        this.yourStyleBannerTtlImage04 = yourStyleBannerTtlImage04;
        this.yourStyleBannerTtlSolidBackground = yourStyleBannerTtlSolidBackground;
        this.yourStyleBannerTtlTopDivider = yourStyleBannerTtlTopDivider;
        this.yourStyleBannerTtlTopTitle = yourStyleBannerTtlTopTitle;
        this.yourStyleTitleVerticalBorder = yourStyleTitleVerticalBorder;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same view object that bind received, not a copy.
        return rootView;
    }

    @NonNull
    public static ShpListitemAiMagazineColorLookbookCoverCardBinding inflate(
            @NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is not attached; the
        // caller adds it later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShpListitemAiMagazineColorLookbookCoverCardBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so that layout params for the root are built for it, but attachment
        // stays false here and is done by addView below, so the returned view is the inflated root
        // rather than the parent.
        View root = inflater.inflate(R.layout.shp_listitem_ai_magazine_color_lookbook_cover_card, parent, false);
        // A true flag needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing child throws only after the root has already
        // been added to the parent.
        return bind(root);
    }

    @NonNull
    public static ShpListitemAiMagazineColorLookbookCoverCardBinding bind(@NonNull View rootView) {
        // A missing child breaks out of the block with its id left in "id" for the error below.
        int id;
        missingId: {
            // The lookups run in the order below, so when two ids are both missing the error names
            // the earlier one; here themes_english_title is reported before themes_refresh.
            id = R.id.themes_english_title;
            // findChildViewById searches the descendants of rootView and returns null when the id
            // is absent; that null is the case each check here handles.
            TextView themesEnglishTitle = ViewBindings.findChildViewById(rootView, id);
            if (themesEnglishTitle == null) {
                break missingId;
            }

            id = R.id.themes_refresh;
            TextView themesRefresh = ViewBindings.findChildViewById(rootView, id);
            if (themesRefresh == null) {
                break missingId;
            }

            id = R.id.themes_title;
            TextView themesTitle = ViewBindings.findChildViewById(rootView, id);
            if (themesTitle == null) {
                break missingId;
            }

            id = R.id.your_style_banner_ttl_bottom_title;
            TextView yourStyleBannerTtlBottomTitle = ViewBindings.findChildViewById(rootView, id);
            if (yourStyleBannerTtlBottomTitle == null) {
                break missingId;
            }

            id = R.id.your_style_banner_ttl_card_view;
            // The generic lookup takes its target type from the variable, so a view with this id
            // but another class fails with ClassCastException, not with the missing-id error.
            MaterialCardView yourStyleBannerTtlCardView = ViewBindings.findChildViewById(rootView, id);
            if (yourStyleBannerTtlCardView == null) {
                break missingId;
            }

            id = R.id.your_style_banner_ttl_decoration_background;
            View yourStyleBannerTtlDecorationBackground = ViewBindings.findChildViewById(rootView, id);
            if (yourStyleBannerTtlDecorationBackground == null) {
                break missingId;
            }

            id = R.id.your_style_banner_ttl_image_01;
            ECSuperImageView yourStyleBannerTtlImage01 = ViewBindings.findChildViewById(rootView, id);
            if (yourStyleBannerTtlImage01 == null) {
                break missingId;
            }

            id = R.id.your_style_banner_ttl_image_02;
            ECSuperImageView yourStyleBannerTtlImage02 = ViewBindings.findChildViewById(rootView, id);
            if (yourStyleBannerTtlImage02 == null) {
                break missingId;
            }

            id = R.id.your_style_banner_ttl_image_03;
            ECSuperImageView yourStyleBannerTtlImage03 = ViewBindings.findChildViewById(rootView, id);
            if (yourStyleBannerTtlImage03 == null) {
                break missingId;
            }

            id = R.id.your_style_banner_ttl_image_04;
            ECSuperImageView yourStyleBannerTtlImage04 = ViewBindings.findChildViewById(rootView, id);
            if (yourStyleBannerTtlImage04 == null) {
                break missingId;
            }

            id = R.id.your_style_banner_ttl_solid_background;
            View yourStyleBannerTtlSolidBackground = ViewBindings.findChildViewById(rootView, id);
            if (yourStyleBannerTtlSolidBackground == null) {
                break missingId;
            }

            id = R.id.your_style_banner_ttl_top_divider;
            View yourStyleBannerTtlTopDivider = ViewBindings.findChildViewById(rootView, id);
            if (yourStyleBannerTtlTopDivider == null) {
                break missingId;
            }

            id = R.id.your_style_banner_ttl_top_title;
            TextView yourStyleBannerTtlTopTitle = ViewBindings.findChildViewById(rootView, id);
            if (yourStyleBannerTtlTopTitle == null) {
                break missingId;
            }

            id = R.id.your_style_title_vertical_border;
            View yourStyleTitleVerticalBorder = ViewBindings.findChildViewById(rootView, id);
            if (yourStyleTitleVerticalBorder == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups succeeded. The cast requires the layout root
            // to be a ConstraintLayout; any other root type throws ClassCastException.
            return new ShpListitemAiMagazineColorLookbookCoverCardBinding((ConstraintLayout) rootView, themesEnglishTitle, themesRefresh, themesTitle, yourStyleBannerTtlBottomTitle, yourStyleBannerTtlCardView, yourStyleBannerTtlDecorationBackground, yourStyleBannerTtlImage01, yourStyleBannerTtlImage02, yourStyleBannerTtlImage03, yourStyleBannerTtlImage04, yourStyleBannerTtlSolidBackground, yourStyleBannerTtlTopDivider, yourStyleBannerTtlTopTitle, yourStyleTitleVerticalBorder);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message,
        // for example a name ending in id/themes_refresh.
        String missingId = rootView.getResources().getResourceName(id);
        // Nothing is returned on this path, so callers get either a complete binding or this
        // exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
