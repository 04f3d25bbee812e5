/*
 * Binds the product Q&A login hint: a CardView root that is also exposed as loginHintContainer,
 * with one required image child for the user avatar. bind casts the root, finds the avatar by id,
 * and throws NullPointerException naming user_avatar when it is absent.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoIncludeProductQaLoginHintBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView, set from the cast in bind rather than by id lookup, since child
   * lookups do not match the root.
   */
  @NonNull
  public final CardView loginHintContainer;

  @NonNull
  public final ImageView userAvatar;

  private StoIncludeProductQaLoginHintBinding(@NonNull CardView rootView,
      @NonNull CardView loginHintContainer, @NonNull ImageView userAvatar) {
    this.rootView = rootView;
    this.loginHintContainer = loginHintContainer;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoIncludeProductQaLoginHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoIncludeProductQaLoginHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root, not the parent, comes back from inflation; a requested attach needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.sto_include_product_qa_login_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoIncludeProductQaLoginHintBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If the root is not a CardView, this cast throws ClassCastException before the avatar is
      // looked up.
      CardView loginHintContainer = (CardView) rootView;

      id = R.id.user_avatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      return new StoIncludeProductQaLoginHintBinding((CardView) rootView, loginHintContainer,
          userAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
