/*
 * Binds the shp_fragment_fullsite_banner_dialog_v2 layout: a RelativeLayout root holding three
 * MaterialButtons, three TextViews and a URLImageView, all exposed as public final fields. Both
 * inflate overloads funnel into bind, which looks the seven children up in a fixed order and
 * builds an instance only when every lookup succeeds. getRoot hands back the same root that bind
 * received, so one instance ties the root and its children together.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView;

public final class ShpFragmentFullsiteBannerDialogV2Binding implements ViewBinding {
  /**
   * Returned by getRoot. It is set from the view passed to bind, not looked up by id.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton actionBtn;

  @NonNull
  public final MaterialButton cancelBtn;

  @NonNull
  public final MaterialButton confirmBtn;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final URLImageView imageView;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  private ShpFragmentFullsiteBannerDialogV2Binding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton actionBtn, @NonNull MaterialButton cancelBtn,
      @NonNull MaterialButton confirmBtn, @NonNull TextView firstText,
      @NonNull URLImageView imageView, @NonNull TextView secondText, @NonNull TextView thirdText) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.cancelBtn = cancelBtn;
    this.confirmBtn = confirmBtn;
    this.firstText = firstText;
    this.imageView = imageView;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentFullsiteBannerDialogV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: with a null parent, the root receives no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentFullsiteBannerDialogV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is given to the inflater as false and handled below by addView, which throws
    // NullPointerException when parent is null.
    View root = inflater.inflate(R.layout.shp_fragment_fullsite_banner_dialog_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentFullsiteBannerDialogV2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order. The first null result breaks out with id still set to that
    // view's id, so a layout lacking both cancel_btn and third_text reports only cancel_btn.
    missingId: {
      id = R.id.action_btn;
      MaterialButton actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      MaterialButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      MaterialButton confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.image_view;
      URLImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.third_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned views. The root cast fails with
      // ClassCastException for a root that is not a RelativeLayout.
      return new ShpFragmentFullsiteBannerDialogV2Binding((RelativeLayout) rootView, actionBtn,
          cancelBtn, confirmBtn, firstText, imageView, secondText, thirdText);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
