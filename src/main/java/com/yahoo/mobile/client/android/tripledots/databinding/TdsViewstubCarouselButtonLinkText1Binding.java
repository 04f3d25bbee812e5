/*
 * Binds the carousel button link layout, rooted at a LinearLayout, to its "use card link" checkbox
 * and its first link text field. inflate either returns the layout unattached or adds it to a
 * parent when asked, and in both cases hands the new root to bind. bind finds the checkbox first
 * and the text field second. The first missing view stops the lookup and its resource name goes
 * into a NullPointerException, so a binding is only built when both views are present.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_viewstub_carousel_button_link_text1 layout.
 */
public final class TdsViewstubCarouselButtonLinkText1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox tdsCheckboxUseCardLink;

  @NonNull
  public final TextInputEditText tdsEditTextButtonLink1;

  private TdsViewstubCarouselButtonLinkText1Binding(@NonNull LinearLayout rootView, @NonNull CheckBox tdsCheckboxUseCardLink, @NonNull TextInputEditText tdsEditTextButtonLink1) {
    this.rootView = rootView;
    this.tdsCheckboxUseCardLink = tdsCheckboxUseCardLink;
    this.tdsEditTextButtonLink1 = tdsEditTextButtonLink1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewstubCarouselButtonLinkText1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsViewstubCarouselButtonLinkText1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout parameters; attaching is left to the addView
    // below, which runs only on request.
    View root = inflater.inflate(R.layout.tds_viewstub_carousel_button_link_text1, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so a caller asking to attach must pass a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsViewstubCarouselButtonLinkText1Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The checkbox is looked up before the text field, so when both are missing the error names
      // the checkbox.
      id = R.id.tds_checkbox_use_card_link;
      CheckBox tdsCheckboxUseCardLink = ViewBindings.findChildViewById(rootView, id);
      if (tdsCheckboxUseCardLink == null) {
        break missingId;
      }

      id = R.id.tds_edit_text_button_link1;
      TextInputEditText tdsEditTextButtonLink1 = ViewBindings.findChildViewById(rootView, id);
      if (tdsEditTextButtonLink1 == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind expects the root view of this layout, not one of
      // its descendants.
      return new TdsViewstubCarouselButtonLinkText1Binding((LinearLayout) rootView, tdsCheckboxUseCardLink, tdsEditTextButtonLink1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
