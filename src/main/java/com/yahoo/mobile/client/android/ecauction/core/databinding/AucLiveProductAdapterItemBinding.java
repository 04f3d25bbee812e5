/*
 * Binds one product item layout, rooted in a ConstraintLayout, to typed fields for a number badge,
 * an action CapsuleButton, an image card and its image view, a progress bar and four text views.
 * Both inflate overloads build the tree from the layout resource and pass it to bind, which looks
 * up all nine children by id in declaration order. A binding is only created when every child was
 * found, so callers can use each field without null checks.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperBadgeView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucLiveProductAdapterItemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperBadgeView bgNumber;

  @NonNull
  public final CapsuleButton btnAction;

  @NonNull
  public final CardView imgContainer;

  @NonNull
  public final ECSuperImageView ivProductImg;

  @NonNull
  public final ProgressBar pbCloseBidding;

  @NonNull
  public final AppCompatTextView tvAnchorItem;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  private AucLiveProductAdapterItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperBadgeView bgNumber, @NonNull CapsuleButton btnAction,
      @NonNull CardView imgContainer, @NonNull ECSuperImageView ivProductImg,
      @NonNull ProgressBar pbCloseBidding, @NonNull AppCompatTextView tvAnchorItem,
      @NonNull TextView tvPrice, @NonNull TextView tvStatus, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bgNumber = bgNumber;
    this.btnAction = btnAction;
    this.imgContainer = imgContainer;
    this.ivProductImg = ivProductImg;
    this.pbCloseBidding = pbCloseBidding;
    this.tvAnchorItem = tvAnchorItem;
    this.tvPrice = tvPrice;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLiveProductAdapterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the root lacks container layout params until a caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLiveProductAdapterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by hand below rather than by the inflater. With attachToParent
    // true and a null parent, parent.addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.auc_live_product_adapter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLiveProductAdapterItemBinding bind(@NonNull View rootView) {
    int id;
    // At the first child that is not found, control jumps past the return with id still set to
    // that child's id. For example, if pb_close_bidding is the first absent view, the four earlier
    // lookups succeed, id equals R.id.pb_close_bidding at the break, and the thrown message ends
    // with that resource's full name.
    missingId: {
      id = R.id.bg_number;
      ECSuperBadgeView bgNumber = ViewBindings.findChildViewById(rootView, id);
      if (bgNumber == null) {
        break missingId;
      }

      id = R.id.btn_action;
      CapsuleButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.img_container;
      CardView imgContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgContainer == null) {
        break missingId;
      }

      id = R.id.iv_product_img;
      ECSuperImageView ivProductImg = ViewBindings.findChildViewById(rootView, id);
      if (ivProductImg == null) {
        break missingId;
      }

      id = R.id.pb_close_bidding;
      ProgressBar pbCloseBidding = ViewBindings.findChildViewById(rootView, id);
      if (pbCloseBidding == null) {
        break missingId;
      }

      id = R.id.tv_anchor_item;
      AppCompatTextView tvAnchorItem = ViewBindings.findChildViewById(rootView, id);
      if (tvAnchorItem == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a ConstraintLayout fails with a
      // ClassCastException, and only after every child lookup has succeeded.
      return new AucLiveProductAdapterItemBinding((ConstraintLayout) rootView, bgNumber, btnAction,
          imgContainer, ivProductImg, pbCloseBidding, tvAnchorItem, tvPrice, tvStatus, tvTitle);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so the
    // exception message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
