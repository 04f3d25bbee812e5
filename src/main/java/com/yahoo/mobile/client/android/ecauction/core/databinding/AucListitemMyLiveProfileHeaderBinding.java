/*
 * Binds the auc_listitem_my_live_profile_header layout: its ConstraintLayout root and twelve
 * children, among them two LinearLayout panels, an animation view, a custom follow button and both
 * plain and AppCompat text views. inflate creates the view tree and delegates to bind. bind checks
 * every id in declaration order before building the object, so each public field stays non-null
 * for the binding's lifetime. The first child that cannot be found aborts binding with a
 * NullPointerException carrying that child's resource name, and no partial binding is returned.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.HollowFollowCapsuleButton;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucListitemMyLiveProfileHeaderBinding implements ViewBinding {
  /**
   * Private; getRoot returns it already typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout fansPanel;

  @NonNull
  public final HollowFollowCapsuleButton fcbHostProfileFollow;

  @NonNull
  public final ECSuperImageView ivHostProfileBackground;

  @NonNull
  public final ImageView ivOnAirIndicator;

  @NonNull
  public final LinearLayout likePanel;

  @NonNull
  public final LottieAnimationView lottieAnimationView;

  /**
   * Held as a bare View, so only View methods are available without a cast.
   */
  @NonNull
  public final View maskView;

  @NonNull
  public final TextView tvFansCounts;

  /**
   * Two text fields are AppCompatTextView and three are plain TextView; each declared type must be
   * assignable from the element in the layout, or binding fails.
   */
  @NonNull
  public final AppCompatTextView tvHostBoothPage;

  @NonNull
  public final TextView tvLikesCounts;

  @NonNull
  public final TextView tvLiveHostId;

  @NonNull
  public final AppCompatTextView tvLiveHostName;

  /**
   * Takes the root plus twelve views in the same order bind finds them; private so only bind can
   * create an instance.
   */
  private AucListitemMyLiveProfileHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout fansPanel, @NonNull HollowFollowCapsuleButton fcbHostProfileFollow,
      @NonNull ECSuperImageView ivHostProfileBackground, @NonNull ImageView ivOnAirIndicator,
      @NonNull LinearLayout likePanel, @NonNull LottieAnimationView lottieAnimationView,
      @NonNull View maskView, @NonNull TextView tvFansCounts,
      @NonNull AppCompatTextView tvHostBoothPage, @NonNull TextView tvLikesCounts,
      @NonNull TextView tvLiveHostId, @NonNull AppCompatTextView tvLiveHostName) {
    this.rootView = rootView;
    this.fansPanel = fansPanel;
    this.fcbHostProfileFollow = fcbHostProfileFollow;
    this.ivHostProfileBackground = ivHostProfileBackground;
    this.ivOnAirIndicator = ivOnAirIndicator;
    this.likePanel = likePanel;
    this.lottieAnimationView = lottieAnimationView;
    this.maskView = maskView;
    this.tvFansCounts = tvFansCounts;
    this.tvHostBoothPage = tvHostBoothPage;
    this.tvLikesCounts = tvLikesCounts;
    this.tvLiveHostId = tvLiveHostId;
    this.tvLiveHostName = tvLiveHostName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyLiveProfileHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing, leaving the caller to place getRoot() in a
    // hierarchy if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyLiveProfileHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so inflate returns the layout's own root, which bind requires;
    // attaching, when asked, happens separately below.
    View root = inflater.inflate(R.layout.auc_listitem_my_live_profile_header, parent, false);
    // A true flag with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyLiveProfileHeaderBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id, so a missing child view can be reported by name.
    int id;
    // Lookups run in declaration order. A null result leaves id on that child's id and skips the
    // return, so only the first missing view is reported even when several are absent.
    missingId: {
      id = R.id.fans_panel;
      LinearLayout fansPanel = ViewBindings.findChildViewById(rootView, id);
      if (fansPanel == null) {
        break missingId;
      }

      id = R.id.fcb_host_profile_follow;
      // The generic lookup result is cast to the declared type on assignment, so a view of another
      // class under this id throws ClassCastException instead of reaching the error path.
      HollowFollowCapsuleButton fcbHostProfileFollow = ViewBindings.findChildViewById(rootView, id);
      if (fcbHostProfileFollow == null) {
        break missingId;
      }

      id = R.id.iv_host_profile_background;
      ECSuperImageView ivHostProfileBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivHostProfileBackground == null) {
        break missingId;
      }

      id = R.id.iv_on_air_indicator;
      ImageView ivOnAirIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivOnAirIndicator == null) {
        break missingId;
      }

      id = R.id.like_panel;
      LinearLayout likePanel = ViewBindings.findChildViewById(rootView, id);
      if (likePanel == null) {
        break missingId;
      }

      id = R.id.lottie_animation_view;
      LottieAnimationView lottieAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationView == null) {
        break missingId;
      }

      id = R.id.mask_view;
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.tv_fans_counts;
      TextView tvFansCounts = ViewBindings.findChildViewById(rootView, id);
      if (tvFansCounts == null) {
        break missingId;
      }

      id = R.id.tv_host_booth_page;
      AppCompatTextView tvHostBoothPage = ViewBindings.findChildViewById(rootView, id);
      if (tvHostBoothPage == null) {
        break missingId;
      }

      id = R.id.tv_likes_counts;
      TextView tvLikesCounts = ViewBindings.findChildViewById(rootView, id);
      if (tvLikesCounts == null) {
        break missingId;
      }

      id = R.id.tv_live_host_id;
      TextView tvLiveHostId = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveHostId == null) {
        break missingId;
      }

      id = R.id.tv_live_host_name;
      AppCompatTextView tvLiveHostName = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveHostName == null) {
        break missingId;
      }

      // All twelve children were found; the root itself must still be a ConstraintLayout for this
      // cast to succeed.
      return new AucListitemMyLiveProfileHeaderBinding((ConstraintLayout) rootView, fansPanel,
          fcbHostProfileFollow, ivHostProfileBackground, ivOnAirIndicator, likePanel,
          lottieAnimationView, maskView, tvFansCounts, tvHostBoothPage, tvLikesCounts, tvLiveHostId,
          tvLiveHostName);
    }
    // For example, if every view up to mask_view exists but tv_fans_counts does not, the message
    // ends with that entry name as resolved by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
