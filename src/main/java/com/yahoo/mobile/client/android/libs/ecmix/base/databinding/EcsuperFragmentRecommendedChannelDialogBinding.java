/*
 * Binds a FrameLayout root holding a FrameLayout container, three Guidelines, an ImageView, an
 * ECSuperImageView and five TextViews. bind resolves all eleven ids in a fixed order. The binding
 * is built only when every lookup succeeds, and the first failing id is turned into its resource
 * name for the exception. Guidelines are looked up like any other view, so they too must be
 * present for bind to succeed. Both inflate overloads produce a detached root first and then run
 * bind on it.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class EcsuperFragmentRecommendedChannelDialogBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout containerCbRecommendedChannelFollow;

    @NonNull
    public final Guideline guidelineBottom;

    @NonNull
    public final Guideline guidelineEnd;

    @NonNull
    public final Guideline guidelineStart;

    @NonNull
    public final ImageView ivImage;

    @NonNull
    public final ECSuperImageView ivProfileAvatar;

    @NonNull
    public final TextView tvCountOfFollower;

    @NonNull
    public final TextView tvKnowMore;

    @NonNull
    public final TextView tvProfileName;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    /**
     * The constructor is private, so instances come only from bind, which passes it views that
     * have all been found non-null.
     */
    private EcsuperFragmentRecommendedChannelDialogBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout containerCbRecommendedChannelFollow,
            @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineEnd,
            @NonNull Guideline guidelineStart, @NonNull ImageView ivImage,
            @NonNull ECSuperImageView ivProfileAvatar, @NonNull TextView tvCountOfFollower,
            @NonNull TextView tvKnowMore, @NonNull TextView tvProfileName,
            @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.containerCbRecommendedChannelFollow = containerCbRecommendedChannelFollow;
        this.guidelineBottom = guidelineBottom;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.ivImage = ivImage;
        this.ivProfileAvatar = ivProfileAvatar;
        this.tvCountOfFollower = tvCountOfFollower;
        this.tvKnowMore = tvKnowMore;
        this.tvProfileName = tvProfileName;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EcsuperFragmentRecommendedChannelDialogBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by name.
        int id;
        // Each step overwrites id before its lookup, and a null result breaks out with id naming
        // exactly that view. A layout missing both tv_know_more and tv_title reports only
        // tv_know_more, because the walk stops at the first gap.
        missingId: {
            id = R.id.container_cb_recommended_channel_follow;
            FrameLayout containerCbRecommendedChannelFollow = ViewBindings.findChildViewById(rootView, id);
            if (containerCbRecommendedChannelFollow == null) {
                break missingId;
            }

            // The three Guidelines are required like any other view. Deleting one from the layout
            // makes bind throw even though nothing else in this class reads it.
            id = R.id.guideline_bottom;
            Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
            if (guidelineBottom == null) {
                break missingId;
            }

            id = R.id.guideline_end;
            Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
            if (guidelineEnd == null) {
                break missingId;
            }

            id = R.id.guideline_start;
            Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
            if (guidelineStart == null) {
                break missingId;
            }

            id = R.id.iv_image;
            ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.iv_profile_avatar;
            ECSuperImageView ivProfileAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivProfileAvatar == null) {
                break missingId;
            }

            id = R.id.tv_count_of_follower;
            TextView tvCountOfFollower = ViewBindings.findChildViewById(rootView, id);
            if (tvCountOfFollower == null) {
                break missingId;
            }

            id = R.id.tv_know_more;
            TextView tvKnowMore = ViewBindings.findChildViewById(rootView, id);
            if (tvKnowMore == null) {
                break missingId;
            }

            id = R.id.tv_profile_name;
            TextView tvProfileName = ViewBindings.findChildViewById(rootView, id);
            if (tvProfileName == null) {
                break missingId;
            }

            id = R.id.tv_subtitle;
            TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast requires the layout's top element to be a FrameLayout.
            // containerCbRecommendedChannelFollow is a separate FrameLayout found by id, not the
            // root.
            return new EcsuperFragmentRecommendedChannelDialogBinding((FrameLayout) rootView,
                    containerCbRecommendedChannelFollow, guidelineBottom, guidelineEnd,
                    guidelineStart, ivImage, ivProfileAvatar, tvCountOfFollower, tvKnowMore,
                    tvProfileName, tvSubtitle, tvTitle);
        }
        // This line is reachable only through a break, so id always holds one of the eleven ids
        // above and is never unset.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static EcsuperFragmentRecommendedChannelDialogBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the returned root is free-standing and has no
        // parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EcsuperFragmentRecommendedChannelDialogBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Because attachToRoot is false, the inflater returns the inflated layout itself, never
        // the parent. With attachToParent true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.ecsuper_fragment_recommended_channel_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
