/*
 * Binds the product detail item, whose root is a StoProductDetailContainer holding an ECWebView:
 * inflate creates the tree, and bind looks up the web view by id, casts the root and wraps both.
 * If the web view is not found, its resource name goes into a NullPointerException instead.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView;
import com.yahoo.mobile.client.android.ecstore.ui.StoProductDetailContainer;

public final class StoItemProductDetailBinding implements ViewBinding {
  @NonNull
  private final StoProductDetailContainer rootView;

  @NonNull
  public final ECWebView productDetailWebview;

  private StoItemProductDetailBinding(@NonNull StoProductDetailContainer rootView,
      @NonNull ECWebView productDetailWebview) {
    this.rootView = rootView;
    this.productDetailWebview = productDetailWebview;
  }

  @Override
  @NonNull
  public StoProductDetailContainer getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; with attachToParent true, the root is added to parent afterward, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.sto_item_product_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductDetailBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the failure message can name the missing view.
    int id;
    missingId: {
      id = R.id.product_detail_webview;
      // This is the only required child; a null result breaks out with id still set, and the
      // message below resolves that id.
      ECWebView productDetailWebview = ViewBindings.findChildViewById(rootView, id);
      if (productDetailWebview == null) {
        break missingId;
      }

      // The cast happens only after the lookup succeeds, so a wrong root type yields
      // ClassCastException rather than the missing-view message.
      return new StoItemProductDetailBinding((StoProductDetailContainer) rootView,
          productDetailWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
