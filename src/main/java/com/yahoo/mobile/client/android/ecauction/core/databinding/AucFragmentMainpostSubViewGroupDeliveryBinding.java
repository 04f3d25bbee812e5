/*
 * Binds the delivery section layout to typed view references. inflate builds the tree from
 * R.layout.auc_fragment_mainpost_sub_view_group_delivery and passes its root to bind. bind finds
 * each required child by id and hands them to the private constructor, and callers then read the
 * views as public fields. A missing child makes bind throw a NullPointerException naming its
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

public final class AucFragmentMainpostSubViewGroupDeliveryBinding implements ViewBinding {
  /**
   * Same object as productDeliveryContainer, because bind passes the cast root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout productDeliveryContainer;

  @NonNull
  public final TextView productDeliveryDesc;

  @NonNull
  public final ImageView productDeliveryIndicator;

  @NonNull
  public final AsteriskLabelTextView tvDeliveryTitle;

  private AucFragmentMainpostSubViewGroupDeliveryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout productDeliveryContainer, @NonNull TextView productDeliveryDesc,
      @NonNull ImageView productDeliveryIndicator,
      @NonNull AsteriskLabelTextView tvDeliveryTitle) {
    this.rootView = rootView;
    this.productDeliveryContainer = productDeliveryContainer;
    this.productDeliveryDesc = productDeliveryDesc;
    this.productDeliveryIndicator = productDeliveryIndicator;
    this.tvDeliveryTitle = tvDeliveryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupDeliveryBinding bind(@NonNull View rootView) {
    // Look up each required child; leave the block on the first missing one.
    int id;
    missingId: {
      // The container is the root itself, not a child, and this cast runs before any lookup, so a
      // root that is not a LinearLayout fails here with a ClassCastException.
      LinearLayout productDeliveryContainer = (LinearLayout) rootView;

      // id is set before each lookup so that after a break it holds the failing id; if only the
      // indicator is absent, id stays R.id.product_delivery_indicator and the message names that
      // resource.
      id = R.id.product_delivery_desc;
      TextView productDeliveryDesc = ViewBindings.findChildViewById(rootView, id);
      if (productDeliveryDesc == null) {
        break missingId;
      }

      id = R.id.product_delivery_indicator;
      ImageView productDeliveryIndicator = ViewBindings.findChildViewById(rootView, id);
      if (productDeliveryIndicator == null) {
        break missingId;
      }

      id = R.id.tv_delivery_title;
      AsteriskLabelTextView tvDeliveryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryTitle == null) {
        break missingId;
      }

      return new AucFragmentMainpostSubViewGroupDeliveryBinding((LinearLayout) rootView,
          productDeliveryContainer, productDeliveryDesc, productDeliveryIndicator, tvDeliveryTitle);
    }
    // Reached only by a break; getResourceName turns the numeric id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupDeliveryBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupDeliveryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself, though parent still shapes the root's layout params; the
    // view is added by hand only when asked, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_mainpost_sub_view_group_delivery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
