/*
 * Binds an attribute row made of a name label, a CheckBox and a Guideline inside a
 * ConstraintLayout root. The flow is inflate, then bind, then the private constructor. bind looks
 * up the three ids in a fixed order and throws a NullPointerException naming the first one it
 * cannot find. Callers use the public fields directly, and getRoot returns the layout root for
 * adding to a container.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemAttributeCheckboxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView attributeName;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final Guideline guideline;

  /**
   * Private; bind calls it only after all three lookups return non-null views.
   */
  private AucListitemAttributeCheckboxBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView attributeName, @NonNull CheckBox checkbox, @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.attributeName = attributeName;
    this.checkbox = checkbox;
    this.guideline = guideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemAttributeCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemAttributeCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the ConstraintLayout itself, which bind needs; the
    // parent is passed only for layout params.
    View root = inflater.inflate(R.layout.auc_listitem_attribute_checkbox, parent, false);
    if (attachToParent) {
      // Only valid with a non-null parent; with attachToParent true and parent null, this call
      // fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemAttributeCheckboxBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Lookup order is attribute_name, checkbox, guideline; if both checkbox and guideline were
    // absent, only checkbox would be reported because the block exits at the first failure.
    missingId: {
      id = R.id.attribute_name;
      TextView attributeName = ViewBindings.findChildViewById(rootView, id);
      if (attributeName == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.guideline;
      // Guideline is a View subclass, so it is found by id like the other views, and its absence
      // fails bind the same way.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // Casting to ConstraintLayout fails with ClassCastException when rootView comes from a
      // layout with a different root type.
      return new AucListitemAttributeCheckboxBinding((ConstraintLayout) rootView, attributeName,
          checkbox, guideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
