/*
 * Binds the credits layout, a LinearLayout root holding a MaterialToolbar and a WebView, to typed
 * fields. inflate inflates shp_activity_credits and calls bind. bind checks the toolbar first and
 * then the web view, and builds the binding only when both exist. Otherwise it throws a
 * NullPointerException carrying the missing view's resource name.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpActivityCreditsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final WebView webView;

  private ShpActivityCreditsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialToolbar toolbar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpActivityCreditsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpActivityCreditsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root by hand below, so bind gets the layout root. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_activity_credits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpActivityCreditsBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID so a missing view can be named in the exception.
    int id;
    // Breaking out keeps the last-assigned id. If the toolbar is found but webView is not, the
    // message names R.id.webView.
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type makes it throw
      // ClassCastException.
      return new ShpActivityCreditsBinding((LinearLayout) rootView, toolbar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
