/*
 * Binds the hashtag sub-view-group layout, a LinearLayout root with a HashtagEditText and a
 * TextView among its descendants. inflate creates the view tree and hands it to bind, which
 * fetches each child by id in a fixed order. It either returns a binding holding all of them or
 * throws naming the first one it could not find.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.HashtagEditText;

public final class AucFragmentPostIntroSubViewGroupHashtagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HashtagEditText etPostIntroHashtag;

  @NonNull
  public final TextView tvPostIntroHashtag;

  private AucFragmentPostIntroSubViewGroupHashtagBinding(@NonNull LinearLayout rootView,
      @NonNull HashtagEditText etPostIntroHashtag, @NonNull TextView tvPostIntroHashtag) {
    this.rootView = rootView;
    this.etPostIntroHashtag = etPostIntroHashtag;
    this.tvPostIntroHashtag = tvPostIntroHashtag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentPostIntroSubViewGroupHashtagBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent means the root gets no parent-derived layout params and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentPostIntroSubViewGroupHashtagBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root; the addView below only
    // runs when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_post_intro_sub_view_group_hashtag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentPostIntroSubViewGroupHashtagBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.et_post_intro_hashtag;
      HashtagEditText etPostIntroHashtag = ViewBindings.findChildViewById(rootView, id);
      if (etPostIntroHashtag == null) {
        break missingId;
      }

      // Reached only when the edit text was found; if the text view is missing, id now names
      // tv_post_intro_hashtag, so the message reads "Missing required view with ID: " followed by
      // that resource's package-qualified name.
      id = R.id.tv_post_intro_hashtag;
      TextView tvPostIntroHashtag = ViewBindings.findChildViewById(rootView, id);
      if (tvPostIntroHashtag == null) {
        break missingId;
      }

      return new AucFragmentPostIntroSubViewGroupHashtagBinding((LinearLayout) rootView,
          etPostIntroHashtag, tvPostIntroHashtag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
