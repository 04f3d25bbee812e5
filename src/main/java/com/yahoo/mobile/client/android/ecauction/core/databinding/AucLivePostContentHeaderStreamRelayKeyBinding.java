/*
 * Wraps an inflated stream relay key section: an input for the key plus title and tutorial labels.
 * inflate creates the layout and passes the root to bind, which looks up all three children and
 * throws a NullPointerException naming the first one it cannot find.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLivePostContentHeaderStreamRelayKeyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etStreamRelayKeyContent;

  @NonNull
  public final TextView tvStreamRelayKeyTitle;

  @NonNull
  public final TextView tvStreamRelayKeyTutorial;

  private AucLivePostContentHeaderStreamRelayKeyBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etStreamRelayKeyContent, @NonNull TextView tvStreamRelayKeyTitle,
      @NonNull TextView tvStreamRelayKeyTutorial) {
    this.rootView = rootView;
    this.etStreamRelayKeyContent = etStreamRelayKeyContent;
    this.tvStreamRelayKeyTitle = tvStreamRelayKeyTitle;
    this.tvStreamRelayKeyTutorial = tvStreamRelayKeyTutorial;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLivePostContentHeaderStreamRelayKeyBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root has no container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLivePostContentHeaderStreamRelayKeyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always refused here so the inflater returns the section's root. The manual
    // addView then attaches it only on request, and only works when parent is non-null.
    View root = inflater.inflate(R.layout.auc_live_post_content_header_stream_relay_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLivePostContentHeaderStreamRelayKeyBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block on a missing view skips the constructor and leaves id set to that
    // view's resource, which the throw below reports. Lookups run in the order input, title,
    // tutorial.
    missingId: {
      id = R.id.et_stream_relay_key_content;
      // The generic lookup casts to EditText at assignment, so a view with this id but another
      // class throws ClassCastException.
      EditText etStreamRelayKeyContent = ViewBindings.findChildViewById(rootView, id);
      if (etStreamRelayKeyContent == null) {
        break missingId;
      }

      id = R.id.tv_stream_relay_key_title;
      TextView tvStreamRelayKeyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStreamRelayKeyTitle == null) {
        break missingId;
      }

      id = R.id.tv_stream_relay_key_tutorial;
      TextView tvStreamRelayKeyTutorial = ViewBindings.findChildViewById(rootView, id);
      if (tvStreamRelayKeyTutorial == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout; any other root type makes this cast
      // throw.
      return new AucLivePostContentHeaderStreamRelayKeyBinding((ConstraintLayout) rootView,
          etStreamRelayKeyContent, tvStreamRelayKeyTitle, tvStreamRelayKeyTutorial);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
