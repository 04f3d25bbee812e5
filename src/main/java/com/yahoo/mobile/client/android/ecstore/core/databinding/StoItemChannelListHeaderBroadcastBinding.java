/*
 * Typed access to the sto_item_channel_list_header_broadcast layout, whose ConstraintLayout root
 * holds an add ImageView plus description and title TextViews. Both inflate overloads create the
 * view tree and pass its root to bind. bind resolves the three children in the order add icon,
 * description, title. It either returns a binding holding all three or throws, naming the first
 * one it could not find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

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

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemChannelListHeaderBroadcastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivChannelListHeaderBroadcastAdd;

  @NonNull
  public final TextView tvChannelListHeaderBroadcastDesc;

  @NonNull
  public final TextView tvChannelListHeaderBroadcastTitle;

  /**
   * Private, so the three public fields are always set from views found under this root by bind.
   */
  private StoItemChannelListHeaderBroadcastBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivChannelListHeaderBroadcastAdd,
      @NonNull TextView tvChannelListHeaderBroadcastDesc,
      @NonNull TextView tvChannelListHeaderBroadcastTitle) {
    this.rootView = rootView;
    this.ivChannelListHeaderBroadcastAdd = ivChannelListHeaderBroadcastAdd;
    this.tvChannelListHeaderBroadcastDesc = tvChannelListHeaderBroadcastDesc;
    this.tvChannelListHeaderBroadcastTitle = tvChannelListHeaderBroadcastTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemChannelListHeaderBroadcastBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment, so the root gets no container
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemChannelListHeaderBroadcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so the inflater returns the new root rather than the parent, and bind
    // always receives the inflated view.
    View root = inflater.inflate(R.layout.sto_item_channel_list_header_broadcast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemChannelListHeaderBroadcastBinding bind(@NonNull View rootView) {
    // On a missing child view, leaves the block with id set to that view's id.
    int id;
    // If the add icon and the title are both absent, the block leaves at
    // iv_channel_list_header_broadcast_add, and the message names only that id.
    missingId: {
      id = R.id.iv_channel_list_header_broadcast_add;
      ImageView ivChannelListHeaderBroadcastAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivChannelListHeaderBroadcastAdd == null) {
        break missingId;
      }

      id = R.id.tv_channel_list_header_broadcast_desc;
      // Assigning to TextView casts the found view, so a view with this id of another type throws
      // ClassCastException rather than breaking out.
      TextView tvChannelListHeaderBroadcastDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelListHeaderBroadcastDesc == null) {
        break missingId;
      }

      id = R.id.tv_channel_list_header_broadcast_title;
      TextView tvChannelListHeaderBroadcastTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelListHeaderBroadcastTitle == null) {
        break missingId;
      }

      // This cast requires a ConstraintLayout root; it runs only after all three children are
      // found.
      return new StoItemChannelListHeaderBroadcastBinding((ConstraintLayout) rootView,
          ivChannelListHeaderBroadcastAdd, tvChannelListHeaderBroadcastDesc,
          tvChannelListHeaderBroadcastTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // id holds the failing lookup's resource id here, and getResourceName turns it into a readable
    // name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
