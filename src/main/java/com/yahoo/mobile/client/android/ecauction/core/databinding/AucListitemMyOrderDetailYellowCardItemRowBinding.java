/*
 * Binds the label and field text views of a two-view row layout whose root is a LinearLayout.
 * inflate builds the row and passes it to bind, which looks up both views once. bind returns a
 * binding only when both exist; otherwise it throws with the resource name of the missing view.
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

public final class AucListitemMyOrderDetailYellowCardItemRowBinding implements ViewBinding {
    // region Fields
    @NonNull
    private final LinearLayout rootView;
    // endregion
    
    // region Widgets
    @NonNull
    public final TextView tvField;

    @NonNull
    public final TextView tvLabel;
    // endregion
    
    // region Constructors
    private AucListitemMyOrderDetailYellowCardItemRowBinding(@NonNull LinearLayout rootView,
        @NonNull TextView tvField, @NonNull TextView tvLabel) {
        this.rootView = rootView;
        this.tvField = tvField;
        this.tvLabel = tvLabel;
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
    public static AucListitemMyOrderDetailYellowCardItemRowBinding inflate(
            @NonNull LayoutInflater inflater) {
        // This inflate uses no parent and attaches nothing, so the row has no container layout
        // params until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucListitemMyOrderDetailYellowCardItemRowBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params. The attach, if requested, happens in the
        // next step and needs a non-null parent.
        View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_yellow_card_item_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucListitemMyOrderDetailYellowCardItemRowBinding bind(
            @NonNull View rootView) {
        // The first missing child view leaves the block with its id.
        int id;
        missingId: {
            // tv_field is checked first, so a row missing both views reports tv_field, not
            // tv_label.
            id = R.id.tv_field;
            TextView tvField = ViewBindings.findChildViewById(rootView, id);
            if (tvField == null) {
                break missingId;
            }

            id = R.id.tv_label;
            TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvLabel == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new AucListitemMyOrderDetailYellowCardItemRowBinding((LinearLayout) rootView, tvField, tvLabel);
        }
        // id holds whichever lookup broke out of the block, and its resource name fills the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // endregion
}
