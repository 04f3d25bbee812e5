/*
 * Binds the broadcast container layout, a ConstraintLayout root holding a FrameLayout, a plain
 * View, an ImageView, a TextView and a LinearLayout, to typed public fields. Both inflate
 * overloads inflate the layout and hand the root to bind. bind looks up the five child ids in a
 * fixed order and builds the object only when all are found. The fields are final and set once in
 * the private constructor, so an instance never points at a missing view.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentBroadcastContainerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a ConstraintLayout, so callers
   * need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout containerFragment;

  @NonNull
  public final View dividerBroadcastContainer;

  @NonNull
  public final ImageView ivBroadcastContainerBack;

  @NonNull
  public final TextView tvBroadcastContainerTitle;

  @NonNull
  public final LinearLayout vgBroadcastContainerHeader;

  private AucFragmentBroadcastContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout containerFragment, @NonNull View dividerBroadcastContainer,
      @NonNull ImageView ivBroadcastContainerBack, @NonNull TextView tvBroadcastContainerTitle,
      @NonNull LinearLayout vgBroadcastContainerHeader) {
    this.rootView = rootView;
    this.containerFragment = containerFragment;
    this.dividerBroadcastContainer = dividerBroadcastContainer;
    this.ivBroadcastContainerBack = ivBroadcastContainerBack;
    this.tvBroadcastContainerTitle = tvBroadcastContainerTitle;
    this.vgBroadcastContainerHeader = vgBroadcastContainerHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentBroadcastContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent: the root gets no layout params from a container and
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentBroadcastContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets it supply layout params for the root without adding the
    // root yet. Adding is done separately below, so attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.auc_fragment_broadcast_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentBroadcastContainerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // Each lookup's type comes from the variable it is assigned to. A view of an unrelated class
      // under this id throws ClassCastException here instead of giving null.
      FrameLayout containerFragment = ViewBindings.findChildViewById(rootView, R.id.container_fragment);
      if (containerFragment == null) {
        id = R.id.container_fragment;
        break missingId;
      }
      View dividerBroadcastContainer = ViewBindings.findChildViewById(rootView, R.id.divider_broadcast_container);
      if (dividerBroadcastContainer == null) {
        id = R.id.divider_broadcast_container;
        break missingId;
      }
      ImageView ivBroadcastContainerBack = ViewBindings.findChildViewById(rootView, R.id.iv_broadcast_container_back);
      if (ivBroadcastContainerBack == null) {
        id = R.id.iv_broadcast_container_back;
        break missingId;
      }
      TextView tvBroadcastContainerTitle = ViewBindings.findChildViewById(rootView, R.id.tv_broadcast_container_title);
      if (tvBroadcastContainerTitle == null) {
        id = R.id.tv_broadcast_container_title;
        break missingId;
      }
      LinearLayout vgBroadcastContainerHeader = ViewBindings.findChildViewById(rootView, R.id.vg_broadcast_container_header);
      if (vgBroadcastContainerHeader == null) {
        id = R.id.vg_broadcast_container_header;
        break missingId;
      }
      // Reached only when all five lookups succeed. The cast requires the inflated root to be a
      // ConstraintLayout.
      return new AucFragmentBroadcastContainerBinding((ConstraintLayout) rootView, containerFragment,
          dividerBroadcastContainer, ivBroadcastContainerBack, tvBroadcastContainerTitle,
          vgBroadcastContainerHeader);
    }
    // Example: if only the title TextView is missing, the first three lookups pass and id is set
    // to tv_broadcast_container_title. The message then ends with that id's full resource name in
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
