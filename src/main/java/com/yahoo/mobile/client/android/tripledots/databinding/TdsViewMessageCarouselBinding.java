/*
 * Binds a layout inflated into a caller-supplied parent and exposes its RecyclerView child.
 * inflate attaches the layout's views to parent and then binds parent itself as the root, so
 * getRoot returns that parent. bind throws a NullPointerException naming the id if the
 * RecyclerView is not found.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_message_carousel layout.
 */
public final class TdsViewMessageCarouselBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView tdsMessageCarouselRecyclerview;

  private TdsViewMessageCarouselBinding(@NonNull View rootView, @NonNull RecyclerView tdsMessageCarouselRecyclerview) {
    this.rootView = rootView;
    this.tdsMessageCarouselRecyclerview = tdsMessageCarouselRecyclerview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewMessageCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with message parent, before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.tds_view_message_carousel, parent);
    return bind(parent);
  }

  @NonNull
  public static TdsViewMessageCarouselBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_message_carousel_recyclerview;
      // A view with this id that is not a RecyclerView makes the assignment throw
      // ClassCastException instead of reaching the error path.
      RecyclerView tdsMessageCarouselRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (tdsMessageCarouselRecyclerview == null) {
        break missingId;
      }

      return new TdsViewMessageCarouselBinding(rootView, tdsMessageCarouselRecyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
