/*
 * Binds the post title layout, a LinearLayout holding an edit text, an asterisk label and a
 * counter, to typed fields. inflate creates the tree and always finishes in bind, which finds each
 * child by id and throws if one is absent, so every public field is non-null once an instance
 * exists.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AsteriskLabelTextView;

public final class AucFragmentPostIntroSubViewGroupTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPostTitle;

  @NonNull
  public final AsteriskLabelTextView tvPostTitle;

  @NonNull
  public final TextView tvPostTitleCounter;

  private AucFragmentPostIntroSubViewGroupTitleBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etPostTitle, @NonNull AsteriskLabelTextView tvPostTitle,
      @NonNull TextView tvPostTitleCounter) {
    this.rootView = rootView;
    this.etPostTitle = etPostTitle;
    this.tvPostTitle = tvPostTitle;
    this.tvPostTitleCounter = tvPostTitleCounter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentPostIntroSubViewGroupTitleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentPostIntroSubViewGroupTitleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the root take layout params from parent; addView
    // then attaches it only on request, and a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.auc_fragment_post_intro_sub_view_group_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentPostIntroSubViewGroupTitleBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Lookups run edit text, label, counter; if both the label and counter are missing, only
    // R.id.tv_post_title is reported because the break comes before the counter is searched.
    missingId: {
      id = R.id.et_post_title;
      EditText etPostTitle = ViewBindings.findChildViewById(rootView, id);
      if (etPostTitle == null) {
        break missingId;
      }

      id = R.id.tv_post_title;
      AsteriskLabelTextView tvPostTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPostTitle == null) {
        break missingId;
      }

      id = R.id.tv_post_title_counter;
      TextView tvPostTitleCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvPostTitleCounter == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a tree with a different root type fails here with
      // ClassCastException.
      return new AucFragmentPostIntroSubViewGroupTitleBinding((LinearLayout) rootView, etPostTitle,
          tvPostTitle, tvPostTitleCounter);
    }
    // Only a break reaches this; id names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
