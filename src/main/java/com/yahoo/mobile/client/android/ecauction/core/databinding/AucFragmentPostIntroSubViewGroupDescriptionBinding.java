/*
 * Binds the views of the post intro description layout to typed fields. inflate builds the view
 * tree from that layout and passes it to bind. bind looks up each required child by id, wraps the
 * included lock sub-layout in its own binding, and stops at the first absent child. The object
 * only holds these references, so a tree inflated elsewhere from the same layout can be handed
 * straight to bind.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AsteriskLabelTextView;

public final class AucFragmentPostIntroSubViewGroupDescriptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText etPostIntroDescription;

  /**
   * Holds a binding built by passing the found child view to AucMainpostLockLayoutBinding.bind,
   * not the raw view.
   */
  @NonNull
  public final AucMainpostLockLayoutBinding postIntroDescriptionLayoutLock;

  @NonNull
  public final AsteriskLabelTextView tvPostIntroDescription;

  @NonNull
  public final TextView tvPostIntroDescriptionCounter;

  private AucFragmentPostIntroSubViewGroupDescriptionBinding(@NonNull FrameLayout rootView,
      @NonNull EditText etPostIntroDescription,
      @NonNull AucMainpostLockLayoutBinding postIntroDescriptionLayoutLock,
      @NonNull AsteriskLabelTextView tvPostIntroDescription,
      @NonNull TextView tvPostIntroDescriptionCounter) {
    this.rootView = rootView;
    this.etPostIntroDescription = etPostIntroDescription;
    this.postIntroDescriptionLayoutLock = postIntroDescriptionLayoutLock;
    this.tvPostIntroDescription = tvPostIntroDescription;
    this.tvPostIntroDescriptionCounter = tvPostIntroDescriptionCounter;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentPostIntroSubViewGroupDescriptionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated against parent so the root gets layout params fitting that parent, but
   * with attach set to false so the inflated root, not the parent, comes back; attaching is then
   * done by hand, which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static AucFragmentPostIntroSubViewGroupDescriptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_fragment_post_intro_sub_view_group_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentPostIntroSubViewGroupDescriptionBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each lookup sets id before searching and breaks on null, so only the first missing view in
    // this order is reported. If the edit text is found but the lock layout is not, id still holds
    // R.id.post_intro_description_layout_lock when control leaves the block.
    missingId: {
      id = R.id.et_post_intro_description;
      EditText etPostIntroDescription = ViewBindings.findChildViewById(rootView, id);
      if (etPostIntroDescription == null) {
        break missingId;
      }

      id = R.id.post_intro_description_layout_lock;
      View postIntroDescriptionLayoutLock = ViewBindings.findChildViewById(rootView, id);
      if (postIntroDescriptionLayoutLock == null) {
        break missingId;
      }
      AucMainpostLockLayoutBinding binding_postIntroDescriptionLayoutLock = AucMainpostLockLayoutBinding.bind(postIntroDescriptionLayoutLock);

      id = R.id.tv_post_intro_description;
      AsteriskLabelTextView tvPostIntroDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPostIntroDescription == null) {
        break missingId;
      }

      id = R.id.tv_post_intro_description_counter;
      TextView tvPostIntroDescriptionCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvPostIntroDescriptionCounter == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type throws ClassCastException here, even
      // after every child was found.
      return new AucFragmentPostIntroSubViewGroupDescriptionBinding((FrameLayout) rootView,
          etPostIntroDescription, binding_postIntroDescriptionLayoutLock, tvPostIntroDescription,
          tvPostIntroDescriptionCounter);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
