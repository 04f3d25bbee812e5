/*
 * Binds the spec row layout: a LinearLayout root holding a plain TextView named spec and a
 * JustifiedTextView label. inflate creates the tree and passes its root to bind, which finds both
 * children by id and throws, naming the first one missing.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.JustifiedTextView;

public final class StoItemProductitemSpecBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView spec;

  @NonNull
  public final JustifiedTextView specLabel;

  private StoItemProductitemSpecBinding(@NonNull LinearLayout rootView, @NonNull TextView spec,
      @NonNull JustifiedTextView specLabel) {
    this.rootView = rootView;
    this.spec = spec;
    this.specLabel = specLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductitemSpecBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductitemSpecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the root, not parent, comes back for bind. When attachToParent
    // is true the root is added afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.sto_item_productitem_spec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductitemSpecBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // spec is looked up before spec_label, so if both are absent the error names spec.
    missingId: {
      id = R.id.spec;
      TextView spec = ViewBindings.findChildViewById(rootView, id);
      if (spec == null) {
        break missingId;
      }

      id = R.id.spec_label;
      JustifiedTextView specLabel = ViewBindings.findChildViewById(rootView, id);
      if (specLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException when a root of any type other than LinearLayout is
      // passed in.
      return new StoItemProductitemSpecBinding((LinearLayout) rootView, spec, specLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
