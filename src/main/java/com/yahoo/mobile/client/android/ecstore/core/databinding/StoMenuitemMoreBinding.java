/*
 * Binds the sto_menuitem_more layout, whose root is a single ImageButton. bind casts the root once
 * for the public menuItemMore field and again for the private root. Both therefore refer to the
 * same button that getRoot returns.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoMenuitemMoreBinding implements ViewBinding {
  @NonNull
  private final ImageButton rootView;

  /**
   * Same object as rootView; the layout has no separate child view for it.
   */
  @NonNull
  public final ImageButton menuItemMore;

  private StoMenuitemMoreBinding(@NonNull ImageButton rootView,
      @NonNull ImageButton menuItemMore) {
    this.rootView = rootView;
    this.menuItemMore = menuItemMore;
  }

  @Override
  @NonNull
  public ImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static StoMenuitemMoreBinding bind(@NonNull View rootView) {
    // The cast below accepts null, so this check stops a null root from reaching the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not an ImageButton.
    ImageButton menuItemMore = (ImageButton) rootView;

    return new StoMenuitemMoreBinding((ImageButton) rootView, menuItemMore);
  }

  @NonNull
  public static StoMenuitemMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoMenuitemMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the ImageButton itself rather than parent.
    View root = inflater.inflate(R.layout.sto_menuitem_more, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }
}
