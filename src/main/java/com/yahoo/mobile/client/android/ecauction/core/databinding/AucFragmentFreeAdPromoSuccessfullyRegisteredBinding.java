/*
 * Binds the screen shown after a free ad promotion is registered, giving typed access to its
 * header, product panel and status texts. inflate builds the tree from the layout resource and
 * passes its root to bind. bind checks each required id in turn, and for three included rows it
 * delegates to the row layout's own binding. A missing view stops the process at once, with an
 * exception naming the missing resource. Besides the root, the object holds only final view and
 * nested binding references.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Child views are reached through public final fields. Three of those fields are bindings of a
 * shared row layout rather than views, so their inner widgets are one level further down.
 */
public final class AucFragmentFreeAdPromoSuccessfullyRegisteredBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clProductInfoPanel;

    @NonNull
    public final ConstraintLayout header;

    @NonNull
    public final ImageView ivCancel;

    @NonNull
    public final ECSuperImageView ivProductImg;

    @NonNull
    public final ImageView ivTunJiang;

    /**
     * Each of these three row fields wraps a separate copy of the same included layout. Their
     * widgets have the same ids within each row but are distinct objects, so callers must go
     * through the correct row field.
     */
    @NonNull
    public final AucFreeAdPromoFreeAdPanelItemRowBinding layoutRowExpirationTime;

    @NonNull
    public final AucFreeAdPromoFreeAdPanelItemRowBinding layoutRowRegistrationTime;

    @NonNull
    public final AucFreeAdPromoFreeAdPanelItemRowBinding layoutRowTypeOfAd;

    @NonNull
    public final LinearLayout llFreeAdPanel;

    @NonNull
    public final ScrollView scrollview;

    @NonNull
    public final TextView tvAdInfoProductSectionTitle;

    @NonNull
    public final TextView tvAdInfoProductTitle;

    @NonNull
    public final TextView tvHeaderTitle;

    @NonNull
    public final TextView tvProductInfoPanelTitle;

    @NonNull
    public final TextView tvRegisteredSubtitle01;

    @NonNull
    public final TextView tvRegisteredSubtitle02;

    @NonNull
    public final TextView tvRegisteredTitle;

    /**
     * As in the fast-post binding, only bind calls this, and the three row bindings must be passed
     * in the same order as their fields: expiration, then registration, then type of ad.
     */
    private AucFragmentFreeAdPromoSuccessfullyRegisteredBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clProductInfoPanel, @NonNull ConstraintLayout header,
            @NonNull ImageView ivCancel, @NonNull ECSuperImageView ivProductImg,
            @NonNull ImageView ivTunJiang,
            @NonNull AucFreeAdPromoFreeAdPanelItemRowBinding layoutRowExpirationTime,
            @NonNull AucFreeAdPromoFreeAdPanelItemRowBinding layoutRowRegistrationTime,
            @NonNull AucFreeAdPromoFreeAdPanelItemRowBinding layoutRowTypeOfAd,
            @NonNull LinearLayout llFreeAdPanel, @NonNull ScrollView scrollview,
            @NonNull TextView tvAdInfoProductSectionTitle, @NonNull TextView tvAdInfoProductTitle,
            @NonNull TextView tvHeaderTitle, @NonNull TextView tvProductInfoPanelTitle,
            @NonNull TextView tvRegisteredSubtitle01, @NonNull TextView tvRegisteredSubtitle02,
            @NonNull TextView tvRegisteredTitle) {
        this.rootView = rootView;
        this.clProductInfoPanel = clProductInfoPanel;
        this.header = header;
        this.ivCancel = ivCancel;
        this.ivProductImg = ivProductImg;
        this.ivTunJiang = ivTunJiang;
        this.layoutRowExpirationTime = layoutRowExpirationTime;
        this.layoutRowRegistrationTime = layoutRowRegistrationTime;
        this.layoutRowTypeOfAd = layoutRowTypeOfAd;
        this.llFreeAdPanel = llFreeAdPanel;
        this.scrollview = scrollview;
        this.tvAdInfoProductSectionTitle = tvAdInfoProductSectionTitle;
        this.tvAdInfoProductTitle = tvAdInfoProductTitle;
        this.tvHeaderTitle = tvHeaderTitle;
        this.tvProductInfoPanelTitle = tvProductInfoPanelTitle;
        this.tvRegisteredSubtitle01 = tvRegisteredSubtitle01;
        this.tvRegisteredSubtitle02 = tvRegisteredSubtitle02;
        this.tvRegisteredTitle = tvRegisteredTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The parent is left null, so attaching is impossible and the root keeps only the layout
     * parameters declared in its own layout resource.
     */
    @NonNull
    public static AucFragmentFreeAdPromoSuccessfullyRegisteredBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Callers passing true for attachToParent must also supply a parent, since addView is called
     * on it directly.
     */
    @NonNull
    public static AucFragmentFreeAdPromoSuccessfullyRegisteredBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching, and then attaching by hand, ensures bind always receives
        // the layout's own root even when a parent is given.
        View root = inflater.inflate(R.layout.auc_fragment_free_ad_promo_successfully_registered, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucFragmentFreeAdPromoSuccessfullyRegisteredBinding bind(@NonNull View rootView) {
        // Lives outside the labeled block so the throw at the end can read the id of the failed
        // lookup.
        int id;
        // A break anywhere inside skips the return and falls through to the exception below.
        missingId: {
            id = R.id.cl_product_info_panel;
            ConstraintLayout clProductInfoPanel = ViewBindings.findChildViewById(rootView, id);
            if (clProductInfoPanel == null) {
                break missingId;
            }

            id = R.id.header;
            ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.iv_cancel;
            ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
            if (ivCancel == null) {
                break missingId;
            }

            id = R.id.iv_product_img;
            ECSuperImageView ivProductImg = ViewBindings.findChildViewById(rootView, id);
            if (ivProductImg == null) {
                break missingId;
            }

            id = R.id.iv_tun_jiang;
            ImageView ivTunJiang = ViewBindings.findChildViewById(rootView, id);
            if (ivTunJiang == null) {
                break missingId;
            }

            // The included row is first found as a plain View and null-checked like any other
            // child. Only then is it handed to the row's own bind, which is therefore never given
            // null.
            id = R.id.layout_row_expiration_time;
            View layoutRowExpirationTime = ViewBindings.findChildViewById(rootView, id);
            if (layoutRowExpirationTime == null) {
                break missingId;
            }
            // Any exception from the row's bind, such as one for a widget missing inside the row,
            // is not caught here. It leaves this method as is, and the remaining lookups are
            // skipped.
            AucFreeAdPromoFreeAdPanelItemRowBinding binding_layoutRowExpirationTime = AucFreeAdPromoFreeAdPanelItemRowBinding.bind(layoutRowExpirationTime);

            // Looked up separately from the expiration row because each include has its own id.
            // Reusing one row's view for another would bind both fields to the same widgets.
            id = R.id.layout_row_registration_time;
            View layoutRowRegistrationTime = ViewBindings.findChildViewById(rootView, id);
            if (layoutRowRegistrationTime == null) {
                break missingId;
            }
            AucFreeAdPromoFreeAdPanelItemRowBinding binding_layoutRowRegistrationTime = AucFreeAdPromoFreeAdPanelItemRowBinding.bind(layoutRowRegistrationTime);

            id = R.id.layout_row_type_of_ad;
            View layoutRowTypeOfAd = ViewBindings.findChildViewById(rootView, id);
            if (layoutRowTypeOfAd == null) {
                break missingId;
            }
            AucFreeAdPromoFreeAdPanelItemRowBinding binding_layoutRowTypeOfAd = AucFreeAdPromoFreeAdPanelItemRowBinding.bind(layoutRowTypeOfAd);

            // From here on, the lookups are plain views again, each checked and stored unchanged.
            id = R.id.ll_free_ad_panel;
            LinearLayout llFreeAdPanel = ViewBindings.findChildViewById(rootView, id);
            if (llFreeAdPanel == null) {
                break missingId;
            }

            id = R.id.scrollview;
            ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
            if (scrollview == null) {
                break missingId;
            }

            id = R.id.tv_ad_info_product_section_title;
            TextView tvAdInfoProductSectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvAdInfoProductSectionTitle == null) {
                break missingId;
            }

            id = R.id.tv_ad_info_product_title;
            TextView tvAdInfoProductTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvAdInfoProductTitle == null) {
                break missingId;
            }

            id = R.id.tv_header_title;
            TextView tvHeaderTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvHeaderTitle == null) {
                break missingId;
            }

            id = R.id.tv_product_info_panel_title;
            TextView tvProductInfoPanelTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvProductInfoPanelTitle == null) {
                break missingId;
            }

            id = R.id.tv_registered_subtitle_01;
            TextView tvRegisteredSubtitle01 = ViewBindings.findChildViewById(rootView, id);
            if (tvRegisteredSubtitle01 == null) {
                break missingId;
            }

            id = R.id.tv_registered_subtitle_02;
            TextView tvRegisteredSubtitle02 = ViewBindings.findChildViewById(rootView, id);
            if (tvRegisteredSubtitle02 == null) {
                break missingId;
            }

            id = R.id.tv_registered_title;
            TextView tvRegisteredTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvRegisteredTitle == null) {
                break missingId;
            }

            // The root is cast without a check. A root that is not a ConstraintLayout fails here
            // with a ClassCastException, after every child lookup has already passed.
            return new AucFragmentFreeAdPromoSuccessfullyRegisteredBinding((ConstraintLayout) rootView,
                    clProductInfoPanel, header, ivCancel, ivProductImg, ivTunJiang,
                    binding_layoutRowExpirationTime, binding_layoutRowRegistrationTime,
                    binding_layoutRowTypeOfAd, llFreeAdPanel, scrollview,
                    tvAdInfoProductSectionTitle, tvAdInfoProductTitle, tvHeaderTitle,
                    tvProductInfoPanelTitle, tvRegisteredSubtitle01, tvRegisteredSubtitle02,
                    tvRegisteredTitle);
        }
        // Turns the failing numeric id into its resource name, so the message shows something like
        // an id/entry name instead of an integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown only when a required view was not found. The message ends with the resource name
        // computed above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
