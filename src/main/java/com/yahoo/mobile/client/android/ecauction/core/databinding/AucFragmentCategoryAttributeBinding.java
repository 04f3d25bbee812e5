/*
 * Binds the auc_fragment_category_attribute layout, a ScrollView containing a header text view and
 * the LinearLayout eccategoryAttrLv. Both inflate overloads end in bind. bind finds cheader and
 * then eccategory_attr_lv by id and throws, naming the first one missing. A returned binding
 * therefore always has both fields set.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentCategoryAttributeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView cheader;

  @NonNull
  public final LinearLayout eccategoryAttrLv;

  private AucFragmentCategoryAttributeBinding(@NonNull ScrollView rootView,
      @NonNull TextView cheader, @NonNull LinearLayout eccategoryAttrLv) {
    this.rootView = rootView;
    this.cheader = cheader;
    this.eccategoryAttrLv = eccategoryAttrLv;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentCategoryAttributeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentCategoryAttributeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build suitable layout params without attaching. The
    // manual addView below then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_fragment_category_attribute, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentCategoryAttributeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Either lookup returning null breaks to the throw, and id still holds the id that failed. If
    // cheader is missing, eccategory_attr_lv is never looked up and the message names cheader.
    missingId: {
      id = R.id.cheader;
      TextView cheader = ViewBindings.findChildViewById(rootView, id);
      if (cheader == null) {
        break missingId;
      }

      id = R.id.eccategory_attr_lv;
      LinearLayout eccategoryAttrLv = ViewBindings.findChildViewById(rootView, id);
      if (eccategoryAttrLv == null) {
        break missingId;
      }

      // Reached only when both children exist. The cast needs the layout's root to be a
      // ScrollView.
      return new AucFragmentCategoryAttributeBinding((ScrollView) rootView, cheader, eccategoryAttrLv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
