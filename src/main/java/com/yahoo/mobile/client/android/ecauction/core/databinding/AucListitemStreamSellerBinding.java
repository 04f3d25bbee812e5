/*
 * Binds the seller row layout of a list stream to typed view references. The inflate overloads
 * turn the layout resource into views, and bind then looks up the indicator image, profile image,
 * subtitle and title by id and wraps them with the LinearLayout root. The constructor is private,
 * so every instance comes through bind. A missing child ends binding with a NullPointerException
 * naming its id, so a returned binding never holds a null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucListitemStreamSellerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as the LinearLayout the row was inflated
   * as.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bounceBtnIndicator;

  @NonNull
  public final ECSuperImageView ivSellerProfile;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private AucListitemStreamSellerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bounceBtnIndicator, @NonNull ECSuperImageView ivSellerProfile,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bounceBtnIndicator = bounceBtnIndicator;
    this.ivSellerProfile = ivSellerProfile;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemStreamSellerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the XML layout params of the root are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemStreamSellerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent,
    // while the attaching is left to the next step. An attachToParent of true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.auc_listitem_stream_seller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemStreamSellerBinding bind(@NonNull View rootView) {
    // id holds the last id looked up, reported by name if that view is missing.
    int id;
    // Each lookup that returns null breaks out of this labeled block with id still set to that
    // view, skipping the constructor. For example, if bounce_btn_indicator, iv_seller_profile and
    // tv_subtitle are found but tv_title is not, id is R.id.tv_title and the message ends with its
    // resource name, of the form package:id/tv_title.
    missingId: {
      id = R.id.bounce_btn_indicator;
      ImageView bounceBtnIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bounceBtnIndicator == null) {
        break missingId;
      }

      id = R.id.iv_seller_profile;
      ECSuperImageView ivSellerProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivSellerProfile == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other view type fails with
      // ClassCastException, even after all four children were found.
      return new AucListitemStreamSellerBinding((LinearLayout) rootView, bounceBtnIndicator,
          ivSellerProfile, tvSubtitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
