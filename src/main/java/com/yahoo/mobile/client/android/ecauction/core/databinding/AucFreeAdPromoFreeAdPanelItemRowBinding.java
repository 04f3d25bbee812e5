/*
 * Binds the auc_free_ad_promo_free_ad_panel_item_row layout, a LinearLayout root holding two
 * TextViews, to typed fields. Both inflate overloads end in bind, which builds an instance only
 * once both children are found.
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

public final class AucFreeAdPromoFreeAdPanelItemRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRowDesc;

  @NonNull
  public final TextView tvRowTitle;

  private AucFreeAdPromoFreeAdPanelItemRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvRowDesc, @NonNull TextView tvRowTitle) {
    this.rootView = rootView;
    this.tvRowDesc = tvRowDesc;
    this.tvRowTitle = tvRowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFreeAdPromoFreeAdPanelItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFreeAdPromoFreeAdPanelItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind receives the row's own root; parent, when given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.auc_free_ad_promo_free_ad_panel_item_row, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFreeAdPromoFreeAdPanelItemRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // tv_row_desc is checked before tv_row_title, so if both are absent the exception names
      // tv_row_desc.
      id = R.id.tv_row_desc;
      TextView tvRowDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvRowDesc == null) {
        break missingId;
      }

      id = R.id.tv_row_title;
      TextView tvRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRowTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new AucFreeAdPromoFreeAdPanelItemRowBinding((LinearLayout) rootView, tvRowDesc,
          tvRowTitle);
    }
    // id holds the lookup that failed, and getResourceName turns it into a package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
