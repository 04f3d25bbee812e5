/*
 * Binds the auc_activity_credits layout, with a LinearLayout root holding an included toolbar and
 * a WebView. bind finds both children in order and wraps the toolbar in its own AucToolbarBinding,
 * so callers reach the toolbar's views through that nested binding. A missing child stops bind
 * with a NullPointerException naming its ID.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * A view binding class for the view auc_activity_credits.xml.
 *
 * <p>Provides access to all views in this layout.
 */
public final class AucActivityCreditsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AucToolbarBinding toolbarContainer;

  @NonNull
  public final WebView webView;

  private AucActivityCreditsBinding(@NonNull LinearLayout rootView,
      @NonNull AucToolbarBinding toolbarContainer, @NonNull WebView webView) {
    this.rootView = rootView;
    this.toolbarContainer = toolbarContainer;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucActivityCreditsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucActivityCreditsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the LinearLayout root rather than the parent, which bind
    // needs; attaching happens just after.
    View root = inflater.inflate(R.layout.auc_activity_credits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucActivityCreditsBinding bind(@NonNull View rootView) {
    // Set before each lookup, so that after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.toolbar_container;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      // The toolbar is an included layout, so its root is wrapped in its own binding, and the
      // toolbarContainer field exposes that binding rather than the raw view.
      AucToolbarBinding binding_toolbarContainer = AucToolbarBinding.bind(toolbarContainer);

      id = R.id.webView;
      // Looked up only after the toolbar is found and bound; if the toolbar is missing, the
      // WebView is never checked.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new AucActivityCreditsBinding((LinearLayout) rootView, binding_toolbarContainer,
          webView);
    }
    // getResourceName gives the full name, so a missing WebView yields a message ending in
    // id/webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
