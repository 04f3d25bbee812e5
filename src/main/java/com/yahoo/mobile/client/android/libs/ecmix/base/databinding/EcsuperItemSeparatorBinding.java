/*
 * Binds the separator item, a layout consisting only of a Space root, so the binding holds no view
 * field besides the root reached through getRoot. inflate creates the view without attaching it,
 * optionally adds it to parent, and then bind validates and casts it.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;

public final class EcsuperItemSeparatorBinding implements ViewBinding {
  @NonNull
  private final Space rootView;

  private EcsuperItemSeparatorBinding(@NonNull Space rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Space getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperItemSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EcsuperItemSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; it is used for attaching only in the branch below.
    View root = inflater.inflate(R.layout.ecsuper_item_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EcsuperItemSeparatorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-null view of another type fails this cast with ClassCastException.
    return new EcsuperItemSeparatorBinding((Space) rootView);
  }
}
