/*
 * Binds the shp_listitem_watch_more layout, a FrameLayout root with one required TextView, to a
 * typed field. inflate builds the tree and passes it to bind, which throws if the TextView is
 * missing.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemWatchMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView watchAll;

  private ShpListitemWatchMoreBinding(@NonNull FrameLayout rootView, @NonNull TextView watchAll) {
    this.rootView = rootView;
    this.watchAll = watchAll;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemWatchMoreBinding bind(@NonNull View rootView) {
    // With only one view to find, the check throws directly instead of breaking out of a labeled
    // block as the other bindings do.
    int id = R.id.watch_all;
    TextView watchAll = ViewBindings.findChildViewById(rootView, id);
    if (watchAll == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Throws ClassCastException if the layout root is not a FrameLayout.
    return new ShpListitemWatchMoreBinding((FrameLayout) rootView, watchAll);
  }

  @NonNull
  public static ShpListitemWatchMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemWatchMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind gets the layout root; addView attaches it when asked.
    View root = inflater.inflate(R.layout.shp_listitem_watch_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
