/*
 * Binds a layout whose root view is itself a TextView. inflate builds it from
 * R.layout.shp_listitem_bottom_sheet_title, and bind wraps it, exposing the same view both as the
 * root and as the title field.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemBottomSheetTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView title;

  private ShpListitemBottomSheetTitleBinding(@NonNull TextView rootView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemBottomSheetTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemBottomSheetTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_bottom_sheet_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemBottomSheetTitleBinding bind(@NonNull View rootView) {
    // No child search happens here, so the only check is for a null root, which is rejected with
    // the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // title and rootView become the same object. A root that is not a TextView throws
    // ClassCastException at this cast.
    TextView title = (TextView) rootView;

    return new ShpListitemBottomSheetTitleBinding((TextView) rootView, title);
  }
}
