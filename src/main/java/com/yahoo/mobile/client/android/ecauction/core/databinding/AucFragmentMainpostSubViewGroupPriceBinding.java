/*
 * Binds the price section layout to its input field and title label, with the root itself serving
 * as the container. inflate builds the tree from
 * R.layout.auc_fragment_mainpost_sub_view_group_price and hands the root to bind. bind returns a
 * binding only when both children are found and otherwise throws a NullPointerException naming the
 * missing one.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AsteriskLabelTextView;

public final class AucFragmentMainpostSubViewGroupPriceBinding implements ViewBinding {
  /**
   * Same object as productPriceContainer, since bind passes the cast root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPriceInput;

  @NonNull
  public final LinearLayout productPriceContainer;

  @NonNull
  public final AsteriskLabelTextView tvPriceTitle;

  private AucFragmentMainpostSubViewGroupPriceBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etPriceInput, @NonNull LinearLayout productPriceContainer,
      @NonNull AsteriskLabelTextView tvPriceTitle) {
    this.rootView = rootView;
    this.etPriceInput = etPriceInput;
    this.productPriceContainer = productPriceContainer;
    this.tvPriceTitle = tvPriceTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupPriceBinding bind(@NonNull View rootView) {
    // Look up each required child; leave the block on the first missing one.
    int id;
    missingId: {
      // etPriceInput is checked before the root is cast, so an absent input is reported even when
      // the root has the wrong type.
      id = R.id.et_price_input;
      EditText etPriceInput = ViewBindings.findChildViewById(rootView, id);
      if (etPriceInput == null) {
        break missingId;
      }

      // Sits between the two lookups; id still holds R.id.et_price_input here but is reassigned
      // before the title lookup, so a missing title names tv_price_title.
      LinearLayout productPriceContainer = (LinearLayout) rootView;

      id = R.id.tv_price_title;
      AsteriskLabelTextView tvPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceTitle == null) {
        break missingId;
      }

      return new AucFragmentMainpostSubViewGroupPriceBinding((LinearLayout) rootView, etPriceInput,
          productPriceContainer, tvPriceTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupPriceBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupPriceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent with attach false only supplies layout params, and the later addView needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.auc_fragment_mainpost_sub_view_group_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
