/*
 * Binds the post intro video layout, whose only required child is the link edit text, so bind
 * needs no labelled block and throws directly when that child is missing.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentPostIntroSubViewGroupVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPostIntroVideoLink;

  private AucFragmentPostIntroSubViewGroupVideoBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etPostIntroVideoLink) {
    this.rootView = rootView;
    this.etPostIntroVideoLink = etPostIntroVideoLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentPostIntroSubViewGroupVideoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentPostIntroSubViewGroupVideoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_fragment_post_intro_sub_view_group_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentPostIntroSubViewGroupVideoBinding bind(@NonNull View rootView) {
    // A single lookup, so the missing-view message is built inline from this id.
    int id = R.id.et_post_intro_video_link;
    EditText etPostIntroVideoLink = ViewBindings.findChildViewById(rootView, id);
    if (etPostIntroVideoLink == null) {
      // The resource name of the id turns the bare number into a readable name in the exception
      // message.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The root must be a LinearLayout or this cast throws ClassCastException.
    return new AucFragmentPostIntroSubViewGroupVideoBinding((LinearLayout) rootView,
        etPostIntroVideoLink);
  }
}
