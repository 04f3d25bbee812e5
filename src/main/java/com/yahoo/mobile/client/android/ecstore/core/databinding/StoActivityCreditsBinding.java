/*
 * View binding for the credits screen: a CoordinatorLayout root that holds an included toolbar and
 * a WebView. inflate creates the tree and optionally attaches it before binding. bind finds the
 * toolbar child and wraps it in its own StoToolbarBinding, then finds the WebView. It throws with
 * the resource name of the first required view it cannot find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoActivityCreditsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final StoToolbarBinding toolbar;

  @NonNull
  public final WebView webView;

  private StoActivityCreditsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull StoToolbarBinding toolbar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoActivityCreditsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivityCreditsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only supplies layout params; attaching with a null parent
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.sto_activity_credits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoActivityCreditsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs before webView is looked up, so any failure raised by StoToolbarBinding.bind surfaces
      // before a missing webView would be reported.
      StoToolbarBinding binding_toolbar = StoToolbarBinding.bind(toolbar);

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new StoActivityCreditsBinding((CoordinatorLayout) rootView, binding_toolbar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
