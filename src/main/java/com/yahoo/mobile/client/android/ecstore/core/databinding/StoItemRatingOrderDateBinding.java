/*
 * Binds the sto_item_rating_order_date layout, a LinearLayout root with a single text view exposed
 * as ratingOrderDate. inflate builds the tree and calls bind, which looks up that one child and
 * either returns the binding or throws, naming the missing id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemRatingOrderDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ratingOrderDate;

  private StoItemRatingOrderDateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ratingOrderDate) {
    this.rootView = rootView;
    this.ratingOrderDate = ratingOrderDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemRatingOrderDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemRatingOrderDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching, when asked for, happens next and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_item_rating_order_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemRatingOrderDateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Set before the lookup so the throw below can name this id if the view is absent.
      id = R.id.rating_order_date;
      TextView ratingOrderDate = ViewBindings.findChildViewById(rootView, id);
      if (ratingOrderDate == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a LinearLayout.
      return new StoItemRatingOrderDateBinding((LinearLayout) rootView, ratingOrderDate);
    }
    // The failing id is turned into its resource name, so the message names the layout entry and
    // not a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
