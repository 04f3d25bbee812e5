/*
 * Binds the second carousel button link layout, rooted at a LinearLayout, to its one link text
 * field. Both inflate forms inflate without attaching, add the root to the parent only when asked,
 * and pass it to bind. bind finds the text field among the root's children and builds the binding,
 * or throws a NullPointerException naming the missing ID.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_viewstub_carousel_button_link_text2 layout.
 */
public final class TdsViewstubCarouselButtonLinkText2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText tdsEditTextButtonLink2;

  private TdsViewstubCarouselButtonLinkText2Binding(@NonNull LinearLayout rootView, @NonNull TextInputEditText tdsEditTextButtonLink2) {
    this.rootView = rootView;
    this.tdsEditTextButtonLink2 = tdsEditTextButtonLink2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewstubCarouselButtonLinkText2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent-derived layout parameters and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsViewstubCarouselButtonLinkText2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_viewstub_carousel_button_link_text2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsViewstubCarouselButtonLinkText2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_edit_text_button_link2;
      TextInputEditText tdsEditTextButtonLink2 = ViewBindings.findChildViewById(rootView, id);
      if (tdsEditTextButtonLink2 == null) {
        break missingId;
      }

      return new TdsViewstubCarouselButtonLinkText2Binding((LinearLayout) rootView, tdsEditTextButtonLink2);
    }
    // Reached only when the text field was not found; id still holds its ID because it was set
    // before the lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
