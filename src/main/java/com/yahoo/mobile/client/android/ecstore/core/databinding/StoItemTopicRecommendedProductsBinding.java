/*
 * Gives typed access to the sto_item_topic_recommended_products layout, a CardView root with a
 * single ECItemsVerticalLayout child. The two inflate overloads create the tree and pass it to
 * bind, which is also the entry point for a root inflated elsewhere.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECItemsVerticalLayout;

public final class StoItemTopicRecommendedProductsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ECItemsVerticalLayout topicRecommendedProductLayout;

  private StoItemTopicRecommendedProductsBinding(@NonNull CardView rootView,
      @NonNull ECItemsVerticalLayout topicRecommendedProductLayout) {
    this.rootView = rootView;
    this.topicRecommendedProductLayout = topicRecommendedProductLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemTopicRecommendedProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemTopicRecommendedProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the root's layout params here; attaching happens below, so
    // bind always gets the CardView root rather than the parent.
    View root = inflater.inflate(R.layout.sto_item_topic_recommended_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemTopicRecommendedProductsBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id and reports it below.
    int id;
    missingId: {
      // findChildViewById searches below the root, not the root itself, so the
      // ECItemsVerticalLayout must be a descendant that carries this id.
      id = R.id.topic_recommended_product_layout;
      ECItemsVerticalLayout topicRecommendedProductLayout = ViewBindings.findChildViewById(rootView, id);
      if (topicRecommendedProductLayout == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a CardView.
      return new StoItemTopicRecommendedProductsBinding((CardView) rootView, topicRecommendedProductLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
