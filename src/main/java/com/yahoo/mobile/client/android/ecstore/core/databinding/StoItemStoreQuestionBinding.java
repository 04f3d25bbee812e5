/*
 * Binds the question-item layout, a LinearLayout with three required TextViews for the title,
 * content and creation time, to typed fields. The inflate overloads load the layout and pass its
 * root to bind, which finds each child by id in a fixed order. A binding is only built when all
 * three are found; otherwise a NullPointerException names the missing id.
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

public final class StoItemStoreQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView createTime;

  @NonNull
  public final TextView questionContent;

  @NonNull
  public final TextView questionTitle;

  private StoItemStoreQuestionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView createTime, @NonNull TextView questionContent,
      @NonNull TextView questionTitle) {
    this.rootView = rootView;
    this.createTime = createTime;
    this.questionContent = questionContent;
    this.questionTitle = questionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemStoreQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemStoreQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters here; attachToParent true adds the view afterwards
    // and needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.sto_item_store_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemStoreQuestionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in the order create_time, question_content, question_title, so only the first
      // missing view is reported even when several are absent.
      id = R.id.create_time;
      TextView createTime = rootView.findViewById(id);
      if (createTime == null) {
        break missingId;
      }

      id = R.id.question_content;
      TextView questionContent = rootView.findViewById(id);
      if (questionContent == null) {
        break missingId;
      }

      id = R.id.question_title;
      TextView questionTitle = rootView.findViewById(id);
      if (questionTitle == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root type throws ClassCastException.
      return new StoItemStoreQuestionBinding((LinearLayout) rootView, createTime, questionContent,
          questionTitle);
    }
    // Example: if question_content and question_title are both missing, the block is left at
    // question_content, so id holds that id and only its name reaches the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
