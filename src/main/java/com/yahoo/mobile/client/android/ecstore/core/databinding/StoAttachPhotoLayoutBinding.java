/*
 * Wraps a view whose root is itself a RecyclerView and exposes that one list through a typed
 * field. Both inflate overloads lead to bind, which checks for null and casts, so in every
 * instance rootView and attachedPhotoList are the same object.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

/**
 * Binding for the attached photo list layout.
 */
public final class StoAttachPhotoLayoutBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView attachedPhotoList;

  private StoAttachPhotoLayoutBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView attachedPhotoList) {
    this.rootView = rootView;
    this.attachedPhotoList = attachedPhotoList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoAttachPhotoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoAttachPhotoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params. Attaching happens
    // separately below, so attachToParent true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.sto_attach_photo_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoAttachPhotoLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child search is done because the root is the list. A root of any other view class throws
    // ClassCastException here.
    RecyclerView attachedPhotoList = (RecyclerView) rootView;

    return new StoAttachPhotoLayoutBinding((RecyclerView) rootView, attachedPhotoList);
  }
}
