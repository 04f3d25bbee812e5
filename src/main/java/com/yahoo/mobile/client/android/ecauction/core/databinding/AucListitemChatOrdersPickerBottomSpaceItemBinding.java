/*
 * Wraps a layout whose root is a single androidx legacy Space and which has no child views.
 * inflate inflates it and optionally adds it to the parent, and bind only casts the root, so there
 * is no id lookup and no missing-view error.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemChatOrdersPickerBottomSpaceItemBinding implements ViewBinding {
  @NonNull
  private final Space rootView;

  private AucListitemChatOrdersPickerBottomSpaceItemBinding(@NonNull Space rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Space getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemChatOrdersPickerBottomSpaceItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemChatOrdersPickerBottomSpaceItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_listitem_chat_orders_picker_bottom_space_item, parent, false
    );
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemChatOrdersPickerBottomSpaceItemBinding bind(@NonNull View rootView) {
    // This is the only explicit check, since there are no children to look up; a root that is not
    // a Space fails at the cast below with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AucListitemChatOrdersPickerBottomSpaceItemBinding((Space) rootView);
  }
}
