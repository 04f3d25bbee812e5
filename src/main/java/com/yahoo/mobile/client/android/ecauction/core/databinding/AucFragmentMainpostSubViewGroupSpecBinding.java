/*
 * Binds the product-spec sub-view layout, whose root is a ConstraintLayout, to four typed child
 * views. inflate loads the layout and passes its root to bind. bind looks up each child by id in a
 * fixed order, then either builds the binding or throws, naming the first id it could not find.
 * The fields are final and are set once by the private constructor.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentMainpostSubViewGroupSpecBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivProductSpecIndicator;

  @NonNull
  public final LinearLayout llProductSpecContainer;

  @NonNull
  public final TextView tvProductSpecDesc;

  @NonNull
  public final FrameLayout viewProductSpecSuspend;

  private AucFragmentMainpostSubViewGroupSpecBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivProductSpecIndicator, @NonNull LinearLayout llProductSpecContainer,
      @NonNull TextView tvProductSpecDesc, @NonNull FrameLayout viewProductSpecSuspend) {
    this.rootView = rootView;
    this.ivProductSpecIndicator = ivProductSpecIndicator;
    this.llProductSpecContainer = llProductSpecContainer;
    this.tvProductSpecDesc = tvProductSpecDesc;
    this.viewProductSpecSuspend = viewProductSpecSuspend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupSpecBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupSpecBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attachToParent false, so bind always receives the layout's own root. When
    // attaching, that root is added to the parent here, so the parent must be non-null.
    View root = inflater.inflate(R.layout.auc_fragment_mainpost_sub_view_group_spec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupSpecBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its id.
    int id;
    missingId: {
      // Lookups run in this order: indicator, container, description, suspend view. If several are
      // missing, only the first one in this order is reported.
      id = R.id.iv_product_spec_indicator;
      ImageView ivProductSpecIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivProductSpecIndicator == null) {
        break missingId;
      }

      id = R.id.ll_product_spec_container;
      LinearLayout llProductSpecContainer = ViewBindings.findChildViewById(rootView, id);
      if (llProductSpecContainer == null) {
        break missingId;
      }

      id = R.id.tv_product_spec_desc;
      TextView tvProductSpecDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvProductSpecDesc == null) {
        break missingId;
      }

      id = R.id.view_product_spec_suspend;
      FrameLayout viewProductSpecSuspend = ViewBindings.findChildViewById(rootView, id);
      if (viewProductSpecSuspend == null) {
        break missingId;
      }

      // The root is cast only after all four children are found, so a missing child is reported
      // before a root of the wrong type could raise ClassCastException.
      return new AucFragmentMainpostSubViewGroupSpecBinding((ConstraintLayout) rootView,
          ivProductSpecIndicator, llProductSpecContainer, tvProductSpecDesc,
          viewProductSpecSuspend);
    }
    // This is reached only by a break, with id still set to the lookup that failed.
    // getResourceName turns it into a full name; for example, it ends in
    // id/view_product_spec_suspend when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
