/*
 * Gives typed access to the sub-category item layout: a ConstraintLayout root holding an
 * ECSuperImageView and a TextView. Every path to an instance runs through bind. bind checks both
 * children before the private constructor stores them in final fields.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Handles for shp_listitem_category_l2_sub_catgory_item.
 */
public final class ShpListitemCategoryL2SubCatgoryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView image;

  @NonNull
  public final TextView text;

  private ShpListitemCategoryL2SubCatgoryItemBinding(@NonNull ConstraintLayout rootView, @NonNull ECSuperImageView image, @NonNull TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemCategoryL2SubCatgoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and attaches afterwards, so the returned binding stays rooted
   * at the inflated layout. The parent, when given, still supplies layout params. A null parent
   * with attachToParent true throws NullPointerException.
   */
  @NonNull
  public static ShpListitemCategoryL2SubCatgoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_category_l2_sub_catgory_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If rootView is not a ConstraintLayout, ClassCastException is thrown only after both lookups
   * succeed, because the cast happens in the constructor call.
   */
  @NonNull
  public static ShpListitemCategoryL2SubCatgoryItemBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.image;
      ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ShpListitemCategoryL2SubCatgoryItemBinding((ConstraintLayout) rootView, image, text);
    }
    // If the image is found and the text is not, id still equals R.id.text, so that name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
