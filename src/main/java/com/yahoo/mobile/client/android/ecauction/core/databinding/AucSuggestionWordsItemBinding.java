/*
 * Binds a layout whose root is itself the suggestion TextView, so no child lookups are needed.
 * bind fails only on a null root or a root that is not a TextView, and the binding's single field
 * and getRoot() point to the same view.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * Binding for auc_suggestion_words_item: one suggested word.
 */
public final class AucSuggestionWordsItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvSuggestWd;

  private AucSuggestionWordsItemBinding(@NonNull TextView rootView,
      @NonNull TextView tvSuggestWd) {
    this.rootView = rootView;
    this.tvSuggestWd = tvSuggestWd;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucSuggestionWordsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucSuggestionWordsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. The parent only shapes layout params, and the optional
    // addView attaches afterwards, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_suggestion_words_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucSuggestionWordsItemBinding bind(@NonNull View rootView) {
    // Turns a null argument into a NullPointerException with the message rootView before any cast
    // is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The named view is the root itself, so tvSuggestWd and getRoot() return the same TextView
    // object; a root of any other type throws ClassCastException.
    TextView tvSuggestWd = (TextView) rootView;

    return new AucSuggestionWordsItemBinding((TextView) rootView, tvSuggestWd);
  }
}
