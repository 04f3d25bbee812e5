/*
 * Binds an account info row laid out in a LinearLayout, exposing a title, a subtitle and a
 * divider. bind resolves the three children in the order subtitle, title, divider. Each lookup
 * must succeed before the next one runs, and the binding is built only after all three are found.
 */
package com.quatador.mobile.platform.phoenix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.platform.phoenix.core.R;
import com.quatador.mobile.platform.phoenix.core.SingleLineTextView;

public final class PhoenixAccountInfoItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SingleLineTextView accountInfoItemSubtitle;

  @NonNull
  public final SingleLineTextView accountInfoItemTitle;

  @NonNull
  public final View itemBottomDivider;

  private PhoenixAccountInfoItemBinding(@NonNull LinearLayout rootView,
      @NonNull SingleLineTextView accountInfoItemSubtitle,
      @NonNull SingleLineTextView accountInfoItemTitle, @NonNull View itemBottomDivider) {
    this.rootView = rootView;
    this.accountInfoItemSubtitle = accountInfoItemSubtitle;
    this.accountInfoItemTitle = accountInfoItemTitle;
    this.itemBottomDivider = itemBottomDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixAccountInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixAccountInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while forcing attach to false lets the root take layout parameters from
    // the parent without being added to it. Attachment happens only through addView below.
    View root = inflater.inflate(R.layout.phoenix_account_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixAccountInfoItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.account_info_item_subtitle;
      // The found view is cast to the field's type at assignment. If a view of another class
      // carries this ID, the call throws ClassCastException rather than returning null.
      SingleLineTextView accountInfoItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoItemSubtitle == null) {
        break missingId;
      }

      id = R.id.account_info_item_title;
      SingleLineTextView accountInfoItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoItemTitle == null) {
        break missingId;
      }

      // Example: with subtitle and title present but no divider, id ends as item_bottom_divider,
      // and the thrown message names that ID.
      id = R.id.item_bottom_divider;
      View itemBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemBottomDivider == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups. A root that is not a LinearLayout therefore
      // surfaces as ClassCastException only once every child has been found.
      return new PhoenixAccountInfoItemBinding((LinearLayout) rootView, accountInfoItemSubtitle,
          accountInfoItemTitle, itemBottomDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
