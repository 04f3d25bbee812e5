/*
 * Binds the auc_bid_record_row layout: a ConstraintLayout row with an avatar image, table texts
 * for number, bidder, price, time and description, a divider, a guideline, an inner content
 * ConstraintLayout and a delete TextView. inflate creates the row and passes it to bind. bind
 * resolves the ten children in a fixed order and throws, naming the first missing one. Every view
 * reached through the fields lives in the tree that getRoot returns.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucBidRecordRowBinding implements ViewBinding {
  /**
   * The outer row returned by getRoot, which is a different view from vgBidRecordRowContent even
   * though both are ConstraintLayouts.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView biddersAvatarOrbUriIv;

  @NonNull
  public final View divider;

  /**
   * A Guideline is a view, so it is looked up and checked like the others; the layout must give it
   * the horizontal_guideline id.
   */
  @NonNull
  public final Guideline horizontalGuideline;

  @NonNull
  public final TextView tvTableBidder;

  @NonNull
  public final TextView tvTableDesc;

  @NonNull
  public final TextView tvTableNumber;

  @NonNull
  public final TextView tvTablePrice;

  @NonNull
  public final TextView tvTableTime;

  /**
   * Sits inside the root, so it and rootView are two distinct views of the same type; getRoot
   * always returns the outer one.
   */
  @NonNull
  public final ConstraintLayout vgBidRecordRowContent;

  /**
   * The view at vg_bid_record_row_delete must be a TextView, while the one at
   * vg_bid_record_row_content must be a ConstraintLayout.
   */
  @NonNull
  public final TextView vgBidRecordRowDelete;

  /**
   * Only stores the ten references plus the root; all checks have already happened in bind.
   */
  private AucBidRecordRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView biddersAvatarOrbUriIv, @NonNull View divider,
      @NonNull Guideline horizontalGuideline, @NonNull TextView tvTableBidder,
      @NonNull TextView tvTableDesc, @NonNull TextView tvTableNumber,
      @NonNull TextView tvTablePrice, @NonNull TextView tvTableTime,
      @NonNull ConstraintLayout vgBidRecordRowContent, @NonNull TextView vgBidRecordRowDelete) {
    this.rootView = rootView;
    this.biddersAvatarOrbUriIv = biddersAvatarOrbUriIv;
    this.divider = divider;
    this.horizontalGuideline = horizontalGuideline;
    this.tvTableBidder = tvTableBidder;
    this.tvTableDesc = tvTableDesc;
    this.tvTableNumber = tvTableNumber;
    this.tvTablePrice = tvTablePrice;
    this.tvTableTime = tvTableTime;
    this.vgBidRecordRowContent = vgBidRecordRowContent;
    this.vgBidRecordRowDelete = vgBidRecordRowDelete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucBidRecordRowBinding inflate(@NonNull LayoutInflater inflater) {
    // The row is created detached, with no container layout params, until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucBidRecordRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; false leaves attaching to the step below.
    View root = inflater.inflate(R.layout.auc_bid_record_row, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucBidRecordRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups follow the field order, and id always holds the id being searched. If, say,
    // tv_table_price is missing, six views are found first, the break leaves id at
    // R.id.tv_table_price, and the last three views are never searched.
    missingId: {
      id = R.id.bidders_avatar_orb_uri_iv;
      ECSuperImageView biddersAvatarOrbUriIv = ViewBindings.findChildViewById(rootView, id);
      if (biddersAvatarOrbUriIv == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.horizontal_guideline;
      Guideline horizontalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      id = R.id.tv_table_bidder;
      TextView tvTableBidder = ViewBindings.findChildViewById(rootView, id);
      if (tvTableBidder == null) {
        break missingId;
      }

      id = R.id.tv_table_desc;
      TextView tvTableDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTableDesc == null) {
        break missingId;
      }

      id = R.id.tv_table_number;
      TextView tvTableNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvTableNumber == null) {
        break missingId;
      }

      id = R.id.tv_table_price;
      TextView tvTablePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTablePrice == null) {
        break missingId;
      }

      id = R.id.tv_table_time;
      TextView tvTableTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTableTime == null) {
        break missingId;
      }

      id = R.id.vg_bid_record_row_content;
      ConstraintLayout vgBidRecordRowContent = ViewBindings.findChildViewById(rootView, id);
      if (vgBidRecordRowContent == null) {
        break missingId;
      }

      id = R.id.vg_bid_record_row_delete;
      TextView vgBidRecordRowDelete = ViewBindings.findChildViewById(rootView, id);
      if (vgBidRecordRowDelete == null) {
        break missingId;
      }

      // Reached only when all ten views were found; the cast requires the root element to be a
      // ConstraintLayout.
      return new AucBidRecordRowBinding((ConstraintLayout) rootView, biddersAvatarOrbUriIv, divider,
          horizontalGuideline, tvTableBidder, tvTableDesc, tvTableNumber, tvTablePrice, tvTableTime,
          vgBidRecordRowContent, vgBidRecordRowDelete);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
