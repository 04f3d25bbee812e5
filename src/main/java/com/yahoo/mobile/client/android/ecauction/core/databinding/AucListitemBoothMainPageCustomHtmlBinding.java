/*
 * Wraps a layout whose only view is an ECWebView, so the root and the webView field are the same
 * object. bind does no child lookups; it only checks and casts the given root view.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class AucListitemBoothMainPageCustomHtmlBinding implements ViewBinding {
  @NonNull
  private final ECWebView rootView;

  /**
   * This is the same object as rootView, exposed under its own name.
   */
  @NonNull
  public final ECWebView webView;

  private AucListitemBoothMainPageCustomHtmlBinding(@NonNull ECWebView rootView,
      @NonNull ECWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ECWebView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemBoothMainPageCustomHtmlBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemBoothMainPageCustomHtmlBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // addView below does the attaching, and it needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.auc_listitem_booth_main_page_custom_html, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemBoothMainPageCustomHtmlBinding bind(@NonNull View rootView) {
    // With no lookups to fail, this explicit check is the only guard against a null view, and the
    // message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the web view, so a root that is not an ECWebView throws a
    // ClassCastException here.
    ECWebView webView = (ECWebView) rootView;

    return new AucListitemBoothMainPageCustomHtmlBinding((ECWebView) rootView, webView);
  }
}
