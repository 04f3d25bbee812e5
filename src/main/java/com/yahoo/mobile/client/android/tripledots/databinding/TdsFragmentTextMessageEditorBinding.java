/*
 * Binds the text message editor layout, which pairs a Material TextInputLayout with its
 * TextInputEditText and adds a submit MaterialButton inside a ConstraintLayout. inflate builds the
 * tree and forwards it to bind. bind resolves the three children and only then calls the private
 * constructor, so a returned binding has every field set.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_text_message_editor layout.
 */
public final class TdsFragmentTextMessageEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton tdsSubmit;

  /**
   * The edit text and its surrounding TextInputLayout are separate fields, and both are required.
   * The lookup searches the whole subtree, so nesting one inside the other does not hide the edit
   * text.
   */
  @NonNull
  public final TextInputEditText tdsTextBubbleEditMemoText;

  @NonNull
  public final TextInputLayout tdsTextBubbleEditMemoTextLayout;

  private TdsFragmentTextMessageEditorBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tdsSubmit, @NonNull TextInputEditText tdsTextBubbleEditMemoText, @NonNull TextInputLayout tdsTextBubbleEditMemoTextLayout) {
    this.rootView = rootView;
    this.tdsSubmit = tdsSubmit;
    this.tdsTextBubbleEditMemoText = tdsTextBubbleEditMemoText;
    this.tdsTextBubbleEditMemoTextLayout = tdsTextBubbleEditMemoTextLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentTextMessageEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, the root is added through parent.addView after inflation, so
   * parent must then be non-null.
   */
  @NonNull
  public static TdsFragmentTextMessageEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_fragment_text_message_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast on the first absent view. The labeled block is left by break, and the code after it
   * runs only on failure, because a complete lookup returns from inside the block.
   */
  @NonNull
  public static TdsFragmentTextMessageEditorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_submit;
      MaterialButton tdsSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tdsSubmit == null) {
        break missingId;
      }

      id = R.id.tds_text_bubble_edit_memo_text;
      TextInputEditText tdsTextBubbleEditMemoText = ViewBindings.findChildViewById(rootView, id);
      if (tdsTextBubbleEditMemoText == null) {
        break missingId;
      }

      id = R.id.tds_text_bubble_edit_memo_text_layout;
      TextInputLayout tdsTextBubbleEditMemoTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (tdsTextBubbleEditMemoTextLayout == null) {
        break missingId;
      }

      return new TdsFragmentTextMessageEditorBinding((ConstraintLayout) rootView, tdsSubmit, tdsTextBubbleEditMemoText, tdsTextBubbleEditMemoTextLayout);
    }
    // Converts the failing ID to its entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
