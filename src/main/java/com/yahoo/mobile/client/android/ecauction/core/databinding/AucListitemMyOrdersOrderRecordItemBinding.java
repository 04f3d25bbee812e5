/*
 * Holds typed references to the widgets of an order record list item built on a ConstraintLayout:
 * a CapsuleButton, an ImageButton, an ImageView, a ThreeViewImage, four guidelines, a ViewStub and
 * seven text views. inflate creates the layout and hands it to bind. bind looks up sixteen child
 * views by id in a fixed order and throws on the first one that is absent. The item container is
 * not looked up, because it is the root itself, so chatOrdersOrderItem and getRoot() refer to the
 * same object.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ThreeViewImage;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucListitemMyOrdersOrderRecordItemBinding implements ViewBinding {
    // region Fields
    @NonNull
    private final ConstraintLayout rootView;
    // endregion
    
    // region Widgets
    @NonNull
    public final CapsuleButton cbCompleteOrderButton;

    /**
     * This field is not found through a lookup. bind passes the root view in this slot, so it is
     * the same ConstraintLayout that getRoot returns.
     */
    @NonNull
    public final ConstraintLayout chatOrdersOrderItem;

    /**
     * This holds the ViewStub as it was found at bind time. A ViewStub removes itself from the
     * hierarchy when it is inflated, so after that this field still points at the detached stub
     * and not at the inflated content.
     */
    @NonNull
    public final ViewStub debugViewStub;

    /**
     * Guidelines draw nothing but are still required here. A layout without one makes bind throw,
     * just as it would for a visible view.
     */
    @NonNull
    public final Guideline endGuideline;

    @NonNull
    public final ImageButton ibOrderChatButton;

    @NonNull
    public final ImageView ivOrderCvs;

    @NonNull
    public final Guideline middleGuideline;

    @NonNull
    public final Guideline startGuideline;

    @NonNull
    public final ThreeViewImage threeViewImage;

    @NonNull
    public final Guideline topGuideline;

    @NonNull
    public final TextView tvOrderEscrowAlert;

    @NonNull
    public final TextView tvOrderPrice;

    @NonNull
    public final TextView tvOrderShippingNo;

    @NonNull
    public final TextView tvOrderShippingNoTitle;

    @NonNull
    public final TextView tvOrderStatus;

    @NonNull
    public final TextView tvOrderTarget;

    @NonNull
    public final TextView tvOrderTimestamp;
    // endregion
    
    // region Constructors
    private AucListitemMyOrdersOrderRecordItemBinding(@NonNull ConstraintLayout rootView,
        @NonNull CapsuleButton cbCompleteOrderButton,
        @NonNull ConstraintLayout chatOrdersOrderItem, @NonNull ViewStub debugViewStub,
        @NonNull Guideline endGuideline, @NonNull ImageButton ibOrderChatButton,
        @NonNull ImageView ivOrderCvs, @NonNull Guideline middleGuideline,
        @NonNull Guideline startGuideline, @NonNull ThreeViewImage threeViewImage,
        @NonNull Guideline topGuideline, @NonNull TextView tvOrderEscrowAlert,
        @NonNull TextView tvOrderPrice, @NonNull TextView tvOrderShippingNo,
        @NonNull TextView tvOrderShippingNoTitle, @NonNull TextView tvOrderStatus,
        @NonNull TextView tvOrderTarget, @NonNull TextView tvOrderTimestamp) {
        // Receives rootView twice, once as the root and once as chatOrdersOrderItem; every other
        // argument comes from one of bind's lookups.
        this.rootView = rootView;
        this.cbCompleteOrderButton = cbCompleteOrderButton;
        this.chatOrdersOrderItem = chatOrdersOrderItem;
        this.debugViewStub = debugViewStub;
        this.endGuideline = endGuideline;
        this.ibOrderChatButton = ibOrderChatButton;
        this.ivOrderCvs = ivOrderCvs;
        this.middleGuideline = middleGuideline;
        this.startGuideline = startGuideline;
        this.threeViewImage = threeViewImage;
        this.topGuideline = topGuideline;
        this.tvOrderEscrowAlert = tvOrderEscrowAlert;
        this.tvOrderPrice = tvOrderPrice;
        this.tvOrderShippingNo = tvOrderShippingNo;
        this.tvOrderShippingNoTitle = tvOrderShippingNoTitle;
        this.tvOrderStatus = tvOrderStatus;
        this.tvOrderTarget = tvOrderTarget;
        this.tvOrderTimestamp = tvOrderTimestamp;
    }
    // endregion
    
    // region Override methods
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
    // endregion
    
    // region Public methods
    @NonNull
    public static AucListitemMyOrdersOrderRecordItemBinding inflate(
            @NonNull LayoutInflater inflater) {
        // This inflate has no parent and does not attach, so the caller must place getRoot()
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucListitemMyOrdersOrderRecordItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false stops the inflater from attaching, so the parent only supplies layout params. The
        // method returns the item's own root.
        View root = inflater.inflate(R.layout.auc_listitem_my_orders_order_record_item, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the attach, so if a view is missing, the exception is thrown while the
        // root is already a child of the parent.
        return bind(root);
    }

    @NonNull
    public static AucListitemMyOrdersOrderRecordItemBinding bind(
            @NonNull View rootView) {
        // The first missing child view leaves the block with its id.
        int id;
        // The lookups follow the constructor's parameter order and skip chatOrdersOrderItem. For
        // example, if the stub and all four guidelines were absent, the message would name
        // debug_view_stub, because it is checked before any guideline.
        missingId: {
            // id is set before each search so that every break leaves the id of the view that was
            // not found.
            id = R.id.cb_complete_order_button;
            CapsuleButton cbCompleteOrderButton = ViewBindings.findChildViewById(rootView, id);
            if (cbCompleteOrderButton == null) {
                break missingId;
            }

            // The stub itself can be found only while it is not yet inflated, because inflating it
            // takes it out of the hierarchy.
            id = R.id.debug_view_stub;
            ViewStub debugViewStub = ViewBindings.findChildViewById(rootView, id);
            if (debugViewStub == null) {
                break missingId;
            }

            id = R.id.end_guideline;
            Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
            if (endGuideline == null) {
                break missingId;
            }

            id = R.id.ib_order_chat_button;
            ImageButton ibOrderChatButton = ViewBindings.findChildViewById(rootView, id);
            if (ibOrderChatButton == null) {
                break missingId;
            }

            id = R.id.iv_order_cvs;
            ImageView ivOrderCvs = ViewBindings.findChildViewById(rootView, id);
            if (ivOrderCvs == null) {
                break missingId;
            }

            id = R.id.middle_guideline;
            Guideline middleGuideline = ViewBindings.findChildViewById(rootView, id);
            if (middleGuideline == null) {
                break missingId;
            }

            id = R.id.start_guideline;
            Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
            if (startGuideline == null) {
                break missingId;
            }

            id = R.id.three_view_image;
            ThreeViewImage threeViewImage = ViewBindings.findChildViewById(rootView, id);
            if (threeViewImage == null) {
                break missingId;
            }

            id = R.id.top_guideline;
            Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
            if (topGuideline == null) {
                break missingId;
            }

            id = R.id.tv_order_escrow_alert;
            TextView tvOrderEscrowAlert = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderEscrowAlert == null) {
                break missingId;
            }

            id = R.id.tv_order_price;
            TextView tvOrderPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderPrice == null) {
                break missingId;
            }

            id = R.id.tv_order_shipping_no;
            TextView tvOrderShippingNo = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderShippingNo == null) {
                break missingId;
            }

            id = R.id.tv_order_shipping_no_title;
            TextView tvOrderShippingNoTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderShippingNoTitle == null) {
                break missingId;
            }

            id = R.id.tv_order_status;
            TextView tvOrderStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderStatus == null) {
                break missingId;
            }

            id = R.id.tv_order_target;
            TextView tvOrderTarget = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderTarget == null) {
                break missingId;
            }

            id = R.id.tv_order_timestamp;
            TextView tvOrderTimestamp = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderTimestamp == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout twice, for rootView and for
            // chatOrdersOrderItem. A root of any other type throws ClassCastException here, after
            // all sixteen lookups have passed.
            return new AucListitemMyOrdersOrderRecordItemBinding((ConstraintLayout) rootView, cbCompleteOrderButton, (ConstraintLayout) rootView, debugViewStub, endGuideline, ibOrderChatButton, ivOrderCvs, middleGuideline, startGuideline, threeViewImage, topGuideline, tvOrderEscrowAlert, tvOrderPrice, tvOrderShippingNo, tvOrderShippingNoTitle, tvOrderStatus, tvOrderTarget, tvOrderTimestamp);
        }
        // This is reached only by a break. The numeric id is turned into its resource name, and an
        // id these resources do not know throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // The NullPointerException is unchecked, so callers of bind and inflate declare nothing.
        // Its message names the first view found missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // endregion
}
