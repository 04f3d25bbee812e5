/*
 * Binds the Q&A chat hint layout and its one required child, the chat-with-seller button. The
 * ConstraintLayout root also serves as the container field. bind casts the root, finds the button
 * by id, and throws NullPointerException naming that id when it is absent.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoIncludeProductQaChatHintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind assigns the cast root here because
   * ViewBindings.findChildViewById searches only below the root, so the root cannot be found by
   * its own id.
   */
  @NonNull
  public final ConstraintLayout chatHintContainer;

  @NonNull
  public final MaterialButton chatWithSellerButton;

  private StoIncludeProductQaChatHintBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout chatHintContainer,
      @NonNull MaterialButton chatWithSellerButton) {
    this.rootView = rootView;
    this.chatHintContainer = chatHintContainer;
    this.chatWithSellerButton = chatWithSellerButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoIncludeProductQaChatHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoIncludeProductQaChatHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other layouts, attaching happens after inflation, and parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.sto_include_product_qa_chat_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoIncludeProductQaChatHintBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type throws ClassCastException
      // before the button is checked.
      ConstraintLayout chatHintContainer = (ConstraintLayout) rootView;

      id = R.id.chat_with_seller_button;
      MaterialButton chatWithSellerButton = ViewBindings.findChildViewById(rootView, id);
      if (chatWithSellerButton == null) {
        break missingId;
      }

      return new StoIncludeProductQaChatHintBinding((ConstraintLayout) rootView, chatHintContainer,
          chatWithSellerButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
