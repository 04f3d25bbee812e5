/*
 * Binds a small policy section made of a checkbox and a description text under a LinearLayout
 * root. Either inflate overload inflates the layout and passes the root to bind, which resolves
 * both children by ID in order, checkbox first. It then either returns a fully populated instance
 * or throws a NullPointerException naming the first missing ID.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentMainpostSubViewGroupPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox productPolicyCheckbox;

  @NonNull
  public final TextView productPolicyDesc;

  private AucFragmentMainpostSubViewGroupPolicyBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox productPolicyCheckbox, @NonNull TextView productPolicyDesc) {
    this.rootView = rootView;
    this.productPolicyCheckbox = productPolicyCheckbox;
    this.productPolicyDesc = productPolicyDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view as the layout root so bind searches the right tree; a
    // true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.auc_fragment_mainpost_sub_view_group_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupPolicyBinding bind(@NonNull View rootView) {
    int id;
    // If both children are absent, only the checkbox ID is reported, since the block exits at the
    // first null.
    missingId: {
      id = R.id.product_policy_checkbox;
      CheckBox productPolicyCheckbox = rootView.findViewById(id);
      if (productPolicyCheckbox == null) {
        break missingId;
      }

      id = R.id.product_policy_desc;
      TextView productPolicyDesc = rootView.findViewById(id);
      if (productPolicyDesc == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new AucFragmentMainpostSubViewGroupPolicyBinding((LinearLayout) rootView,
          productPolicyCheckbox, productPolicyDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
