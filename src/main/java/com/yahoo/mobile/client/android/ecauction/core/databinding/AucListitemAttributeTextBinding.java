/*
 * Binds a text-entry attribute row: an EditText and a name TextView inside a ConstraintLayout
 * root. inflate builds the tree and passes it to bind. bind requires both ids before constructing
 * the binding through the private constructor, and the first missing id ends bind with a
 * NullPointerException carrying its resource name. Callers then read or set text through the
 * public fields.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemAttributeTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText attributeEditext;

  @NonNull
  public final TextView attributeName;

  /**
   * Private; bind supplies only views it has already found.
   */
  private AucListitemAttributeTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText attributeEditext, @NonNull TextView attributeName) {
    this.rootView = rootView;
    this.attributeEditext = attributeEditext;
    this.attributeName = attributeName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemAttributeTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemAttributeTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the root ConstraintLayout rather than parent, which the cast in
    // bind needs.
    View root = inflater.inflate(R.layout.auc_listitem_attribute_text, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemAttributeTextBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The EditText is checked first; if both it and the name view were missing, only
    // attribute_editext would appear in the error.
    missingId: {
      id = R.id.attribute_editext;
      EditText attributeEditext = ViewBindings.findChildViewById(rootView, id);
      if (attributeEditext == null) {
        break missingId;
      }

      id = R.id.attribute_name;
      TextView attributeName = ViewBindings.findChildViewById(rootView, id);
      if (attributeName == null) {
        break missingId;
      }

      // Throws ClassCastException when rootView is not a ConstraintLayout.
      return new AucListitemAttributeTextBinding((ConstraintLayout) rootView, attributeEditext,
          attributeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
