/*
 * Wraps the image-search action layout, whose root is a single MaterialButton exposed both as the
 * root and as imageSearchButton. inflate builds R.layout.sto_search_view_action_image_search, and
 * bind null-checks and casts the root without any child lookup.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoSearchViewActionImageSearchBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  @NonNull
  public final MaterialButton imageSearchButton;

  private StoSearchViewActionImageSearchBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton imageSearchButton) {
    this.rootView = rootView;
    this.imageSearchButton = imageSearchButton;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static StoSearchViewActionImageSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the button's layout_* attributes are not turned into layout params, and it
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoSearchViewActionImageSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching happens below when asked for, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.sto_search_view_action_image_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoSearchViewActionImageSearchBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null root is rejected here with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // imageSearchButton is the root itself, so both fields refer to one object. A root that is not
    // a MaterialButton fails this cast with ClassCastException.
    MaterialButton imageSearchButton = (MaterialButton) rootView;

    return new StoSearchViewActionImageSearchBinding((MaterialButton) rootView, imageSearchButton);
  }
}
