/*
 * Binds the hashtag section layout to its two required text views. inflate builds the tree from
 * R.layout.auc_fragment_mainpost_sub_view_group_hashtag and passes the root to bind. bind finds
 * both children by id and builds the binding, and a missing one ends in a NullPointerException
 * that names it.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentMainpostSubViewGroupHashtagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView productHashtagDesc;

  @NonNull
  public final TextView tvHashtagTitle;

  private AucFragmentMainpostSubViewGroupHashtagBinding(@NonNull LinearLayout rootView,
      @NonNull TextView productHashtagDesc, @NonNull TextView tvHashtagTitle) {
    this.rootView = rootView;
    this.productHashtagDesc = productHashtagDesc;
    this.tvHashtagTitle = tvHashtagTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupHashtagBinding bind(@NonNull View rootView) {
    // Look up each required child; leave the block on the first missing one.
    int id;
    missingId: {
      // Each id is stored before its lookup, so if productHashtagDesc is found but tvHashtagTitle
      // is not, id is R.id.tv_hashtag_title when the block is left.
      id = R.id.product_hashtag_desc;
      TextView productHashtagDesc = ViewBindings.findChildViewById(rootView, id);
      if (productHashtagDesc == null) {
        break missingId;
      }

      id = R.id.tv_hashtag_title;
      TextView tvHashtagTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHashtagTitle == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups, so a missing child is reported before a
      // root of the wrong type could fail the cast.
      return new AucFragmentMainpostSubViewGroupHashtagBinding((LinearLayout) rootView,
          productHashtagDesc, tvHashtagTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupHashtagBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupHashtagBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params from it without adding it;
    // addView then runs only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_mainpost_sub_view_group_hashtag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
