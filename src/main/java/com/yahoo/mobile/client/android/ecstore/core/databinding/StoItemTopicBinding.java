/*
 * Binds the sto_item_topic layout, a FrameLayout root with one ECSuperImageView and one TextView,
 * to typed fields so callers skip repeated view lookups. Both inflate overloads build the view
 * tree and then pass it to bind, which also serves a root inflated elsewhere. bind checks each
 * required child and either returns a binding or throws; the binding holds no other state.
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

public final class StoItemTopicBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperImageView topicImage;

  @NonNull
  public final TextView topicName;

  private StoItemTopicBinding(@NonNull FrameLayout rootView, @NonNull ECSuperImageView topicImage,
      @NonNull TextView topicName) {
    this.rootView = rootView;
    this.topicImage = topicImage;
    this.topicName = topicName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies the root's layout params;
    // attaching, when asked, is a separate addView, so bind always receives the root itself and
    // not the parent.
    View root = inflater.inflate(R.layout.sto_item_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemTopicBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id and reports it below.
    int id;
    missingId: {
      // The order of the checks decides the error: if both children are missing, only topic_image
      // is reported.
      id = R.id.topic_image;
      ECSuperImageView topicImage = ViewBindings.findChildViewById(rootView, id);
      if (topicImage == null) {
        break missingId;
      }

      id = R.id.topic_name;
      TextView topicName = ViewBindings.findChildViewById(rootView, id);
      if (topicName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top element is not a FrameLayout.
      return new StoItemTopicBinding((FrameLayout) rootView, topicImage, topicName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
