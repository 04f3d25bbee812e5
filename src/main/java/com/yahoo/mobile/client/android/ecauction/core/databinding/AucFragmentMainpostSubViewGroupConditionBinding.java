/*
 * Binds the product condition section, whose root is a LinearLayout, exposing its description
 * text, indicator image and title label. inflate hands the root to bind, which checks the three
 * ids in order and either returns the binding or throws a NullPointerException naming the first
 * missing id. There are no nested bindings here. AucFragmentMainpostBinding calls this bind on the
 * view found under group_condition.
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
import com.yahoo.mobile.client.android.ecauction.ui.AsteriskLabelTextView;

public final class AucFragmentMainpostSubViewGroupConditionBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so getRoot returns that type, unlike the ConstraintLayout root of the
   * category section.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView productConditionDesc;

  @NonNull
  public final ImageView productConditionIndicator;

  @NonNull
  public final AsteriskLabelTextView tvConditionTitle;

  /**
   * Private, so bind is the only way to obtain an instance.
   */
  private AucFragmentMainpostSubViewGroupConditionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView productConditionDesc, @NonNull ImageView productConditionIndicator,
      @NonNull AsteriskLabelTextView tvConditionTitle) {
    this.rootView = rootView;
    this.productConditionDesc = productConditionDesc;
    this.productConditionIndicator = productConditionIndicator;
    this.tvConditionTitle = tvConditionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupConditionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupConditionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root stays detached until the next step, so bind receives the section root
    // itself.
    View root = inflater.inflate(R.layout.auc_fragment_mainpost_sub_view_group_condition, parent, false);
    // attachToParent set to true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupConditionBinding bind(@NonNull View rootView) {
    // Leaves the block with id holding the first view that could not be found.
    int id;
    missingId: {
      // Checked first, so if both the description and the title are missing, the exception names
      // product_condition_desc.
      id = R.id.product_condition_desc;
      TextView productConditionDesc = ViewBindings.findChildViewById(rootView, id);
      if (productConditionDesc == null) {
        break missingId;
      }

      id = R.id.product_condition_indicator;
      ImageView productConditionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (productConditionIndicator == null) {
        break missingId;
      }

      id = R.id.tv_condition_title;
      AsteriskLabelTextView tvConditionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConditionTitle == null) {
        break missingId;
      }

      // Cast after all three lookups succeed; a root that is not a LinearLayout throws a
      // ClassCastException here.
      return new AucFragmentMainpostSubViewGroupConditionBinding((LinearLayout) rootView,
          productConditionDesc, productConditionIndicator, tvConditionTitle);
    }
    // Resolves the id that failed to its resource name for the exception message, such as one
    // ending in id/tv_condition_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
