/*
 * Binds the auc_spinner_filter_option layout: a RelativeLayout root with an ImageView and two
 * TextViews for a count and a title. inflate creates the layout, optionally attaches it to parent
 * and passes it to bind. bind looks up the three views in order and casts the root only after all
 * three are found. The first absent view stops the process with a NullPointerException naming its
 * id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucSpinnerFilterOptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivSpinnerFilterOption;

  @NonNull
  public final TextView tvSpinnerFilterOptionCount;

  @NonNull
  public final TextView tvSpinnerFilterOptionTitle;

  private AucSpinnerFilterOptionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivSpinnerFilterOption, @NonNull TextView tvSpinnerFilterOptionCount,
      @NonNull TextView tvSpinnerFilterOptionTitle) {
    this.rootView = rootView;
    this.ivSpinnerFilterOption = ivSpinnerFilterOption;
    this.tvSpinnerFilterOptionCount = tvSpinnerFilterOptionCount;
    this.tvSpinnerFilterOptionTitle = tvSpinnerFilterOptionTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucSpinnerFilterOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes are not turned into LayoutParams until a
    // container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucSpinnerFilterOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout parameters only. Attaching
    // happens below, and attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.auc_spinner_filter_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucSpinnerFilterOptionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      // The order is image, then count, then title. A root containing only the title view reports
      // iv_spinner_filter_option, the first lookup to fail.
      id = R.id.iv_spinner_filter_option;
      // A view with this id but not an ImageView fails with ClassCastException here instead of
      // reaching the missing-id path.
      ImageView ivSpinnerFilterOption = ViewBindings.findChildViewById(rootView, id);
      if (ivSpinnerFilterOption == null) {
        break missingId;
      }

      id = R.id.tv_spinner_filter_option_count;
      TextView tvSpinnerFilterOptionCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSpinnerFilterOptionCount == null) {
        break missingId;
      }

      id = R.id.tv_spinner_filter_option_title;
      TextView tvSpinnerFilterOptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSpinnerFilterOptionTitle == null) {
        break missingId;
      }

      // Unlike the LinearLayout-rooted dropdown binding, the root is cast only after every lookup
      // succeeds, so missing children are reported before a wrong root type.
      return new AucSpinnerFilterOptionBinding((RelativeLayout) rootView, ivSpinnerFilterOption,
          tvSpinnerFilterOptionCount, tvSpinnerFilterOptionTitle);
    }
    // Reached only through a break. getResourceName turns the failing id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
