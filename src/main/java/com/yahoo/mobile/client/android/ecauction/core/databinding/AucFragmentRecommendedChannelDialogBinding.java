/*
 * Binds a FrameLayout-rooted dialog layout, exposing a follow button, three guidelines, two images
 * and five text views as final fields. The inflate overloads inflate the layout and pass its root
 * to bind, and bind is also the entry point for a view inflated elsewhere. bind looks up each of
 * the eleven views in a fixed order, breaks out at the first absent one and throws
 * NullPointerException naming it; only when all are present does it call the private constructor.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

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

import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton;

public final class AucFragmentRecommendedChannelDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FollowCapsuleButton fcbRecommendedChannelFollow;

  /**
   * The three guidelines are required like every other view, so a layout without them fails bind
   * even though guidelines only position other views.
   */
  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final UriImageView ivImage;

  @NonNull
  public final ImageView ivProfileAvatar;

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
   * Stores references only; the non-null guarantee comes from bind, the sole caller.
   */
  private AucFragmentRecommendedChannelDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FollowCapsuleButton fcbRecommendedChannelFollow,
      @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull UriImageView ivImage,
      @NonNull ImageView ivProfileAvatar, @NonNull TextView tvCountOfFollower,
      @NonNull TextView tvKnowMore, @NonNull TextView tvProfileName, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.fcbRecommendedChannelFollow = fcbRecommendedChannelFollow;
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

  /**
   * Inflates with a null parent; the root then receives no LayoutParams from a container and is
   * not attached anywhere.
   */
  @NonNull
  public static AucFragmentRecommendedChannelDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentRecommendedChannelDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the new root, which bind needs; requesting attachment
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.auc_fragment_recommended_channel_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentRecommendedChannelDialogBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the error path can report which view was missing.
    int id;
    missingId: {
      id = R.id.fcb_recommended_channel_follow;
      FollowCapsuleButton fcbRecommendedChannelFollow = rootView.findViewById(id);
      if (fcbRecommendedChannelFollow == null) {
        break missingId;
      }

      id = R.id.guideline_bottom;
      Guideline guidelineBottom = rootView.findViewById(id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = rootView.findViewById(id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = rootView.findViewById(id);
      if (guidelineStart == null) {
        break missingId;
      }

      // ivImage is declared as UriImageView while ivProfileAvatar is a plain ImageView; a view
      // with either id but of an incompatible class fails the assignment with ClassCastException
      // rather than taking the missing-id path.
      id = R.id.iv_image;
      UriImageView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_profile_avatar;
      ImageView ivProfileAvatar = rootView.findViewById(id);
      if (ivProfileAvatar == null) {
        break missingId;
      }

      id = R.id.tv_count_of_follower;
      TextView tvCountOfFollower = rootView.findViewById(id);
      if (tvCountOfFollower == null) {
        break missingId;
      }

      id = R.id.tv_know_more;
      TextView tvKnowMore = rootView.findViewById(id);
      if (tvKnowMore == null) {
        break missingId;
      }

      id = R.id.tv_profile_name;
      TextView tvProfileName = rootView.findViewById(id);
      if (tvProfileName == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = rootView.findViewById(id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Every lookup passed; the root cast to FrameLayout throws ClassCastException if the
      // layout's root is of another type.
      return new AucFragmentRecommendedChannelDialogBinding((FrameLayout) rootView,
          fcbRecommendedChannelFollow, guidelineBottom, guidelineEnd, guidelineStart, ivImage,
          ivProfileAvatar, tvCountOfFollower, tvKnowMore, tvProfileName, tvSubtitle, tvTitle);
    }
    // For example, with every view present except tv_subtitle, the lookups through tv_profile_name
    // succeed, id holds tv_subtitle, and the thrown message is the fixed prefix followed by that
    // resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
