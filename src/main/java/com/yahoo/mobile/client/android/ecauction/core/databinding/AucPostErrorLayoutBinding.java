/*
 * Wraps the post error layout: a LinearLayout root with two CapsuleButton actions, a message text
 * and a status text. inflate creates the view, optionally attaches it to parent, then bind finds
 * the four children by id and either returns the binding or throws naming the first missing id.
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
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucPostErrorLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CapsuleButton btnAction1;

  @NonNull
  public final CapsuleButton btnAction2;

  @NonNull
  public final TextView tvPostMessage;

  @NonNull
  public final TextView tvPostStatus;

  private AucPostErrorLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CapsuleButton btnAction1, @NonNull CapsuleButton btnAction2,
      @NonNull TextView tvPostMessage, @NonNull TextView tvPostStatus) {
    this.rootView = rootView;
    this.btnAction1 = btnAction1;
    this.btnAction2 = btnAction2;
    this.tvPostMessage = tvPostMessage;
    this.tvPostStatus = tvPostStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucPostErrorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucPostErrorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false lets the root's layout attributes resolve
    // against parent without adding it; the addView below does the adding, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_post_error_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucPostErrorLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below, with id naming it.
    int id;
    missingId: {
      id = R.id.btn_action1;
      // findChildViewById searches the root's descendants and yields null for an absent id, which
      // sends control past the return to the throw.
      CapsuleButton btnAction1 = ViewBindings.findChildViewById(rootView, id);
      if (btnAction1 == null) {
        break missingId;
      }

      id = R.id.btn_action2;
      CapsuleButton btnAction2 = ViewBindings.findChildViewById(rootView, id);
      if (btnAction2 == null) {
        break missingId;
      }

      // The buttons are looked up before the texts, so if btn_action2 and tv_post_status are both
      // missing, btn_action2 is reported.
      id = R.id.tv_post_message;
      TextView tvPostMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPostMessage == null) {
        break missingId;
      }

      id = R.id.tv_post_status;
      TextView tvPostStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPostStatus == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a LinearLayout.
      return new AucPostErrorLayoutBinding((LinearLayout) rootView, btnAction1, btnAction2,
          tvPostMessage, tvPostStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
