/*
 * Binds the chat action layout: a LinearLayout root holding a follow capsule button and two text
 * views. inflate builds the view tree from the layout and passes the root to bind. bind looks up
 * the three children by ID in a fixed order and stops at the first one missing. A returned binding
 * holds direct references, so repeated access needs no further lookups.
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
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton;

public final class AucLiveChatActionLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FollowCapsuleButton fcbHatActionFollow;

    @NonNull
    public final TextView tvChatActionBtn;

    @NonNull
    public final TextView tvChatActionHint;

    private AucLiveChatActionLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull FollowCapsuleButton fcbHatActionFollow, @NonNull TextView tvChatActionBtn,
            @NonNull TextView tvChatActionHint) {
        this.rootView = rootView;
        this.fcbHatActionFollow = fcbHatActionFollow;
        this.tvChatActionBtn = tvChatActionBtn;
        this.tvChatActionHint = tvChatActionHint;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AucLiveChatActionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucLiveChatActionLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater uses parent only to build layout params here; the view is attached by hand
        // below, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.auc_live_chat_action_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucLiveChatActionLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run follow button, action button, hint, and only the first missing ID is
        // reported. If both text views are absent, the message names tv_chat_action_btn.
        missingId: {
            id = R.id.fcb_hat_action_follow;
            FollowCapsuleButton fcbHatActionFollow = ViewBindings.findChildViewById(rootView, id);
            if (fcbHatActionFollow == null) {
                break missingId;
            }

            id = R.id.tv_chat_action_btn;
            TextView tvChatActionBtn = ViewBindings.findChildViewById(rootView, id);
            if (tvChatActionBtn == null) {
                break missingId;
            }

            id = R.id.tv_chat_action_hint;
            TextView tvChatActionHint = ViewBindings.findChildViewById(rootView, id);
            if (tvChatActionHint == null) {
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayout. Any other root type ends in a
            // ClassCastException rather than the missing-view error.
            return new AucLiveChatActionLayoutBinding((LinearLayout) rootView,
                    fcbHatActionFollow, tvChatActionBtn, tvChatActionHint);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
