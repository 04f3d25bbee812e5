/*
 * Exposes the channel list layout, whose FrameLayout root holds a FrameLayout container and a
 * TextView label. inflate delegates to bind, which requires both children by id and throws
 * NullPointerException naming the first one absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentChannelListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout channelListContainer;

  @NonNull
  public final TextView channelListPartnerLabel;

  /**
   * Private, so the fields can only be filled by bind once both lookups have succeeded.
   */
  private AucFragmentChannelListBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout channelListContainer, @NonNull TextView channelListPartnerLabel) {
    this.rootView = rootView;
    this.channelListContainer = channelListContainer;
    this.channelListPartnerLabel = channelListPartnerLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentChannelListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentChannelListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens separately below so that the
    // inflated root is what gets bound.
    View root = inflater.inflate(R.layout.auc_fragment_channel_list, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentChannelListBinding bind(@NonNull View rootView) {
    int id;
    // The container is checked before the label. If both are missing, only channel_list_container
    // appears in the message.
    missingId: {
      id = R.id.channel_list_container;
      FrameLayout channelListContainer = ViewBindings.findChildViewById(rootView, id);
      if (channelListContainer == null) {
        break missingId;
      }

      id = R.id.channel_list_partner_label;
      TextView channelListPartnerLabel = ViewBindings.findChildViewById(rootView, id);
      if (channelListPartnerLabel == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a FrameLayout.
      return new AucFragmentChannelListBinding((FrameLayout) rootView, channelListContainer,
          channelListPartnerLabel);
    }
    // id still holds the id that failed, turned into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
