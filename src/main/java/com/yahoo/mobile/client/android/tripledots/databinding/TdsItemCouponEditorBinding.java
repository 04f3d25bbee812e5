/*
 * Binds one coupon row in the coupon editor: an image with a mask view over it, a radio button for
 * selection, and three text views for title, status and duration. The inflate overloads inflate
 * the layout and always finish in bind. Bind resolves all six children by id in a fixed order and
 * passes them to the private constructor. If any lookup fails, it throws naming that id instead of
 * returning a partial binding.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_item_coupon_editor layout.
 */
public final class TdsItemCouponEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so the mask can be any view class; only the id lookup has to succeed.
   */
  @NonNull
  public final View tdsCouponEditorImageMask;

  @NonNull
  public final ImageView tdsIvCouponEditorImage;

  /**
   * The selection state lives on this RadioButton; the binding only stores the reference.
   */
  @NonNull
  public final RadioButton tdsRbCouponEditorItem;

  @NonNull
  public final TextView tdsTvCouponEditorDuration;

  @NonNull
  public final TextView tdsTvCouponEditorStatus;

  @NonNull
  public final TextView tdsTvCouponEditorTitle;

  /**
   * Private, so the only path to an instance is bind, which has already checked each argument for
   * null.
   */
  private TdsItemCouponEditorBinding(@NonNull ConstraintLayout rootView, @NonNull View tdsCouponEditorImageMask, @NonNull ImageView tdsIvCouponEditorImage, @NonNull RadioButton tdsRbCouponEditorItem, @NonNull TextView tdsTvCouponEditorDuration, @NonNull TextView tdsTvCouponEditorStatus, @NonNull TextView tdsTvCouponEditorTitle) {
    this.rootView = rootView;
    this.tdsCouponEditorImageMask = tdsCouponEditorImageMask;
    this.tdsIvCouponEditorImage = tdsIvCouponEditorImage;
    this.tdsRbCouponEditorItem = tdsRbCouponEditorItem;
    this.tdsTvCouponEditorDuration = tdsTvCouponEditorDuration;
    this.tdsTvCouponEditorStatus = tdsTvCouponEditorStatus;
    this.tdsTvCouponEditorTitle = tdsTvCouponEditorTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsItemCouponEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is detached and no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsItemCouponEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the parent only contributes layout params. A true attachToParent calls
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.tds_item_coupon_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsItemCouponEditorBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so it always holds the id of the most recent, and possibly
    // failed, lookup.
    int id;
    // Six lookups run in order: mask, image, radio, duration, status, title. The first null breaks
    // out. For example, a missing status view leaves id at R.id.tds_tv_coupon_editor_status, and
    // the title is never looked up.
    missingId: {
      id = R.id.tds_coupon_editor_image_mask;
      View tdsCouponEditorImageMask = ViewBindings.findChildViewById(rootView, id);
      if (tdsCouponEditorImageMask == null) {
        break missingId;
      }

      id = R.id.tds_iv_coupon_editor_image;
      ImageView tdsIvCouponEditorImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvCouponEditorImage == null) {
        break missingId;
      }

      id = R.id.tds_rb_coupon_editor_item;
      RadioButton tdsRbCouponEditorItem = ViewBindings.findChildViewById(rootView, id);
      if (tdsRbCouponEditorItem == null) {
        break missingId;
      }

      id = R.id.tds_tv_coupon_editor_duration;
      TextView tdsTvCouponEditorDuration = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvCouponEditorDuration == null) {
        break missingId;
      }

      id = R.id.tds_tv_coupon_editor_status;
      TextView tdsTvCouponEditorStatus = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvCouponEditorStatus == null) {
        break missingId;
      }

      id = R.id.tds_tv_coupon_editor_title;
      TextView tdsTvCouponEditorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvCouponEditorTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; a root of another type throws
      // ClassCastException here, after every lookup has passed.
      return new TdsItemCouponEditorBinding((ConstraintLayout) rootView, tdsCouponEditorImageMask, tdsIvCouponEditorImage, tdsRbCouponEditorItem, tdsTvCouponEditorDuration, tdsTvCouponEditorStatus, tdsTvCouponEditorTitle);
    }
    // Reached only through a break from the block above. The failing id is converted to its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
