/*
 * View binding for the splash screen layout, whose root FrameLayout is also its only bound view,
 * splashMain. inflate inflates the layout detached, adds it to the parent only when asked, and
 * then calls bind. bind does no ID lookup; it checks the root for null, casts it, and stores the
 * same object in both fields.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucActivitySplashScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout splashMain;

  private AucActivitySplashScreenBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout splashMain) {
    this.rootView = rootView;
    this.splashMain = splashMain;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_activity_splash_screen, parent, false);
    if (attachToParent) {
      // Inflated with attach set to false and added here instead; parent must not be null when
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucActivitySplashScreenBinding bind(@NonNull View rootView) {
    // The only check bind makes, since with no child lookup a null root would otherwise fail later
    // in the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is itself splashMain, so getRoot and splashMain return the same view; a root that
    // is not a FrameLayout throws ClassCastException here.
    FrameLayout splashMain = (FrameLayout) rootView;

    return new AucActivitySplashScreenBinding((FrameLayout) rootView, splashMain);
  }
}
