/*
 * Ties the four required children of the tds_fragment_broadcast_custom_link layout to final
 * fields: an OK button, a close image button, a text input and its TextInputLayout. inflate
 * creates the tree and passes its root to bind. bind either builds the instance or throws, naming
 * the first child it could not find.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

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
 * Binds the tds_fragment_broadcast_custom_link layout.
 */
public final class TdsFragmentBroadcastCustomLinkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton tdsBtnBroadcastCustomLinkOk;

  @NonNull
  public final ImageButton tdsIbBroadcastCustomLinkClose;

  @NonNull
  public final TextInputEditText tdsLinkBubbleEditMemoText;

  @NonNull
  public final TextInputLayout tdsLinkBubbleEditMemoTextLayout;

  private TdsFragmentBroadcastCustomLinkBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tdsBtnBroadcastCustomLinkOk, @NonNull ImageButton tdsIbBroadcastCustomLinkClose, @NonNull TextInputEditText tdsLinkBubbleEditMemoText, @NonNull TextInputLayout tdsLinkBubbleEditMemoTextLayout) {
    this.rootView = rootView;
    this.tdsBtnBroadcastCustomLinkOk = tdsBtnBroadcastCustomLinkOk;
    this.tdsIbBroadcastCustomLinkClose = tdsIbBroadcastCustomLinkClose;
    this.tdsLinkBubbleEditMemoText = tdsLinkBubbleEditMemoText;
    this.tdsLinkBubbleEditMemoTextLayout = tdsLinkBubbleEditMemoTextLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentBroadcastCustomLinkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the root element are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentBroadcastCustomLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the layout root and not parent.
    // attachToParent set to true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.tds_fragment_broadcast_custom_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentBroadcastCustomLinkBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first. A break leaves the block with id naming the absent view and skips
    // construction.
    missingId: {
      id = R.id.tds_btn_broadcast_custom_link_ok;
      MaterialButton tdsBtnBroadcastCustomLinkOk = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnBroadcastCustomLinkOk == null) {
        break missingId;
      }

      id = R.id.tds_ib_broadcast_custom_link_close;
      ImageButton tdsIbBroadcastCustomLinkClose = ViewBindings.findChildViewById(rootView, id);
      if (tdsIbBroadcastCustomLinkClose == null) {
        break missingId;
      }

      id = R.id.tds_link_bubble_edit_memo_text;
      TextInputEditText tdsLinkBubbleEditMemoText = ViewBindings.findChildViewById(rootView, id);
      if (tdsLinkBubbleEditMemoText == null) {
        break missingId;
      }

      // The text input and its layout are looked up separately, each by its own ID, so both IDs
      // must be present in the layout.
      id = R.id.tds_link_bubble_edit_memo_text_layout;
      TextInputLayout tdsLinkBubbleEditMemoTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (tdsLinkBubbleEditMemoTextLayout == null) {
        break missingId;
      }

      // The cast to ConstraintLayout fails with ClassCastException if the layout's root is another
      // type.
      return new TdsFragmentBroadcastCustomLinkBinding((ConstraintLayout) rootView, tdsBtnBroadcastCustomLinkOk, tdsIbBroadcastCustomLinkClose, tdsLinkBubbleEditMemoText, tdsLinkBubbleEditMemoTextLayout);
    }
    // Reports the first missing ID in lookup order by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
