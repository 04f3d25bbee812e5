/*
 * Binds a section title the same way: the layout's root is one TextView, exposed both by getRoot
 * and by the section field. inflate builds the view and hands it to bind, which only checks and
 * casts it.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.yahoo.mobile.client.android.monocle.R;

/**
 * Binding for a section title of the product comparison table; the root view is the title itself.
 */
public final class YmncItemProductCompareTableSectionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView ymncTableSection;

  private YmncItemProductCompareTableSectionBinding(@NonNull TextView rootView, @NonNull TextView ymncTableSection) {
    this.rootView = rootView;
    this.ymncTableSection = ymncTableSection;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncItemProductCompareTableSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncItemProductCompareTableSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false gives the new view the parent's layout params without
    // adding it; addView then adds it only when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.ymnc_item_product_compare_table_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncItemProductCompareTableSectionBinding bind(@NonNull View rootView) {
    // Null is rejected even though the parameter is annotated, and the exception names the
    // argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields point at this same view; a root of another class throws ClassCastException.
    TextView ymncTableSection = (TextView) rootView;

    return new YmncItemProductCompareTableSectionBinding((TextView) rootView, ymncTableSection);
  }
}
