/*
 * Binds a layout holding a single progress bar. bind works on an existing view, while inflate
 * attaches the layout's views directly into a parent and binds that parent as the root.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpViewRoundProgressbarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ProgressBar progressBar;

  private ShpViewRoundProgressbarBinding(@NonNull View rootView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpViewRoundProgressbarBinding bind(@NonNull View rootView) {
    int id;
    // If no child with the progress_bar id exists under rootView, the block is left and a
    // NullPointerException names that resource.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ShpViewRoundProgressbarBinding(rootView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ShpViewRoundProgressbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because a parent is passed, this attaches to it, so the bar becomes the parent's child and
    // the parent is the returned root.
    inflater.inflate(R.layout.shp_view_round_progressbar, parent);
    return bind(parent);
  }
}
