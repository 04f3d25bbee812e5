/*
 * Inflates or wraps the tds_listitem_c2c_profile_shortcut row and exposes its image, lock image
 * and title as typed fields. inflate builds the tree and defers to bind, which finds the three
 * children in order, casts the root to ConstraintLayout and creates the holder. If a child is
 * missing, bind throws a NullPointerException with that child's resource name.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_listitem_c2c_profile_shortcut layout.
 */
public final class TdsListitemC2cProfileShortcutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsImage;

  /**
   * Separate from tdsImage; bind requires both image views to exist, so a layout variant without
   * tds_lock cannot be bound.
   */
  @NonNull
  public final ImageView tdsLock;

  @NonNull
  public final TextView tdsTitle;

  private TdsListitemC2cProfileShortcutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsImage, @NonNull ImageView tdsLock, @NonNull TextView tdsTitle) {
    this.rootView = rootView;
    this.tdsImage = tdsImage;
    this.tdsLock = tdsLock;
    this.tdsTitle = tdsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemC2cProfileShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, and the row is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemC2cProfileShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_listitem_c2c_profile_shortcut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemC2cProfileShortcutBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the throw below with id naming that child; for example, a missing
    // title leaves id equal to R.id.tds_title after the image and lock have been found.
    missingId: {
      id = R.id.tds_image;
      ImageView tdsImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsImage == null) {
        break missingId;
      }

      id = R.id.tds_lock;
      ImageView tdsLock = ViewBindings.findChildViewById(rootView, id);
      if (tdsLock == null) {
        break missingId;
      }

      id = R.id.tds_title;
      TextView tdsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTitle == null) {
        break missingId;
      }

      return new TdsListitemC2cProfileShortcutBinding((ConstraintLayout) rootView, tdsImage, tdsLock, tdsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
