/*
 * Binds the auc_listitem_my_lives_live_listing_candidate layout. Its CardView root holds a delete
 * button, a status stamp, an item image, a number badge, a type tag and three text views. inflate
 * builds the tree and calls bind, which looks up the eight children one at a time and constructs
 * the binding only after all are found. The first missing child aborts with a NullPointerException
 * naming its id. Fields are public and final, so callers read the views directly but cannot
 * reassign them.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucCircleStamp;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperBadgeView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.Tag;

public final class AucListitemMyLivesLiveListingCandidateBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final AucCircleStamp circleStampStatus;

  @NonNull
  public final ECSuperImageView ivItemImage;

  @NonNull
  public final ECSuperBadgeView numberBadge;

  /**
   * Bound to a view of the imported Tag class, not to a View tag object; the element under
   * tag_type must be assignable to that class.
   */
  @NonNull
  public final Tag tagType;

  @NonNull
  public final TextView tvItemPrice;

  @NonNull
  public final TextView tvItemStoreName;

  @NonNull
  public final TextView tvItemTitle;

  /**
   * Private, so the only caller is bind, after every argument has passed its null check.
   */
  private AucListitemMyLivesLiveListingCandidateBinding(@NonNull CardView rootView,
      @NonNull ImageButton btnDelete, @NonNull AucCircleStamp circleStampStatus,
      @NonNull ECSuperImageView ivItemImage, @NonNull ECSuperBadgeView numberBadge,
      @NonNull Tag tagType, @NonNull TextView tvItemPrice, @NonNull TextView tvItemStoreName,
      @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.circleStampStatus = circleStampStatus;
    this.ivItemImage = ivItemImage;
    this.numberBadge = numberBadge;
    this.tagType = tagType;
    this.tvItemPrice = tvItemPrice;
    this.tvItemStoreName = tvItemStoreName;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyLivesLiveListingCandidateBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyLivesLiveListingCandidateBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns this layout's CardView root, not the parent, which
    // is what bind needs. A true attachToParent then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.auc_listitem_my_lives_live_listing_candidate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyLivesLiveListingCandidateBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id, so a missing child view can be reported by name.
    int id;
    // Each id is assigned before its lookup, so at a break id names exactly the child that was
    // null. For example, a layout lacking number_badge fails after btn_delete, circle_stamp_status
    // and iv_item_image are found, and the message names number_badge.
    missingId: {
      id = R.id.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.circle_stamp_status;
      AucCircleStamp circleStampStatus = ViewBindings.findChildViewById(rootView, id);
      if (circleStampStatus == null) {
        break missingId;
      }

      id = R.id.iv_item_image;
      ECSuperImageView ivItemImage = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImage == null) {
        break missingId;
      }

      id = R.id.number_badge;
      ECSuperBadgeView numberBadge = ViewBindings.findChildViewById(rootView, id);
      if (numberBadge == null) {
        break missingId;
      }

      id = R.id.tag_type;
      Tag tagType = ViewBindings.findChildViewById(rootView, id);
      if (tagType == null) {
        break missingId;
      }

      id = R.id.tv_item_price;
      TextView tvItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPrice == null) {
        break missingId;
      }

      id = R.id.tv_item_store_name;
      TextView tvItemStoreName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemStoreName == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // Built only after all eight children are non-null; the cast requires the root to be a
      // CardView.
      return new AucListitemMyLivesLiveListingCandidateBinding((CardView) rootView, btnDelete,
          circleStampStatus, ivItemImage, numberBadge, tagType, tvItemPrice, tvItemStoreName,
          tvItemTitle);
    }
    // Converts the numeric id into its resource entry name so the exception text identifies the
    // missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
