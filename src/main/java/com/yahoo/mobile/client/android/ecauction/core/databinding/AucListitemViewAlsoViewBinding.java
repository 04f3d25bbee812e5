/*
 * Binds a card layout holding an image, a like button with its count, a tag, a price and a title.
 * inflate builds R.layout.auc_listitem_view_also_view and passes the root to bind. bind finds the
 * six required children by id in a fixed order and builds the binding through the private
 * constructor. Callers then fill the views or set listeners on them through the public final
 * fields. If a child is missing, bind ends with a NullPointerException that names the resource.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.Tag;

public final class AucListitemViewAlsoViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ScaleAnimSelectorImageView btnLike;

  @NonNull
  public final ECSuperImageView ivImage;

  @NonNull
  public final Tag tagType;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTitle;

  private AucListitemViewAlsoViewBinding(@NonNull CardView rootView,
      @NonNull ScaleAnimSelectorImageView btnLike, @NonNull ECSuperImageView ivImage,
      @NonNull Tag tagType, @NonNull TextView tvLikeCount, @NonNull TextView tvPrice,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnLike = btnLike;
    this.ivImage = ivImage;
    this.tagType = tagType;
    this.tvLikeCount = tvLikeCount;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemViewAlsoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card is neither attached nor given parent layout params, so the caller
    // must add getRoot() where it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemViewAlsoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_listitem_view_also_view, parent, false);
    // If attachToParent is true with a null parent, the addView call fails with
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemViewAlsoViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is updated before each lookup, so a break leaves it on the absent view. For example, a
    // layout with btn_like and iv_image but no tag_type exits here with id set to R.id.tag_type.
    missingId: {
      id = R.id.btn_like;
      ScaleAnimSelectorImageView btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ECSuperImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tag_type;
      Tag tagType = ViewBindings.findChildViewById(rootView, id);
      if (tagType == null) {
        break missingId;
      }

      id = R.id.tv_like_count;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a CardView.
      return new AucListitemViewAlsoViewBinding((CardView) rootView, btnLike, ivImage, tagType,
          tvLikeCount, tvPrice, tvTitle);
    }
    // Builds the message from the resource name of the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
