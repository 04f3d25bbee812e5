/*
 * Binds the normal-mode player layout, a RelativeLayout root with sixteen children looked up by
 * ID. Nine are plain widgets (buttons, image buttons, an EditText, an ImageView and two
 * LinearLayouts) and seven are custom live-room views. inflate inflates the layout and hands the
 * root to bind. bind resolves all sixteen in a fixed order and either returns a binding with every
 * field set or throws, naming the first missing ID. The binding only holds references and attaches
 * no listeners of its own.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.LikeButton;
import com.yahoo.mobile.client.android.ecauction.ui.LiveBannerCardView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveCarouselTextView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostInfoView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageActionView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageOutputView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveProductModuleEntryView;

/**
 * Fields are public and final and are set once in the constructor. Each is non-null, because bind
 * rejects any missing child.
 */
public final class AucLiveHostPlayerNormalModeBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button btnChat;

    @NonNull
    public final ImageButton btnMore;

    @NonNull
    public final Button btnMsgConfirm;

    @NonNull
    public final LikeButton btnNormalLike;

    /**
     * A LinearLayout container rather than a button widget.
     */
    @NonNull
    public final LinearLayout btnPanel;

    @NonNull
    public final ImageButton btnShare;

    @NonNull
    public final ImageButton btnSwitchCamera;

    @NonNull
    public final LiveMessageActionView chatRetry;

    @NonNull
    public final EditText etMsg;

    @NonNull
    public final ImageView ivFastPostEntry;

    @NonNull
    public final LiveCarouselTextView vgCarouselText;

    @NonNull
    public final LiveHostInfoView vgHostInfo;

    @NonNull
    public final LiveBannerCardView vgLiveBanner;

    @NonNull
    public final LiveMessageOutputView vgMessageOutputView;

    @NonNull
    public final LiveProductModuleEntryView vgProductEntry;

    @NonNull
    public final LinearLayout vgSendMsg;

    /**
     * Private, so every instance goes through bind, which ensures each argument was found. Adding
     * a view means updating the field, this signature and the return call in bind together,
     * keeping the argument order the same.
     */
    private AucLiveHostPlayerNormalModeBinding(@NonNull RelativeLayout rootView,
            @NonNull Button btnChat, @NonNull ImageButton btnMore, @NonNull Button btnMsgConfirm,
            @NonNull LikeButton btnNormalLike, @NonNull LinearLayout btnPanel,
            @NonNull ImageButton btnShare, @NonNull ImageButton btnSwitchCamera,
            @NonNull LiveMessageActionView chatRetry, @NonNull EditText etMsg,
            @NonNull ImageView ivFastPostEntry, @NonNull LiveCarouselTextView vgCarouselText,
            @NonNull LiveHostInfoView vgHostInfo, @NonNull LiveBannerCardView vgLiveBanner,
            @NonNull LiveMessageOutputView vgMessageOutputView,
            @NonNull LiveProductModuleEntryView vgProductEntry, @NonNull LinearLayout vgSendMsg) {
        this.rootView = rootView;
        this.btnChat = btnChat;
        this.btnMore = btnMore;
        this.btnMsgConfirm = btnMsgConfirm;
        this.btnNormalLike = btnNormalLike;
        this.btnPanel = btnPanel;
        this.btnShare = btnShare;
        this.btnSwitchCamera = btnSwitchCamera;
        this.chatRetry = chatRetry;
        this.etMsg = etMsg;
        this.ivFastPostEntry = ivFastPostEntry;
        this.vgCarouselText = vgCarouselText;
        this.vgHostInfo = vgHostInfo;
        this.vgLiveBanner = vgLiveBanner;
        this.vgMessageOutputView = vgMessageOutputView;
        this.vgProductEntry = vgProductEntry;
        this.vgSendMsg = vgSendMsg;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * No-parent form: the root's layout_* attributes get no container to turn them into layout
     * params, so whoever adds the view later must supply them.
     */
    @NonNull
    public static AucLiveHostPlayerNormalModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucLiveHostPlayerNormalModeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater uses parent only to build layout params, and the view is attached by hand
        // below. So parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.auc_live_host_player_normal_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucLiveHostPlayerNormalModeBinding bind(@NonNull View rootView) {
        int id;
        // The sixteen lookups run in field order. On the first null, the break skips the rest with
        // id set to that ID. So if btn_chat and et_msg are both missing, only btn_chat is
        // reported.
        missingId: {
            id = R.id.btn_chat;
            // The found view is cast to the declared type at assignment. A view with this ID but
            // of another class fails with ClassCastException rather than the missing-view error,
            // and the same holds for every lookup below.
            Button btnChat = ViewBindings.findChildViewById(rootView, id);
            if (btnChat == null) {
                break missingId;
            }

            id = R.id.btn_more;
            ImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
            if (btnMore == null) {
                break missingId;
            }

            id = R.id.btn_msg_confirm;
            Button btnMsgConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnMsgConfirm == null) {
                break missingId;
            }

            id = R.id.btn_normal_like;
            LikeButton btnNormalLike = ViewBindings.findChildViewById(rootView, id);
            if (btnNormalLike == null) {
                break missingId;
            }

            id = R.id.btn_panel;
            LinearLayout btnPanel = ViewBindings.findChildViewById(rootView, id);
            if (btnPanel == null) {
                break missingId;
            }

            id = R.id.btn_share;
            ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
            if (btnShare == null) {
                break missingId;
            }

            id = R.id.btn_switch_camera;
            ImageButton btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
            if (btnSwitchCamera == null) {
                break missingId;
            }

            id = R.id.chat_retry;
            LiveMessageActionView chatRetry = ViewBindings.findChildViewById(rootView, id);
            if (chatRetry == null) {
                break missingId;
            }

            id = R.id.et_msg;
            EditText etMsg = ViewBindings.findChildViewById(rootView, id);
            if (etMsg == null) {
                break missingId;
            }

            id = R.id.iv_fast_post_entry;
            ImageView ivFastPostEntry = ViewBindings.findChildViewById(rootView, id);
            if (ivFastPostEntry == null) {
                break missingId;
            }

            id = R.id.vg_carousel_text;
            LiveCarouselTextView vgCarouselText = ViewBindings.findChildViewById(rootView, id);
            if (vgCarouselText == null) {
                break missingId;
            }

            id = R.id.vg_host_info;
            LiveHostInfoView vgHostInfo = ViewBindings.findChildViewById(rootView, id);
            if (vgHostInfo == null) {
                break missingId;
            }

            id = R.id.vg_live_banner;
            LiveBannerCardView vgLiveBanner = ViewBindings.findChildViewById(rootView, id);
            if (vgLiveBanner == null) {
                break missingId;
            }

            id = R.id.vg_message_output_view;
            LiveMessageOutputView vgMessageOutputView = ViewBindings.findChildViewById(rootView, id);
            if (vgMessageOutputView == null) {
                break missingId;
            }

            id = R.id.vg_product_entry;
            LiveProductModuleEntryView vgProductEntry = ViewBindings.findChildViewById(rootView, id);
            if (vgProductEntry == null) {
                break missingId;
            }

            id = R.id.vg_send_msg;
            LinearLayout vgSendMsg = ViewBindings.findChildViewById(rootView, id);
            if (vgSendMsg == null) {
                break missingId;
            }

            // The root cast requires a RelativeLayout root. It runs only after all sixteen lookups
            // succeed, so a wrong root type shows up as ClassCastException, never as a missing-ID
            // error.
            return new AucLiveHostPlayerNormalModeBinding((RelativeLayout) rootView, btnChat,
                    btnMore, btnMsgConfirm, btnNormalLike, btnPanel, btnShare, btnSwitchCamera,
                    chatRetry, etMsg, ivFastPostEntry, vgCarouselText, vgHostInfo, vgLiveBanner,
                    vgMessageOutputView, vgProductEntry, vgSendMsg);
        }
        // Reached only through a break. getResourceName gives the package:type/entry name of the
        // ID, which is appended to the fixed message. If the ID is not found in the resources,
        // getResourceName throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
