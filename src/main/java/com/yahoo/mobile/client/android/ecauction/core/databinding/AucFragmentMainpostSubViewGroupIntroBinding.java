/*
 * Binds the description section layout to its indicator image, title label and description text.
 * inflate builds the tree from R.layout.auc_fragment_mainpost_sub_view_group_intro and hands the
 * root to bind. bind looks up each child in turn and builds the binding only when all three exist;
 * otherwise it throws a NullPointerException naming the first absent one.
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

public final class AucFragmentMainpostSubViewGroupIntroBinding implements ViewBinding {
  /**
   * The inflated or supplied root, cast to LinearLayout in bind and returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView productDescIndicator;

  @NonNull
  public final AsteriskLabelTextView tvDescTitle;

  @NonNull
  public final TextView tvProductDesc;

  private AucFragmentMainpostSubViewGroupIntroBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView productDescIndicator, @NonNull AsteriskLabelTextView tvDescTitle,
      @NonNull TextView tvProductDesc) {
    this.rootView = rootView;
    this.productDescIndicator = productDescIndicator;
    this.tvDescTitle = tvDescTitle;
    this.tvProductDesc = tvProductDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupIntroBinding bind(@NonNull View rootView) {
    // Look up each required child; leave the block on the first missing one.
    int id;
    missingId: {
      // Lookups run in field order, so when several children are absent only the first one checked
      // is reported, starting with product_desc_indicator.
      id = R.id.product_desc_indicator;
      ImageView productDescIndicator = ViewBindings.findChildViewById(rootView, id);
      if (productDescIndicator == null) {
        break missingId;
      }

      id = R.id.tv_desc_title;
      AsteriskLabelTextView tvDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDescTitle == null) {
        break missingId;
      }

      id = R.id.tv_product_desc;
      TextView tvProductDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvProductDesc == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root cast comes last, so a wrong root
      // type surfaces as a ClassCastException only after every child was found.
      return new AucFragmentMainpostSubViewGroupIntroBinding((LinearLayout) rootView,
          productDescIndicator, tvDescTitle, tvProductDesc);
    }
    // id still holds the id of the lookup that broke out, and it is turned into a resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupIntroBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupIntroBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root itself when attachToParent is true, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_mainpost_sub_view_group_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
