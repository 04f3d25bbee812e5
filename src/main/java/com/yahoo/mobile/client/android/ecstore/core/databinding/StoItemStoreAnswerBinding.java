/*
 * Binds the answer-item layout, a LinearLayout holding two required TextViews, to typed fields.
 * Either inflate overload loads the layout and passes its root to bind, which looks up each child
 * by id and throws if one is absent. A binding is therefore only constructed once every field has
 * been found.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemStoreAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView answerContent;

  @NonNull
  public final TextView createTime;

  private StoItemStoreAnswerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView answerContent, @NonNull TextView createTime) {
    this.rootView = rootView;
    this.answerContent = answerContent;
    this.createTime = createTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemStoreAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemStoreAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters here; when attachToParent is true the view is added
    // afterwards, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.sto_item_store_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemStoreAnswerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.answer_content;
      TextView answerContent = rootView.findViewById(id);
      if (answerContent == null) {
        break missingId;
      }

      id = R.id.create_time;
      TextView createTime = rootView.findViewById(id);
      if (createTime == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new StoItemStoreAnswerBinding((LinearLayout) rootView, answerContent, createTime);
    }
    // For example, if create_time is missing, id still holds that id and the message ends with its
    // package-qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
