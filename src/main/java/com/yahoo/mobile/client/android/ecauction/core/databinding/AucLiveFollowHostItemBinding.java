/*
 * Binds a host item layout with a LinearLayout root, a host image and a host name text. The
 * one-argument inflate delegates to the three-argument one with no parent; that one inflates the
 * layout and passes the root to bind. bind finds both children by ID and throws, naming the first
 * one it could not find.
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
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucLiveFollowHostItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ECSuperImageView ivHostImg;

    @NonNull
    public final TextView tvHostName;

    private AucLiveFollowHostItemBinding(@NonNull LinearLayout rootView,
            @NonNull ECSuperImageView ivHostImg, @NonNull TextView tvHostName) {
        this.rootView = rootView;
        this.ivHostImg = ivHostImg;
        this.tvHostName = tvHostName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AucLiveFollowHostItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_* attributes have no container to turn them into
        // layout params, so whoever adds the view later must supply them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucLiveFollowHostItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.auc_live_follow_host_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucLiveFollowHostItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_host_img;
            ECSuperImageView ivHostImg = ViewBindings.findChildViewById(rootView, id);
            if (ivHostImg == null) {
                break missingId;
            }

            id = R.id.tv_host_name;
            TextView tvHostName = ViewBindings.findChildViewById(rootView, id);
            if (tvHostName == null) {
                break missingId;
            }

            return new AucLiveFollowHostItemBinding((LinearLayout) rootView, ivHostImg, tvHostName);
        }
        // Reached only through a break, so id is the last ID tried. getResourceName turns it into
        // the package:type/entry form used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
