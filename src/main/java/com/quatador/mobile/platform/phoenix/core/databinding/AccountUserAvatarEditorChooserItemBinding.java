/*
 * Wraps the account_user_avatar_editor_chooser_item layout, whose root is itself a TextView, so
 * getRoot and text1 refer to one view. inflate builds the view and hands it to bind, which only
 * checks and casts it.
 */
package com.quatador.mobile.platform.phoenix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quatador.mobile.platform.phoenix.core.R;

public final class AccountUserAvatarEditorChooserItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private AccountUserAvatarEditorChooserItemBinding(@NonNull TextView rootView,
      @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountUserAvatarEditorChooserItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountUserAvatarEditorChooserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_user_avatar_editor_chooser_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountUserAvatarEditorChooserItemBinding bind(@NonNull View rootView) {
    // No child lookup runs that could fail on a null root, so this check is the only guard, and
    // its message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 is the root view itself; the cast throws ClassCastException if the layout root is not
    // a TextView.
    TextView text1 = (TextView) rootView;

    return new AccountUserAvatarEditorChooserItemBinding((TextView) rootView, text1);
  }
}
