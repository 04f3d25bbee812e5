/*
 * Wraps the album photo list layout so callers reach its RecyclerView as a typed field instead of
 * searching the view tree. Both inflate overloads end in bind, and callers can also pass an
 * already inflated root to bind directly. bind checks that the required child exists and fails
 * fast with the view's resource name if it does not.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentAlbumPhotoListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView imageSearchAlbumList;

  private StoFragmentAlbumPhotoListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView imageSearchAlbumList) {
    this.rootView = rootView;
    this.imageSearchAlbumList = imageSearchAlbumList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentAlbumPhotoListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentAlbumPhotoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params and attaching is done below, so the returned
    // root is the inflated FrameLayout itself and not the parent. A true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.sto_fragment_album_photo_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentAlbumPhotoListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned before the lookup so that, after a break, it still holds the id of the
      // missing view for the error message.
      id = R.id.image_search_album_list;
      RecyclerView imageSearchAlbumList = ViewBindings.findChildViewById(rootView, id);
      if (imageSearchAlbumList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a FrameLayout.
      return new StoFragmentAlbumPhotoListBinding((FrameLayout) rootView, imageSearchAlbumList);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the exception names
    // the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
