/*
 * Gives typed access to the views of one auc_listitem_my_lives_live_video_item row: a delete
 * button, an image and four text views. Both inflate overloads end in bind. bind requires all six
 * children and returns them in one object, or throws naming the first id not found; getRoot
 * returns the row's root.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Binding for auc_listitem_my_lives_live_video_item: one past live event with its image, title, date and counts.
 */
public final class AucListitemMyLivesLiveVideoItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The delete button for this entry; like every field here, it is non-null once bind returns.
   */
  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ECSuperImageView ivLiveImage;

  @NonNull
  public final TextView tvLiveEventDatetime;

  @NonNull
  public final TextView tvLiveEventLikeCounts;

  @NonNull
  public final TextView tvLiveEventTitle;

  @NonNull
  public final TextView tvLiveEventViewCounts;

  private AucListitemMyLivesLiveVideoItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnDelete,
      @NonNull ECSuperImageView ivLiveImage,
      @NonNull TextView tvLiveEventDatetime,
      @NonNull TextView tvLiveEventLikeCounts,
      @NonNull TextView tvLiveEventTitle,
      @NonNull TextView tvLiveEventViewCounts) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.ivLiveImage = ivLiveImage;
    this.tvLiveEventDatetime = tvLiveEventDatetime;
    this.tvLiveEventLikeCounts = tvLiveEventLikeCounts;
    this.tvLiveEventTitle = tvLiveEventTitle;
    this.tvLiveEventViewCounts = tvLiveEventViewCounts;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyLivesLiveVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the result is not attached, and the root's layout_ attributes have no
    // parent to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyLivesLiveVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_listitem_my_lives_live_video_item, parent, false);
    // When attachToParent is true, parent must be non-null; the view is added after inflation
    // rather than by the inflater.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyLivesLiveVideoItemBinding bind(@NonNull View rootView) {
    // Lookups run btn_delete, iv_live_image, then the four text views. A layout missing only
    // tv_live_event_title fails at that step, after the first four lookups succeed, and reports
    // that id.
    int id;
    missingId: {
      id = R.id.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.iv_live_image;
      ECSuperImageView ivLiveImage = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveImage == null) {
        break missingId;
      }

      id = R.id.tv_live_event_datetime;
      TextView tvLiveEventDatetime = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEventDatetime == null) {
        break missingId;
      }

      id = R.id.tv_live_event_like_counts;
      TextView tvLiveEventLikeCounts = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEventLikeCounts == null) {
        break missingId;
      }

      id = R.id.tv_live_event_title;
      TextView tvLiveEventTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEventTitle == null) {
        break missingId;
      }

      id = R.id.tv_live_event_view_counts;
      TextView tvLiveEventViewCounts = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEventViewCounts == null) {
        break missingId;
      }

      // All six children are plain lookups with no included layouts, and the root must be a
      // ConstraintLayout for this cast.
      return new AucListitemMyLivesLiveVideoItemBinding((ConstraintLayout) rootView, btnDelete, ivLiveImage, tvLiveEventDatetime, tvLiveEventLikeCounts, tvLiveEventTitle, tvLiveEventViewCounts);
    }
    // getResourceName turns the numeric id back into its package:id/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
