/*
 * View binding for a layout that is a single ImageView, the broadcast entry icon. inflate inflates
 * the layout detached, adds it to the parent only when asked, and then calls bind. bind does no ID
 * lookup; it checks the root for null, casts it to ImageView, and stores that one object both as
 * the root and as ivBroadcastEntry.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucBroadcastEntryMenuBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView ivBroadcastEntry;

  private AucBroadcastEntryMenuBinding(@NonNull ImageView rootView,
      @NonNull ImageView ivBroadcastEntry) {
    this.rootView = rootView;
    this.ivBroadcastEntry = ivBroadcastEntry;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucBroadcastEntryMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucBroadcastEntryMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_broadcast_entry_menu, parent, false);
    // Inflated with attach set to false and added here instead; parent must not be null when
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucBroadcastEntryMenuBinding bind(@NonNull View rootView) {
    // With no child to look up, a null root is the only case checked before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is itself ivBroadcastEntry, so getRoot and the field return the same view; a root
    // that is not an ImageView throws ClassCastException.
    ImageView ivBroadcastEntry = (ImageView) rootView;

    return new AucBroadcastEntryMenuBinding((ImageView) rootView, ivBroadcastEntry);
  }
}
