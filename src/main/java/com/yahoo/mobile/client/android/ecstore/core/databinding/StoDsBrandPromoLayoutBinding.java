/*
 * Binds the brand promo layout, a LinearLayout root holding one RecyclerView. Both inflate
 * overloads funnel into bind, which looks the list up by id under the root and throws a
 * NullPointerException naming that id if it is absent.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoDsBrandPromoLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView dsBrandPromoRecyclerView;

  private StoDsBrandPromoLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView dsBrandPromoRecyclerView) {
    this.rootView = rootView;
    this.dsBrandPromoRecyclerView = dsBrandPromoRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoDsBrandPromoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoDsBrandPromoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only to build layout params; attachment happens in the explicit
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_ds_brand_promo_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoDsBrandPromoLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ds_brand_promo_recycler_view;
      RecyclerView dsBrandPromoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (dsBrandPromoRecyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails here with ClassCastException,
      // and only after the list has been found.
      return new StoDsBrandPromoLayoutBinding((LinearLayout) rootView, dsBrandPromoRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
