/*
 * Binds the edit video layout, exposing its controls, range bar and cover preview list as fields
 * under a LinearLayout root. inflate builds the tree and hands it to bind, which looks up each
 * required child by ID in a fixed order and throws a NullPointerException naming the first one
 * missing. The root field is not looked up: it is the root view itself, cast to LinearLayout, so
 * it and getRoot return the same object.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.EditVideoRangeBar;

public final class AucFragmentEditVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivCoverBtn;

  @NonNull
  public final ImageView ivMute;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivTrim;

  @NonNull
  public final LinearLayout layoutCover;

  @NonNull
  public final LinearLayout layoutCoverThumbnail;

  @NonNull
  public final EditVideoRangeBar rbTrim;

  /**
   * Same object as rootView; bind fills it by casting rather than by an ID lookup, so it can never
   * be reported missing.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RecyclerView rvCoverPreview;

  private AucFragmentEditVideoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnConfirm, @NonNull ImageView ivCover, @NonNull ImageView ivCoverBtn,
      @NonNull ImageView ivMute, @NonNull ImageView ivPlay, @NonNull ImageView ivTrim,
      @NonNull LinearLayout layoutCover, @NonNull LinearLayout layoutCoverThumbnail,
      @NonNull EditVideoRangeBar rbTrim, @NonNull LinearLayout root,
      @NonNull RecyclerView rvCoverPreview) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivCover = ivCover;
    this.ivCoverBtn = ivCoverBtn;
    this.ivMute = ivMute;
    this.ivPlay = ivPlay;
    this.ivTrim = ivTrim;
    this.layoutCover = layoutCover;
    this.layoutCoverThumbnail = layoutCoverThumbnail;
    this.rbTrim = rbTrim;
    this.root = root;
    this.rvCoverPreview = rvCoverPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentEditVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentEditVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root rather than parent, which bind requires;
    // addView then attaches it when asked, and a null parent with attachToParent true throws at
    // that call.
    View root = inflater.inflate(R.layout.auc_fragment_edit_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentEditVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_confirm;
      TextView btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_cover_btn;
      ImageView ivCoverBtn = rootView.findViewById(id);
      if (ivCoverBtn == null) {
        break missingId;
      }

      id = R.id.iv_mute;
      ImageView ivMute = rootView.findViewById(id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = rootView.findViewById(id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_trim;
      ImageView ivTrim = rootView.findViewById(id);
      if (ivTrim == null) {
        break missingId;
      }

      id = R.id.layout_cover;
      LinearLayout layoutCover = rootView.findViewById(id);
      if (layoutCover == null) {
        break missingId;
      }

      id = R.id.layout_cover_thumbnail;
      LinearLayout layoutCoverThumbnail = rootView.findViewById(id);
      if (layoutCoverThumbnail == null) {
        break missingId;
      }

      id = R.id.rb_trim;
      // findViewById's generic result is cast to EditVideoRangeBar on assignment, so a layout
      // element of another type fails with ClassCastException, not a missing-ID error.
      EditVideoRangeBar rbTrim = rootView.findViewById(id);
      if (rbTrim == null) {
        break missingId;
      }

      // This cast runs before the last lookup, so a root that is not a LinearLayout fails with
      // ClassCastException even if rv_cover_preview is also missing.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.rv_cover_preview;
      RecyclerView rvCoverPreview = rootView.findViewById(id);
      if (rvCoverPreview == null) {
        break missingId;
      }

      return new AucFragmentEditVideoBinding((LinearLayout) rootView, btnConfirm, ivCover,
          ivCoverBtn, ivMute, ivPlay, ivTrim, layoutCover, layoutCoverThumbnail, rbTrim, root,
          rvCoverPreview);
    }
    // Turns the numeric ID into its resource name so the message names the view instead of a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
