/*
 * Binds the auc_number_picker_capsule layout, exposing a decrease ImageButton, an increase
 * ImageButton and a value EditText. inflate places the layout's views directly inside the required
 * parent and then runs bind on parent, so the returned binding's getRoot is that parent. bind
 * alone can also be called on any view that already contains the three ids.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucNumberPickerCapsuleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton btnDecrease;

  @NonNull
  public final ImageButton btnIncrease;

  @NonNull
  public final EditText etValueEditor;

  private AucNumberPickerCapsuleBinding(@NonNull View rootView, @NonNull ImageButton btnDecrease,
      @NonNull ImageButton btnIncrease, @NonNull EditText etValueEditor) {
    this.rootView = rootView;
    this.btnDecrease = btnDecrease;
    this.btnIncrease = btnIncrease;
    this.etValueEditor = etValueEditor;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AucNumberPickerCapsuleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // parent is non-null here, so this overload attaches the inflated views to it, and the lookups
    // in bind therefore search parent's descendants.
    inflater.inflate(R.layout.auc_number_picker_capsule, parent);
    return bind(parent);
  }

  @NonNull
  public static AucNumberPickerCapsuleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run decrease, increase, then value editor. The first null breaks out with id
    // pointing at that view, and nothing after it is checked.
    missingId: {
      id = R.id.btn_decrease;
      ImageButton btnDecrease = ViewBindings.findChildViewById(rootView, id);
      if (btnDecrease == null) {
        break missingId;
      }

      id = R.id.btn_increase;
      ImageButton btnIncrease = ViewBindings.findChildViewById(rootView, id);
      if (btnIncrease == null) {
        break missingId;
      }

      id = R.id.et_value_editor;
      EditText etValueEditor = ViewBindings.findChildViewById(rootView, id);
      if (etValueEditor == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, since the root here may be any container
      // the caller passed.
      return new AucNumberPickerCapsuleBinding(rootView, btnDecrease, btnIncrease, etValueEditor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
