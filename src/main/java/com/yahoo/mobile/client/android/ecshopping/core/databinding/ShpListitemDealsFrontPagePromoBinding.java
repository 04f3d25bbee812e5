/*
 * Binds the views of the shp_listitem_deals_front_page_promo layout to typed fields: twenty-four
 * ImageViews, one Flow helper and six Layer helpers under a ConstraintLayout root. Callers either
 * inflate the layout through one of the two inflate overloads, which both end in bind, or pass an
 * already inflated root straight to bind. bind looks up every child by its resource id and only
 * then calls the private constructor, so an instance exists only when all thirty-one views were
 * found. Otherwise a NullPointerException names the first missing id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * Every field is final and set once in the constructor, so a binding keeps pointing at the views
 * of the root it was built from; a different root needs a new bind call.
 */
public final class ShpListitemDealsFrontPagePromoBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; it is the same object that bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView a1;

  @NonNull
  public final ImageView a2;

  @NonNull
  public final ImageView a3;

  @NonNull
  public final ImageView a4;

  @NonNull
  public final ImageView a5;

  @NonNull
  public final ImageView a6;

  @NonNull
  public final ImageView a7;

  @NonNull
  public final ImageView a8;

  @NonNull
  public final ImageView b;

  @NonNull
  public final ImageView c1;

  @NonNull
  public final ImageView c2;

  @NonNull
  public final ImageView c3;

  @NonNull
  public final ImageView c4;

  @NonNull
  public final ImageView d11;

  @NonNull
  public final ImageView d12;

  @NonNull
  public final ImageView d13;

  @NonNull
  public final ImageView d14;

  @NonNull
  public final ImageView d21;

  @NonNull
  public final ImageView d22;

  @NonNull
  public final ImageView d23;

  @NonNull
  public final ImageView d24;

  @NonNull
  public final ImageView d31;

  @NonNull
  public final ImageView d32;

  @NonNull
  public final ImageView d33;

  /**
   * A ConstraintLayout helper that positions the views it references; this class only holds the
   * reference and sets no referenced ids on it.
   */
  @NonNull
  public final Flow flow;

  /**
   * Layer helpers group their referenced views so that a transform such as rotation, scale or
   * translation applies to the whole group; they are held here without any configuration.
   */
  @NonNull
  public final Layer layerA;

  @NonNull
  public final Layer layerB;

  @NonNull
  public final Layer layerC;

  @NonNull
  public final Layer layerD1;

  @NonNull
  public final Layer layerD2;

  @NonNull
  public final Layer layerD3;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null. Most parameters share the type ImageView, so the argument order in bind must match this
   * list exactly: a swap would still compile but bind the wrong views.
   */
  private ShpListitemDealsFrontPagePromoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView a1, @NonNull ImageView a2, @NonNull ImageView a3, @NonNull ImageView a4,
      @NonNull ImageView a5, @NonNull ImageView a6, @NonNull ImageView a7, @NonNull ImageView a8,
      @NonNull ImageView b, @NonNull ImageView c1, @NonNull ImageView c2, @NonNull ImageView c3,
      @NonNull ImageView c4, @NonNull ImageView d11, @NonNull ImageView d12,
      @NonNull ImageView d13, @NonNull ImageView d14, @NonNull ImageView d21,
      @NonNull ImageView d22, @NonNull ImageView d23, @NonNull ImageView d24,
      @NonNull ImageView d31, @NonNull ImageView d32, @NonNull ImageView d33,
      @NonNull Flow flow, @NonNull Layer layerA, @NonNull Layer layerB, @NonNull Layer layerC,
      @NonNull Layer layerD1, @NonNull Layer layerD2, @NonNull Layer layerD3) {
    this.rootView = rootView;
    this.a1 = a1;
    this.a2 = a2;
    this.a3 = a3;
    this.a4 = a4;
    this.a5 = a5;
    this.a6 = a6;
    this.a7 = a7;
    this.a8 = a8;
    this.b = b;
    this.c1 = c1;
    this.c2 = c2;
    this.c3 = c3;
    this.c4 = c4;
    this.d11 = d11;
    this.d12 = d12;
    this.d13 = d13;
    this.d14 = d14;
    this.d21 = d21;
    this.d22 = d22;
    this.d23 = d23;
    this.d24 = d24;
    this.d31 = d31;
    this.d32 = d32;
    this.d33 = d33;
    this.flow = flow;
    this.layerA = layerA;
    this.layerB = layerB;
    this.layerC = layerC;
    this.layerD1 = layerD1;
    this.layerD2 = layerD2;
    this.layerD3 = layerD3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no parent to build LayoutParams from, so the root's
   * layout_* attributes are dropped and the result is attached nowhere.
   */
  @NonNull
  public static ShpListitemDealsFrontPagePromoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater so the root gets LayoutParams built by parent, and attaches it
   * by hand afterwards only when attachToParent is true. In that case parent must be non-null, or
   * addView throws NullPointerException.
   */
  @NonNull
  public static ShpListitemDealsFrontPagePromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_deals_front_page_promo, parent, false);
    if (attachToParent) {
      // Attaching here rather than through the inflater keeps the inflated root as the value
      // handed to bind; with attachToRoot true the inflater would return parent instead.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a ConstraintLayout that contains all thirty-one ids. A view of the
   * wrong type under one of those ids, or a root of another type, fails with ClassCastException
   * rather than the NullPointerException below.
   */
  @NonNull
  public static ShpListitemDealsFrontPagePromoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in order; the first missing one is reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the return straight to the throw, while
    // id still holds the id just tried. For example, if a1 through a8 are found but b is absent,
    // id equals R.id.b when the break runs.
    missingId: {
      id = R.id.a1;
      // findChildViewById searches the views below rootView, and its generic result is cast to the
      // declared local type on assignment.
      ImageView a1 = ViewBindings.findChildViewById(rootView, id);
      if (a1 == null) {
        break missingId;
      }

      id = R.id.a2;
      ImageView a2 = ViewBindings.findChildViewById(rootView, id);
      if (a2 == null) {
        break missingId;
      }

      id = R.id.a3;
      ImageView a3 = ViewBindings.findChildViewById(rootView, id);
      if (a3 == null) {
        break missingId;
      }

      id = R.id.a4;
      ImageView a4 = ViewBindings.findChildViewById(rootView, id);
      if (a4 == null) {
        break missingId;
      }

      id = R.id.a5;
      ImageView a5 = ViewBindings.findChildViewById(rootView, id);
      if (a5 == null) {
        break missingId;
      }

      id = R.id.a6;
      ImageView a6 = ViewBindings.findChildViewById(rootView, id);
      if (a6 == null) {
        break missingId;
      }

      id = R.id.a7;
      ImageView a7 = ViewBindings.findChildViewById(rootView, id);
      if (a7 == null) {
        break missingId;
      }

      id = R.id.a8;
      ImageView a8 = ViewBindings.findChildViewById(rootView, id);
      if (a8 == null) {
        break missingId;
      }

      id = R.id.b;
      ImageView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.c1;
      ImageView c1 = ViewBindings.findChildViewById(rootView, id);
      if (c1 == null) {
        break missingId;
      }

      id = R.id.c2;
      ImageView c2 = ViewBindings.findChildViewById(rootView, id);
      if (c2 == null) {
        break missingId;
      }

      id = R.id.c3;
      ImageView c3 = ViewBindings.findChildViewById(rootView, id);
      if (c3 == null) {
        break missingId;
      }

      id = R.id.c4;
      ImageView c4 = ViewBindings.findChildViewById(rootView, id);
      if (c4 == null) {
        break missingId;
      }

      id = R.id.d11;
      ImageView d11 = ViewBindings.findChildViewById(rootView, id);
      if (d11 == null) {
        break missingId;
      }

      id = R.id.d12;
      ImageView d12 = ViewBindings.findChildViewById(rootView, id);
      if (d12 == null) {
        break missingId;
      }

      id = R.id.d13;
      ImageView d13 = ViewBindings.findChildViewById(rootView, id);
      if (d13 == null) {
        break missingId;
      }

      id = R.id.d14;
      ImageView d14 = ViewBindings.findChildViewById(rootView, id);
      if (d14 == null) {
        break missingId;
      }

      id = R.id.d21;
      ImageView d21 = ViewBindings.findChildViewById(rootView, id);
      if (d21 == null) {
        break missingId;
      }

      id = R.id.d22;
      ImageView d22 = ViewBindings.findChildViewById(rootView, id);
      if (d22 == null) {
        break missingId;
      }

      id = R.id.d23;
      ImageView d23 = ViewBindings.findChildViewById(rootView, id);
      if (d23 == null) {
        break missingId;
      }

      id = R.id.d24;
      ImageView d24 = ViewBindings.findChildViewById(rootView, id);
      if (d24 == null) {
        break missingId;
      }

      id = R.id.d31;
      ImageView d31 = ViewBindings.findChildViewById(rootView, id);
      if (d31 == null) {
        break missingId;
      }

      id = R.id.d32;
      ImageView d32 = ViewBindings.findChildViewById(rootView, id);
      if (d32 == null) {
        break missingId;
      }

      id = R.id.d33;
      ImageView d33 = ViewBindings.findChildViewById(rootView, id);
      if (d33 == null) {
        break missingId;
      }

      // The Flow and Layer helpers are checked after all the image views, so a layout missing both
      // an image and a helper reports the image.
      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.layer_a;
      Layer layerA = ViewBindings.findChildViewById(rootView, id);
      if (layerA == null) {
        break missingId;
      }

      id = R.id.layer_b;
      Layer layerB = ViewBindings.findChildViewById(rootView, id);
      if (layerB == null) {
        break missingId;
      }

      id = R.id.layer_c;
      Layer layerC = ViewBindings.findChildViewById(rootView, id);
      if (layerC == null) {
        break missingId;
      }

      id = R.id.layer_d1;
      Layer layerD1 = ViewBindings.findChildViewById(rootView, id);
      if (layerD1 == null) {
        break missingId;
      }

      id = R.id.layer_d2;
      Layer layerD2 = ViewBindings.findChildViewById(rootView, id);
      if (layerD2 == null) {
        break missingId;
      }

      id = R.id.layer_d3;
      Layer layerD3 = ViewBindings.findChildViewById(rootView, id);
      if (layerD3 == null) {
        break missingId;
      }

      // Reached only when none of the lookups broke out. The root cast happens here, after every
      // lookup, so a wrong root type that still contains every id fails only at this point.
      return new ShpListitemDealsFrontPagePromoBinding((ConstraintLayout) rootView, a1, a2, a3, a4,
          a5, a6, a7, a8, b, c1, c2, c3, c4, d11, d12, d13, d14, d21, d22, d23, d24, d31, d32, d33,
          flow, layerA, layerB, layerC, layerD1, layerD2, layerD3);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message
    // identifies the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
