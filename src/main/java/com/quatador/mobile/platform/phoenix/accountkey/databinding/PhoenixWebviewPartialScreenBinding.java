/*
 * Binds the partial-screen webview layout, whose top view is a FrameLayout, to typed fields.
 * inflate loads the layout, attaches it only on request, and passes the root to bind. bind finds
 * the two required children by id and reuses the root itself as accountSignInScreen. If either
 * child is absent, bind throws NullPointerException carrying that id's resource name.
 */
package com.quatador.mobile.platform.phoenix.accountkey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.platform.phoenix.accountkey.R;

public final class PhoenixWebviewPartialScreenBinding implements ViewBinding {
  /**
   * Same object as accountSignInScreen; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout accountMiddleContainer;

  @NonNull
  public final FrameLayout accountSignInScreen;

  /**
   * Typed as plain View, so a view of any class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View topTranslucentView;

  private PhoenixWebviewPartialScreenBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout accountMiddleContainer, @NonNull FrameLayout accountSignInScreen,
      @NonNull View topTranslucentView) {
    this.rootView = rootView;
    this.accountMiddleContainer = accountMiddleContainer;
    this.accountSignInScreen = accountSignInScreen;
    this.topTranslucentView = topTranslucentView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixWebviewPartialScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixWebviewPartialScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so bind receives the layout's top view and not the parent.
    View root = inflater.inflate(R.layout.phoenix_webview_partial_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixWebviewPartialScreenBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing child can be reported by name below.
    int id;
    // A break leaves this block with id set to the lookup that failed, skipping the return.
    missingId: {
      id = R.id.accountMiddleContainer;
      LinearLayout accountMiddleContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountMiddleContainer == null) {
        break missingId;
      }

      // No id lookup: the root itself is this container, and the cast fails if the top view is not
      // a FrameLayout.
      FrameLayout accountSignInScreen = (FrameLayout) rootView;

      id = R.id.topTranslucentView;
      View topTranslucentView = ViewBindings.findChildViewById(rootView, id);
      if (topTranslucentView == null) {
        break missingId;
      }

      // Reached only when both child lookups succeeded.
      return new PhoenixWebviewPartialScreenBinding((FrameLayout) rootView, accountMiddleContainer,
          accountSignInScreen, topTranslucentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
