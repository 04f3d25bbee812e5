/*
 * Binds the sto_item_booth_custom_html layout, whose root is itself an ECWebView. No children are
 * looked up, so the root and boothCustomHtmlWebView fields refer to that one view.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView;

public final class StoItemBoothCustomHtmlBinding implements ViewBinding {
  @NonNull
  private final ECWebView rootView;

  @NonNull
  public final ECWebView boothCustomHtmlWebView;

  private StoItemBoothCustomHtmlBinding(@NonNull ECWebView rootView,
      @NonNull ECWebView boothCustomHtmlWebView) {
    this.rootView = rootView;
    this.boothCustomHtmlWebView = boothCustomHtmlWebView;
  }

  @Override
  @NonNull
  public ECWebView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemBoothCustomHtmlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemBoothCustomHtmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent; attaching is left to addView, which runs only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_booth_custom_html, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemBoothCustomHtmlBinding bind(@NonNull View rootView) {
    // With no ids to check, the only failures are a null root, reported with the parameter name,
    // or a root that is not an ECWebView, which throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The web view is the root itself, so this field and getRoot() return the same object.
    ECWebView boothCustomHtmlWebView = (ECWebView) rootView;

    return new StoItemBoothCustomHtmlBinding((ECWebView) rootView, boothCustomHtmlWebView);
  }
}
