/*
 * Binds the product category section, whose root is a ConstraintLayout, exposing its container,
 * description text, indicator image, title label and a nested binding for the lock layout. It
 * follows the same path as AucFragmentMainpostBinding: inflate hands the root to bind, which
 * checks each id in order, wraps the product_category_locker view in AucMainpostLockLayoutBinding,
 * and throws a NullPointerException naming the first missing id. AucFragmentMainpostBinding calls
 * this bind on the view found under group_category, so a child missing here stops the binding of
 * the whole screen.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AsteriskLabelTextView;

public final class AucFragmentMainpostSubViewGroupCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout productCategoryContainer;

  @NonNull
  public final TextView productCategoryDesc;

  @NonNull
  public final ImageView productCategoryIndicator;

  /**
   * Nested binding built from the view found under product_category_locker; that view itself is
   * not stored in this class.
   */
  @NonNull
  public final AucMainpostLockLayoutBinding productCategoryLocker;

  @NonNull
  public final AsteriskLabelTextView tvCategoryTitle;

  /**
   * Private, so only bind creates instances, after each view has been found.
   */
  private AucFragmentMainpostSubViewGroupCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout productCategoryContainer, @NonNull TextView productCategoryDesc,
      @NonNull ImageView productCategoryIndicator,
      @NonNull AucMainpostLockLayoutBinding productCategoryLocker,
      @NonNull AsteriskLabelTextView tvCategoryTitle) {
    this.rootView = rootView;
    this.productCategoryContainer = productCategoryContainer;
    this.productCategoryDesc = productCategoryDesc;
    this.productCategoryIndicator = productCategoryIndicator;
    this.productCategoryLocker = productCategoryLocker;
    this.tvCategoryTitle = tvCategoryTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupCategoryBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupCategoryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only as the context for inflation here; attaching happens in the next
    // step, so the inflated root, not the parent, is passed to bind.
    View root = inflater.inflate(R.layout.auc_fragment_mainpost_sub_view_group_category, parent, false);
    // If attachToParent is true, parent must be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupCategoryBinding bind(@NonNull View rootView) {
    // Leaves the block with id holding the first view that could not be found.
    int id;
    missingId: {
      id = R.id.product_category_container;
      LinearLayout productCategoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (productCategoryContainer == null) {
        break missingId;
      }

      id = R.id.product_category_desc;
      TextView productCategoryDesc = ViewBindings.findChildViewById(rootView, id);
      if (productCategoryDesc == null) {
        break missingId;
      }

      id = R.id.product_category_indicator;
      ImageView productCategoryIndicator = ViewBindings.findChildViewById(rootView, id);
      if (productCategoryIndicator == null) {
        break missingId;
      }

      id = R.id.product_category_locker;
      // The locker is looked up as a plain View and then wrapped; its own bind may throw for a
      // child of its own before tv_category_title is checked.
      View productCategoryLocker = ViewBindings.findChildViewById(rootView, id);
      if (productCategoryLocker == null) {
        break missingId;
      }
      AucMainpostLockLayoutBinding binding_productCategoryLocker = AucMainpostLockLayoutBinding.bind(productCategoryLocker);

      id = R.id.tv_category_title;
      AsteriskLabelTextView tvCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryTitle == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds, so a root that is not a ConstraintLayout
      // throws a ClassCastException here.
      return new AucFragmentMainpostSubViewGroupCategoryBinding((ConstraintLayout) rootView,
          productCategoryContainer, productCategoryDesc, productCategoryIndicator,
          binding_productCategoryLocker, tvCategoryTitle);
    }
    // id holds the last id tried, which is the one that failed; a missing tv_category_title gives
    // a name ending in id/tv_category_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
