/*
 * Binds the location section layout to its container, description text, indicator image and title
 * label. inflate builds the tree from R.layout.auc_fragment_mainpost_sub_view_group_location and
 * passes its root to bind. bind fills each field by id lookup and calls the private constructor
 * only when all children exist; otherwise it throws a NullPointerException naming the missing
 * resource.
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

public final class AucFragmentMainpostSubViewGroupLocationBinding implements ViewBinding {
  /**
   * Holds the same object as productLocationContainer, since bind passes the cast root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout productLocationContainer;

  @NonNull
  public final TextView productLocationDesc;

  @NonNull
  public final ImageView productLocationIndicator;

  @NonNull
  public final AsteriskLabelTextView tvLocationTitle;

  private AucFragmentMainpostSubViewGroupLocationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout productLocationContainer, @NonNull TextView productLocationDesc,
      @NonNull ImageView productLocationIndicator,
      @NonNull AsteriskLabelTextView tvLocationTitle) {
    this.rootView = rootView;
    this.productLocationContainer = productLocationContainer;
    this.productLocationDesc = productLocationDesc;
    this.productLocationIndicator = productLocationIndicator;
    this.tvLocationTitle = tvLocationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupLocationBinding bind(@NonNull View rootView) {
    // Look up each required child; leave the block on the first missing one.
    int id;
    missingId: {
      // The container is the root view, not a looked-up child, so it cannot be missing; the cast
      // runs first, so a root of another type fails with a ClassCastException before any lookup.
      LinearLayout productLocationContainer = (LinearLayout) rootView;

      id = R.id.product_location_desc;
      TextView productLocationDesc = ViewBindings.findChildViewById(rootView, id);
      if (productLocationDesc == null) {
        break missingId;
      }

      id = R.id.product_location_indicator;
      ImageView productLocationIndicator = ViewBindings.findChildViewById(rootView, id);
      if (productLocationIndicator == null) {
        break missingId;
      }

      // If desc and indicator were found but this lookup returns null, id is
      // R.id.tv_location_title when the block is left, and that name goes into the message.
      id = R.id.tv_location_title;
      AsteriskLabelTextView tvLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationTitle == null) {
        break missingId;
      }

      return new AucFragmentMainpostSubViewGroupLocationBinding((LinearLayout) rootView,
          productLocationContainer, productLocationDesc, productLocationIndicator, tvLocationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupLocationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The one-argument form gives no parent, so the root gets no parent layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupLocationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation, and with attachToParent true a null parent
    // cannot take the view.
    View root = inflater.inflate(R.layout.auc_fragment_mainpost_sub_view_group_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
