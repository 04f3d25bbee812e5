/*
 * Holds direct references to the five text views of one list-item layout, whose root is a
 * LinearLayout, so callers can set them without searching again. Both inflate overloads end in
 * bind, and a view inflated elsewhere can go straight to bind. bind either returns a binding with
 * every field filled or throws before any binding is built. getRoot returns the same root object
 * that bind was given.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemMyOrderDetailYellowCardFamiportBinding implements ViewBinding {
    // region Fields
    @NonNull
    private final LinearLayout rootView;
    // endregion
    
    // region Widgets
    @NonNull
    public final TextView tvMyOrderDetailYellowCardFamiportAccount;

    /**
     * Like every widget field here, this is assigned once from a lookup in bind that succeeded, so
     * it is never null and is never reassigned.
     */
    @NonNull
    public final TextView tvMyOrderDetailYellowCardFamiportExpiredTime;

    @NonNull
    public final TextView tvMyOrderDetailYellowCardFamiportFee;

    @NonNull
    public final TextView tvMyOrderDetailYellowCardFamiportFeeNotice;

    @NonNull
    public final TextView tvMyOrderDetailYellowCardFamiportPrice;
    // endregion
    
    // region Constructors
    private AucListitemMyOrderDetailYellowCardFamiportBinding(@NonNull LinearLayout rootView,
        @NonNull TextView tvMyOrderDetailYellowCardFamiportAccount,
        @NonNull TextView tvMyOrderDetailYellowCardFamiportExpiredTime,
        @NonNull TextView tvMyOrderDetailYellowCardFamiportFee,
        @NonNull TextView tvMyOrderDetailYellowCardFamiportFeeNotice,
        @NonNull TextView tvMyOrderDetailYellowCardFamiportPrice) {
        // Only bind calls this private constructor, and only after every lookup has returned a
        // view, so no argument can be null.
        this.rootView = rootView;
        this.tvMyOrderDetailYellowCardFamiportAccount = tvMyOrderDetailYellowCardFamiportAccount;
        this.tvMyOrderDetailYellowCardFamiportExpiredTime = tvMyOrderDetailYellowCardFamiportExpiredTime;
        this.tvMyOrderDetailYellowCardFamiportFee = tvMyOrderDetailYellowCardFamiportFee;
        this.tvMyOrderDetailYellowCardFamiportFeeNotice = tvMyOrderDetailYellowCardFamiportFeeNotice;
        this.tvMyOrderDetailYellowCardFamiportPrice = tvMyOrderDetailYellowCardFamiportPrice;
    }
    // endregion
    
    // region Override methods
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
    // endregion
    
    // region Public methods
    @NonNull
    public static AucListitemMyOrderDetailYellowCardFamiportBinding inflate(
            @NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is not attached, so
        // the caller must add getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucListitemMyOrderDetailYellowCardFamiportBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is always false, so the parent only shapes the layout params and the
        // attach happens by hand below. Because of this, the returned root is the layout's own
        // root and never the parent.
        View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_yellow_card_famiport, parent, false);
        // A true flag needs a non-null parent, because addView is then called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucListitemMyOrderDetailYellowCardFamiportBinding bind(
            @NonNull View rootView) {
        // The first missing child view leaves the block with its id.
        int id;
        // The lookups run in a fixed order, and the first view that is missing is the one
        // reported. For example, if both fee views are absent, the message names
        // tv_my_order_detail_yellow_card_famiport_fee, not the notice view.
        missingId: {
            // id is set before each search so that a break at any point leaves the id of the
            // failed lookup.
            id = R.id.tv_my_order_detail_yellow_card_famiport_account;
            TextView tvMyOrderDetailYellowCardFamiportAccount = ViewBindings.findChildViewById(rootView, id);
            if (tvMyOrderDetailYellowCardFamiportAccount == null) {
                break missingId;
            }

            id = R.id.tv_my_order_detail_yellow_card_famiport_expired_time;
            TextView tvMyOrderDetailYellowCardFamiportExpiredTime = ViewBindings.findChildViewById(rootView, id);
            if (tvMyOrderDetailYellowCardFamiportExpiredTime == null) {
                break missingId;
            }

            id = R.id.tv_my_order_detail_yellow_card_famiport_fee;
            TextView tvMyOrderDetailYellowCardFamiportFee = ViewBindings.findChildViewById(rootView, id);
            if (tvMyOrderDetailYellowCardFamiportFee == null) {
                break missingId;
            }

            id = R.id.tv_my_order_detail_yellow_card_famiport_fee_notice;
            TextView tvMyOrderDetailYellowCardFamiportFeeNotice = ViewBindings.findChildViewById(rootView, id);
            if (tvMyOrderDetailYellowCardFamiportFeeNotice == null) {
                break missingId;
            }

            id = R.id.tv_my_order_detail_yellow_card_famiport_price;
            TextView tvMyOrderDetailYellowCardFamiportPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvMyOrderDetailYellowCardFamiportPrice == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout; any other root type throws
            // ClassCastException here, after all lookups have passed.
            return new AucListitemMyOrderDetailYellowCardFamiportBinding((LinearLayout) rootView, tvMyOrderDetailYellowCardFamiportAccount, tvMyOrderDetailYellowCardFamiportExpiredTime, tvMyOrderDetailYellowCardFamiportFee, tvMyOrderDetailYellowCardFamiportFeeNotice, tvMyOrderDetailYellowCardFamiportPrice);
        }
        // This is reached only through a break. getResourceName turns the numeric id into its
        // package:type/name form for the message, and it throws Resources.NotFoundException if
        // these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // endregion
}
