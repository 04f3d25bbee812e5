/*
 * Binds the spec chooser header layout, whose root is a single TextView with no children to look
 * up. inflate creates that view, and bind wraps it by casting the root.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoProductSpecChooserBlockHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same object as rootView; both point at the header text view.
   */
  @NonNull
  public final TextView stoProductItemSpecItemHeader;

  private StoProductSpecChooserBlockHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView stoProductItemSpecItemHeader) {
    this.rootView = rootView;
    this.stoProductItemSpecItemHeader = stoProductItemSpecItemHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoProductSpecChooserBlockHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoProductSpecChooserBlockHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_product_spec_chooser_block_header, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoProductSpecChooserBlockHeaderBinding bind(@NonNull View rootView) {
    // This null check takes the place of the lookup failure the other bindings rely on. A non-null
    // root that is not a TextView throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView stoProductItemSpecItemHeader = (TextView) rootView;

    return new StoProductSpecChooserBlockHeaderBinding((TextView) rootView,
        stoProductItemSpecItemHeader);
  }
}
