/*
 * Binds the views of the sto_item_product_matched_promotions layout, rooted at a LinearLayout, to
 * typed final fields. bind runs four id lookups in order, wraps the freebies child in a nested
 * StoIncludeProductFreebiesBinding, and builds the instance only when all of them are found;
 * otherwise it throws an exception naming the first missing id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemProductMatchedPromotionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding and not a View; the freebies subtree's views are reached through its fields.
   */
  @NonNull
  public final StoIncludeProductFreebiesBinding freebies;

  /**
   * A Space, so a view of another class under freebies_top_space makes the typed assignment in
   * bind throw ClassCastException.
   */
  @NonNull
  public final Space freebiesTopSpace;

  @NonNull
  public final LinearLayout matchedPromotionsContainer;

  @NonNull
  public final TextView matchedPromotionsTitle;

  private StoItemProductMatchedPromotionsBinding(@NonNull LinearLayout rootView,
      @NonNull StoIncludeProductFreebiesBinding freebies, @NonNull Space freebiesTopSpace,
      @NonNull LinearLayout matchedPromotionsContainer,
      @NonNull TextView matchedPromotionsTitle) {
    this.rootView = rootView;
    this.freebies = freebies;
    this.freebiesTopSpace = freebiesTopSpace;
    this.matchedPromotionsContainer = matchedPromotionsContainer;
    this.matchedPromotionsTitle = matchedPromotionsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductMatchedPromotionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductMatchedPromotionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_product_matched_promotions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductMatchedPromotionsBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing view can be named in the error.
    int id;
    // Each break exits with id still naming the lookup that failed; freebies is checked first, so
    // it is the one reported if it and later views are both missing.
    missingId: {
      id = R.id.freebies;
      View freebies = ViewBindings.findChildViewById(rootView, id);
      if (freebies == null) {
        break missingId;
      }
      // Bound immediately after lookup; an exception from the nested bind propagates as is and the
      // later lookups do not run.
      StoIncludeProductFreebiesBinding binding_freebies = StoIncludeProductFreebiesBinding.bind(freebies);

      id = R.id.freebies_top_space;
      Space freebiesTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (freebiesTopSpace == null) {
        break missingId;
      }

      id = R.id.matched_promotions_container;
      LinearLayout matchedPromotionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (matchedPromotionsContainer == null) {
        break missingId;
      }

      id = R.id.matched_promotions_title;
      TextView matchedPromotionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (matchedPromotionsTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, else ClassCastException.
      return new StoItemProductMatchedPromotionsBinding((LinearLayout) rootView, binding_freebies,
          freebiesTopSpace, matchedPromotionsContainer, matchedPromotionsTitle);
    }
    // getResourceName converts the int id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
