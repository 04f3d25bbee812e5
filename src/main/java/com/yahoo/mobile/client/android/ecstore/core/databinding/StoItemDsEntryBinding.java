/*
 * Binds one entry item: a FrameLayout root that holds an icon image and a name text. The inflate
 * overloads build the view tree and call bind. bind finds the icon and then the name by id, and
 * creates the binding only when both exist. Otherwise it throws, naming the first missing id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemDsEntryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperImageView entryIcon;

  @NonNull
  public final TextView entryName;

  private StoItemDsEntryBinding(@NonNull FrameLayout rootView, @NonNull ECSuperImageView entryIcon,
      @NonNull TextView entryName) {
    this.rootView = rootView;
    this.entryIcon = entryIcon;
    this.entryName = entryName;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so the root gets the parent's layout params
    // and is the view handed to bind.
    View root = inflater.inflate(R.layout.sto_item_ds_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDsEntryBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each lookup first sets id, so a break leaves id on the child that was not found. Both
    // children must exist before the constructor line can be reached.
    missingId: {
      id = R.id.entry_icon;
      ECSuperImageView entryIcon = ViewBindings.findChildViewById(rootView, id);
      if (entryIcon == null) {
        break missingId;
      }

      id = R.id.entry_name;
      TextView entryName = ViewBindings.findChildViewById(rootView, id);
      if (entryName == null) {
        break missingId;
      }

      // This line is reached only after both lookups succeed. A root that is not a FrameLayout
      // throws ClassCastException here.
      return new StoItemDsEntryBinding((FrameLayout) rootView, entryIcon, entryName);
    }
    // For example, if entry_icon is absent, the second lookup never runs, and the message names
    // entry_icon through its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
