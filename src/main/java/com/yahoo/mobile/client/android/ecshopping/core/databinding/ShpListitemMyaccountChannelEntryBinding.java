/*
 * Maps the channel-entry list item layout onto typed fields. That layout has a RelativeLayout root
 * holding a background image and a RecyclerView. Both inflate overloads end in bind, which looks
 * up each required child by id. bind either returns a binding with every field set or throws,
 * naming the first id it could not find. The binding holds nothing but these final view
 * references, so each instance stands for one inflated tree.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemMyaccountChannelEntryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ECSuperImageView bgChannelEntry;

  @NonNull
  public final RecyclerView rvChannelEntry;

  private ShpListitemMyaccountChannelEntryBinding(@NonNull RelativeLayout rootView,
      @NonNull ECSuperImageView bgChannelEntry, @NonNull RecyclerView rvChannelEntry) {
    this.rootView = rootView;
    this.bgChannelEntry = bgChannelEntry;
    this.rvChannelEntry = rvChannelEntry;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no parent to build the root's layout parameters
   * from, and nothing is attached.
   */
  @NonNull
  public static ShpListitemMyaccountChannelEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemMyaccountChannelEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the parent only supplies layout parameters;
    // attaching is done afterwards with addView. If the flag is true and parent is null, addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.shp_listitem_myaccount_channel_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemMyaccountChannelEntryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bg_channel_entry;
      // ViewBindings searches the root's descendants for the id, not the root itself, and returns
      // null when nothing matches.
      ECSuperImageView bgChannelEntry = ViewBindings.findChildViewById(rootView, id);
      if (bgChannelEntry == null) {
        break missingId;
      }

      id = R.id.rv_channel_entry;
      RecyclerView rvChannelEntry = ViewBindings.findChildViewById(rootView, id);
      if (rvChannelEntry == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; a root of another type throws
      // ClassCastException here even when both children were found.
      return new ShpListitemMyaccountChannelEntryBinding((RelativeLayout) rootView, bgChannelEntry,
          rvChannelEntry);
    }
    // Turns the numeric id into its full resource name, in the package:id/name form, so the error
    // says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
