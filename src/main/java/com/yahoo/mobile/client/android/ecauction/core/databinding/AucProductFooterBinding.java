/*
 * Binds the views of the auc_product_footer layout, which is inflated straight into a
 * caller-supplied parent rather than under a root of its own. inflate adds the layout's views to
 * parent and then binds parent itself, so the binding's root is that container and every field is
 * a view beneath it. bind checks seven views in a fixed order and throws on the first missing one,
 * naming its resource. Otherwise it returns a holder whose fields are final.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

/**
 * A class for auc_product_footer.xml
 */
public final class AucProductFooterBinding implements ViewBinding {
    /**
     * Typed as plain View, and bind does no cast, because the root is whatever container the views
     * were placed in.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final CapsuleButton cbProductFooterLeftAction;

    @NonNull
    public final CapsuleButton cbProductFooterRightAction;

    @NonNull
    public final ScaleAnimSelectorImageView ivProductFooterLike;

    @NonNull
    public final LottieAnimationView lottieProductFooterChat;

    @NonNull
    public final AppCompatTextView tvProductFooterChat;

    @NonNull
    public final TextView tvProductFooterLikeCount;

    @NonNull
    public final LinearLayout vgProductFooterLike;

    private AucProductFooterBinding(@NonNull View rootView,
            @NonNull CapsuleButton cbProductFooterLeftAction,
            @NonNull CapsuleButton cbProductFooterRightAction,
            @NonNull ScaleAnimSelectorImageView ivProductFooterLike,
            @NonNull LottieAnimationView lottieProductFooterChat,
            @NonNull AppCompatTextView tvProductFooterChat,
            @NonNull TextView tvProductFooterLikeCount,
            @NonNull LinearLayout vgProductFooterLike) {
        this.rootView = rootView;
        this.cbProductFooterLeftAction = cbProductFooterLeftAction;
        this.cbProductFooterRightAction = cbProductFooterRightAction;
        this.ivProductFooterLike = ivProductFooterLike;
        this.lottieProductFooterChat = lottieProductFooterChat;
        this.tvProductFooterChat = tvProductFooterChat;
        this.tvProductFooterLikeCount = tvProductFooterLikeCount;
        this.vgProductFooterLike = vgProductFooterLike;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AucProductFooterBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // @NonNull is not enforced at run time. This check turns a null parent into a
        // NullPointerException with message parent before any inflation happens.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // This two-argument inflate attaches the inflated content to the non-null parent. That is
        // why the method takes no attach flag and requires parent.
        inflater.inflate(R.layout.auc_product_footer, parent);
        // Binding starts from parent, not from the inflated result, so the lookups search the
        // whole container. If parent already holds a view with one of these ids, that view may be
        // returned instead of the newly added one.
        return bind(parent);
    }

    @NonNull
    public static AucProductFooterBinding bind(@NonNull View rootView) {
        int id;
        // Seven lookups run in order, and a null result breaks to the throw with id naming the
        // failed lookup. For example, if tv_product_footer_chat is missing, the message names it
        // even when later views are also absent.
        missingId: {
            id = R.id.cb_product_footer_left_action;
            CapsuleButton cbProductFooterLeftAction = ViewBindings.findChildViewById(rootView, id);
            if (cbProductFooterLeftAction == null) {
                break missingId;
            }

            id = R.id.cb_product_footer_right_action;
            CapsuleButton cbProductFooterRightAction = ViewBindings.findChildViewById(rootView, id);
            if (cbProductFooterRightAction == null) {
                break missingId;
            }

            id = R.id.iv_product_footer_like;
            // The return type is inferred from this assignment. A view of another class under this
            // id fails with ClassCastException here rather than at the null check.
            ScaleAnimSelectorImageView ivProductFooterLike = ViewBindings.findChildViewById(rootView, id);
            if (ivProductFooterLike == null) {
                break missingId;
            }

            id = R.id.lottie_product_footer_chat;
            LottieAnimationView lottieProductFooterChat = ViewBindings.findChildViewById(rootView, id);
            if (lottieProductFooterChat == null) {
                break missingId;
            }

            id = R.id.tv_product_footer_chat;
            AppCompatTextView tvProductFooterChat = ViewBindings.findChildViewById(rootView, id);
            if (tvProductFooterChat == null) {
                break missingId;
            }

            id = R.id.tv_product_footer_like_count;
            TextView tvProductFooterLikeCount = ViewBindings.findChildViewById(rootView, id);
            if (tvProductFooterLikeCount == null) {
                break missingId;
            }

            id = R.id.vg_product_footer_like;
            LinearLayout vgProductFooterLike = ViewBindings.findChildViewById(rootView, id);
            if (vgProductFooterLike == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order. The two CapsuleButtons share a
            // type, so swapping them would compile but bind left and right the wrong way round.
            return new AucProductFooterBinding(rootView, cbProductFooterLeftAction,
                    cbProductFooterRightAction, ivProductFooterLike, lottieProductFooterChat,
                    tvProductFooterChat, tvProductFooterLikeCount, vgProductFooterLike);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
