/*
 * Binds an app lock screen whose LinearLayout root holds a button, a description and a title.
 * inflate inflates the layout and hands the root to bind. bind finds the button, then the
 * description, then the title, and the first one not found ends the lookup with an exception
 * naming its ID.
 */
package com.quatador.mobile.platform.phoenix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.platform.phoenix.core.R;

public final class PhoenixAppLockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button appLockButton;

  @NonNull
  public final TextView appLockDesc;

  @NonNull
  public final TextView appLockTitle;

  /**
   * Only bind calls this constructor, and only after each argument has been checked for null.
   */
  private PhoenixAppLockBinding(@NonNull LinearLayout rootView, @NonNull Button appLockButton,
      @NonNull TextView appLockDesc, @NonNull TextView appLockTitle) {
    this.rootView = rootView;
    this.appLockButton = appLockButton;
    this.appLockDesc = appLockDesc;
    this.appLockTitle = appLockTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixAppLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixAppLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.phoenix_app_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixAppLockBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The result is cast to Button at assignment. If the ID belongs to a view of another class,
      // the call throws ClassCastException instead of reaching the null check.
      Button appLockButton = ViewBindings.findChildViewById(rootView, R.id.app_lock_button);
      if (appLockButton == null) {
        id = R.id.app_lock_button;
        break missingId;
      }

      TextView appLockDesc = ViewBindings.findChildViewById(rootView, R.id.app_lock_desc);
      if (appLockDesc == null) {
        // id is set only when a lookup fails, so every path that reaches the code after the block
        // carries the ID of the view that was not found.
        id = R.id.app_lock_desc;
        break missingId;
      }

      TextView appLockTitle = ViewBindings.findChildViewById(rootView, R.id.app_lock_title);
      if (appLockTitle == null) {
        id = R.id.app_lock_title;
        break missingId;
      }

      return new PhoenixAppLockBinding((LinearLayout) rootView, appLockButton, appLockDesc,
          appLockTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
