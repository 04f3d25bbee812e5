/*
 * Binds a banner layout that combines an image, a text line, and a message area made of topic and
 * content TextViews inside a LinearLayout. inflate creates R.layout.auc_live_banner_layout and
 * hands its root to bind. bind looks up the five required children in order and, if all exist,
 * passes them to the private constructor. The binding keeps final references, so callers update
 * the banner through its fields. bind throws a NullPointerException naming the first missing view.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucLiveBannerLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView ivImage;

  @NonNull
  public final LinearLayout llSocketMsg;

  @NonNull
  public final TextView tvCmsText;

  @NonNull
  public final TextView tvSocketMsgCotent;

  @NonNull
  public final TextView tvSocketMsgTopic;

  private AucLiveBannerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView ivImage, @NonNull LinearLayout llSocketMsg,
      @NonNull TextView tvCmsText, @NonNull TextView tvSocketMsgCotent,
      @NonNull TextView tvSocketMsgTopic) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.llSocketMsg = llSocketMsg;
    this.tvCmsText = tvCmsText;
    this.tvSocketMsgCotent = tvSocketMsgCotent;
    this.tvSocketMsgTopic = tvSocketMsgTopic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLiveBannerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached banner; the caller must add getRoot() to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLiveBannerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only informs the root's layout params. Attachment, if requested, is the addView
    // call below and needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_live_banner_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLiveBannerLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // For example, with iv_image and ll_socket_msg present but tv_cms_text missing, the third
    // check breaks out with id equal to R.id.tv_cms_text, which the code after the block reports.
    missingId: {
      id = R.id.iv_image;
      ECSuperImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ll_socket_msg;
      LinearLayout llSocketMsg = ViewBindings.findChildViewById(rootView, id);
      if (llSocketMsg == null) {
        break missingId;
      }

      id = R.id.tv_cms_text;
      TextView tvCmsText = ViewBindings.findChildViewById(rootView, id);
      if (tvCmsText == null) {
        break missingId;
      }

      id = R.id.tv_socket_msg_cotent;
      TextView tvSocketMsgCotent = ViewBindings.findChildViewById(rootView, id);
      if (tvSocketMsgCotent == null) {
        break missingId;
      }

      id = R.id.tv_socket_msg_topic;
      TextView tvSocketMsgTopic = ViewBindings.findChildViewById(rootView, id);
      if (tvSocketMsgTopic == null) {
        break missingId;
      }

      // Only reached when all five views were found. The root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new AucLiveBannerLayoutBinding((ConstraintLayout) rootView, ivImage, llSocketMsg,
          tvCmsText, tvSocketMsgCotent, tvSocketMsgTopic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
