/*
 * Binds the sto_item_shopping_note layout, pairing its LinearLayout root with a TextView at
 * tv_content and a Button at tv_title. inflate builds the tree and calls bind, which throws
 * NullPointerException naming the first of these two IDs it cannot find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemShoppingNoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvContent;

  /**
   * The tv_title view must be a Button or a subclass of it; any other view class fails the
   * assignment in bind with ClassCastException.
   */
  @NonNull
  public final Button tvTitle;

  private StoItemShoppingNoteBinding(@NonNull LinearLayout rootView, @NonNull TextView tvContent,
      @NonNull Button tvTitle) {
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemShoppingNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemShoppingNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done with addView after inflation, which requires parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_shopping_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemShoppingNoteBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so the message after the block reports the ID that was
    // missing.
    missingId: {
      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      Button tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new StoItemShoppingNoteBinding((LinearLayout) rootView, tvContent, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
