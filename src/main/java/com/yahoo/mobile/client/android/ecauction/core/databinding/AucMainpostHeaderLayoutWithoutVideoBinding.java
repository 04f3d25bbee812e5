/*
 * Binds the post header layout that holds an editable photo RecyclerView under a RelativeLayout
 * root. inflate creates the layout, adds it to a parent if asked, then calls bind, which looks up
 * editPhotosRv and builds the binding. mainPostHeaderWithPhotos is not looked up; it is set to the
 * root view itself, so it and getRoot return the same object.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucMainpostHeaderLayoutWithoutVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView editPhotosRv;

  /**
   * This is the same object as rootView, never looked up as a child, so it cannot be reported as
   * missing.
   */
  @NonNull
  public final RelativeLayout mainPostHeaderWithPhotos;

  private AucMainpostHeaderLayoutWithoutVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView editPhotosRv, @NonNull RelativeLayout mainPostHeaderWithPhotos) {
    this.rootView = rootView;
    this.editPhotosRv = editPhotosRv;
    this.mainPostHeaderWithPhotos = mainPostHeaderWithPhotos;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucMainpostHeaderLayoutWithoutVideoBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates standalone with no parent, so the result is never attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucMainpostHeaderLayoutWithoutVideoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // An attachToParent of true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.auc_mainpost_header_layout_without_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucMainpostHeaderLayoutWithoutVideoBinding bind(@NonNull View rootView) {
    // id holds the last id looked up, reported by name if that view is missing.
    int id;
    // Only editPhotosRv can be missing, so when the exception below is thrown, id is always
    // R.id.editPhotosRv.
    missingId: {
      id = R.id.editPhotosRv;
      RecyclerView editPhotosRv = ViewBindings.findChildViewById(rootView, id);
      if (editPhotosRv == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a RelativeLayout, and the same
      // cast is repeated for the constructor's first argument.
      RelativeLayout mainPostHeaderWithPhotos = (RelativeLayout) rootView;

      return new AucMainpostHeaderLayoutWithoutVideoBinding((RelativeLayout) rootView,
          editPhotosRv, mainPostHeaderWithPhotos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
