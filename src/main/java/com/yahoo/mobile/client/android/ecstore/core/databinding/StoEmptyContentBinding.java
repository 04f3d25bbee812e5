/*
 * Holds the empty-result layout's views: a description text, an image, a headline text, the root
 * LinearLayout itself and an option button. inflate builds the layout and delegates to bind. bind
 * resolves each child by id in turn and fails fast with the resource name of the first one it
 * cannot find. The binding is immutable, and all fields are assigned once in the private
 * constructor.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoEmptyContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noResultDesc;

  @NonNull
  public final ImageView noResultImg;

  @NonNull
  public final TextView noResultText;

  @NonNull
  public final LinearLayout noResultView;

  @NonNull
  public final MaterialButton optionButton;

  private StoEmptyContentBinding(@NonNull LinearLayout rootView, @NonNull TextView noResultDesc,
      @NonNull ImageView noResultImg, @NonNull TextView noResultText,
      @NonNull LinearLayout noResultView, @NonNull MaterialButton optionButton) {
    this.rootView = rootView;
    this.noResultDesc = noResultDesc;
    this.noResultImg = noResultImg;
    this.noResultText = noResultText;
    this.noResultView = noResultView;
    this.optionButton = optionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoEmptyContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoEmptyContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params here. The view joins the parent at addView,
    // and only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.sto_empty_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoEmptyContentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.no_result_desc;
      TextView noResultDesc = ViewBindings.findChildViewById(rootView, id);
      if (noResultDesc == null) {
        break missingId;
      }

      id = R.id.no_result_img;
      ImageView noResultImg = ViewBindings.findChildViewById(rootView, id);
      if (noResultImg == null) {
        break missingId;
      }

      id = R.id.no_result_text;
      TextView noResultText = ViewBindings.findChildViewById(rootView, id);
      if (noResultText == null) {
        break missingId;
      }

      // noResultView is the root itself rather than a child lookup. It can never be reported as
      // missing, and noResultView and getRoot() return the same object.
      LinearLayout noResultView = (LinearLayout) rootView;

      // The root cast above runs before this lookup. A root that is not a LinearLayout therefore
      // fails with ClassCastException even if option_button is also absent.
      id = R.id.option_button;
      MaterialButton optionButton = ViewBindings.findChildViewById(rootView, id);
      if (optionButton == null) {
        break missingId;
      }

      return new StoEmptyContentBinding((LinearLayout) rootView, noResultDesc, noResultImg,
          noResultText, noResultView, optionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
